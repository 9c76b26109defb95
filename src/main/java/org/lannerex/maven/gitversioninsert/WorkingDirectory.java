/*
 * Opens the repository from the ".git" folder directly below a given directory and lists every
 * file in its HEAD commit. Each path is paired with the shared Git handle so callers can ask for
 * its revision and location.
 */
package org.lannerex.maven.gitversioninsert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.treewalk.TreeWalk;

final class WorkingDirectory {
    /**
     * Only sets the list's initial capacity; more files still fit.
     */
    public static final int ESTIMATED_NUMBER_OF_FILES = 100;
    private final Git git;

    WorkingDirectory(String path) {
        try {
            git = new Git(new FileRepository(path + "/.git"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Collection<FileInGitWorkingTree> headFiles() {
        Collection<FileInGitWorkingTree> files = new ArrayList<>(ESTIMATED_NUMBER_OF_FILES);
        TreeWalk walk = new WalkOverRepoHead(git.getRepository());
        try {
            while (walk.next()) {
                files.add(new FileInGitWorkingTree(git, walk.getPathString()));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closed in finally so the walk's object reader is released even when next throws.
            walk.close();
        }
        return files;
    }
}
