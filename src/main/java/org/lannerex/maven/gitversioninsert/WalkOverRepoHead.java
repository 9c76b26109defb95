/*
 * Tree walk set up on construction to visit the tree of the commit HEAD refers to; I/O failures
 * become unchecked exceptions.
 */
package org.lannerex.maven.gitversioninsert;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;

final class WalkOverRepoHead extends TreeWalk {
    public WalkOverRepoHead(Repository repo) {
        super(repo);
        try {
            // Recursive mode yields the files inside subdirectories rather than the subtree
            // entries.
            setRecursive(true);
            addTree(new RevWalk(getObjectReader()).parseCommit(repo.getRef("HEAD").getObjectId()).getTree());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
