/*
 * Tests JavaFileWriter through a subclass that maps a dotted class name to a .java path under a
 * root folder. One test writes a JavaFile and reads back the file at its package path. The other
 * sets the root to a plain file so the write fails, then expects a LoggedErrorException and
 * exactly one SEVERE record on the androidx.databinding logger.
 */
package androidx.databinding.tool.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.databinding.tool.util.LoggedErrorException;

import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.TypeSpec;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class JavaFileWriterTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes each class to root/package/path/Name.java. */
    static class DirWriter extends JavaFileWriter {
        private final File root;

        DirWriter(File root) {
            this.root = root;
        }

        @Override public void writeToFile(String canonicalName, String contents) {
            // Example: "a.B" becomes root/a/B.java.
            writeToFile(new File(root, canonicalName.replace('.', '/') + ".java"), contents);
        }

        /**
         * Does nothing; neither test deletes.
         */
        @Override public void deleteFile(String canonicalName) {
        }
    }

    @Test
    public void writesAJavaFileUnderItsQualifiedName() throws Exception {
        JavaFile javaFile = JavaFile.builder("com.example.gen", TypeSpec.classBuilder("Greeter").build()).build();
        new DirWriter(tmp.getRoot()).writeToFile(javaFile);
        File written = new File(tmp.getRoot(), "com/example/gen/Greeter.java");
        // The contents must match javaFile.toString() exactly when read back as UTF-8.
        assertEquals(javaFile.toString(), FileUtils.readFileToString(written, "utf-8"));
    }

    @Test
    public void aFailedWriteIsLoggedAndThrown() throws Exception {
        // With a regular file as root, the target plain/a/B.java needs a directory where a file
        // already exists, so the write cannot succeed.
        File notADirectory = tmp.newFile("plain");
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler catches records from this logger and its child loggers. Turning off parent
        // handlers keeps the expected error off the console.
        Logger logger = Logger.getLogger("androidx.databinding");
        logger.addHandler(handler);
        logger.setUseParentHandlers(false);
        // The finally block restores the shared logger even when the assertion fails, so later
        // tests log normally.
        try {
            assertThrows(LoggedErrorException.class,
                    () -> new DirWriter(notADirectory).writeToFile("a.B", "class B {}"));
        } finally {
            logger.removeHandler(handler);
            logger.setUseParentHandlers(true);
        }
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        // The message must start with the path of the file that could not serve as a directory.
        assertTrue(records.get(0).getMessage().startsWith("Could not write to " + notADirectory));
    }
}
