/*
 * Replaces the revision placeholder in working-tree files with each file's revision string, as the
 * Maven goal "insert". Each file comes from headFiles of a WorkingDirectory rooted at
 * workingTreeRoot; its bytes are read and written back only when the placeholder occurs. The first
 * I/O failure stops the run.
 */
package org.lannerex.maven.gitversioninsert;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "insert")
public class InsertMojo extends AbstractMojo {
    public static final String PLACEHOLDER = "$Revision$";

    /**
     * Maven fills this with the project base directory unless it is configured otherwise.
     */
    @Parameter(defaultValue = "${basedir}")
    String workingTreeRoot;

    @Override
    public void execute() throws MojoExecutionException {
        for (FileInGitWorkingTree file : new WorkingDirectory(workingTreeRoot).headFiles()) {
            Path path = file.absolutePath();
            try {
                // ISO-8859-1 maps each byte to one char and back, so no other byte changes.
                String content = new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
                // Files without the placeholder are not rewritten at all.
                if (content.contains(PLACEHOLDER)) {
                    content = content.replace(PLACEHOLDER, file.lastRevision());
                    Files.write(path, content.getBytes(StandardCharsets.ISO_8859_1));
                }
            } catch (IOException e) {
                throw new MojoExecutionException("Cannot insert the revision into " + path, e);
            }
        }
    }
}
