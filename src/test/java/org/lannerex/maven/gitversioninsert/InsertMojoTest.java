/*
 * Tests the insert goal against a real Git repository that JGit creates in a temporary folder.
 * Each test builds a tagged one-commit repository through taggedRepositoryMojo, changes it, runs
 * execute and reads files back as ISO-8859-1, so the non-ASCII character in sub/a.txt shows that
 * bytes around the placeholder survive.
 */
package org.lannerex.maven.gitversioninsert;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.maven.plugin.MojoExecutionException;
import org.eclipse.jgit.api.Git;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InsertMojoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String name) {
        return new File(folder.getRoot(), name);
    }

    private void write(String name, String content) throws Exception {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), content.getBytes(ISO_8859_1));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), ISO_8859_1);
    }

    /**
     * Commits sub/a.txt with the placeholder and plain.txt without it, tags that commit v1.0, and
     * points a new mojo at the folder; the nested file checks that subdirectories are covered.
     */
    private InsertMojo taggedRepositoryMojo() throws Exception {
        Git git = Git.init().setDirectory(folder.getRoot()).call();
        write("sub/a.txt", "\u00e9 $Revision$");
        write("plain.txt", "no placeholder");
        git.add().addFilepattern(".").call();
        git.commit().setMessage("first").call();
        git.tag().setName("v1.0").call();
        InsertMojo mojo = new InsertMojo();
        mojo.workingTreeRoot = folder.getRoot().getPath();
        return mojo;
    }

    @Test
    public void replacesPlaceholderWithEachCommittedFilesRevision() throws Exception {
        InsertMojo mojo = taggedRepositoryMojo();
        write("b.txt", "$Revision$ $Revision$");
        Git git = Git.open(folder.getRoot());
        git.add().addFilepattern("b.txt").call();
        // One commit past the tag gives the describe-style string v1.0-1-g plus this
        // seven-character id, and both placeholders in b.txt receive it.
        String id = git.commit().setMessage("second").call().abbreviate(7).name();
        // Written but never added, so it must keep its placeholder.
        write("new.txt", "$Revision$");

        mojo.execute();

        assertEquals("\u00e9 v1.0", read("sub/a.txt"));
        assertEquals("no placeholder", read("plain.txt"));
        assertEquals("v1.0-1-g" + id + " v1.0-1-g" + id, read("b.txt"));
        assertEquals("$Revision$", read("new.txt"));
    }

    @Test
    public void insertsTheCommitIdWhenNoTagReachesIt() throws Exception {
        InsertMojo mojo = taggedRepositoryMojo();
        Git git = Git.open(folder.getRoot());
        // With the only tag gone, the expected text is the abbreviated id of the latest commit.
        git.tagDelete().setTags("v1.0").call();
        mojo.execute();
        assertEquals("\u00e9 " + git.log().call().iterator().next().abbreviate(7).name(), read("sub/a.txt"));
    }

    @Test
    public void failsNamingACommittedFileThatIsMissing() throws Exception {
        InsertMojo mojo = taggedRepositoryMojo();
        // Deleting a committed file makes the read fail, and the exception message must name the
        // path.
        file("plain.txt").delete();
        assertTrue(assertThrows(MojoExecutionException.class, mojo::execute).getMessage().contains("plain.txt"));
    }
}
