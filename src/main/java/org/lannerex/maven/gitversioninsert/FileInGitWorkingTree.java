/*
 * Pairs one repository path with a Git handle. lastRevision finds the newest commit touching that
 * path and describes it. absolutePath resolves the path against the folder containing the
 * repository's metadata directory.
 */
package org.lannerex.maven.gitversioninsert;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;

final class FileInGitWorkingTree {
    private final Git git;
    private final String path;

    FileInGitWorkingTree(Git git, String pathInWorkingDir) {

        this.git = git;
        this.path = pathInWorkingDir;
    }

    public final String lastRevision() {
        try {
            RevCommit commit = git.log().addPath(path).setMaxCount(1).call().iterator().next();
            String described = git.describe().setTarget(commit.getId()).call();
            // describe returns null when no tag reaches the commit, so a seven-character
            // abbreviated hash is returned instead.
            return described != null ? described : commit.abbreviate(7).name();
        } catch (IOException | GitAPIException e) {
            throw new RuntimeException(e);
        }
    }

    public Path absolutePath() {
        return git.getRepository().getDirectory().toPath().getParent().toAbsolutePath().resolve(path);
    }
}
