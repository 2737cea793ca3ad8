/*
 * Runs removeDuplication and testClass and checks their output, exit status and files. The first
 * test works in a fixed absolute folder and puts back whatever it found there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ProgramsTest extends ProgramRun {

	@Test
	public void removeDuplicationCopiesTheShareFileWithoutItsFirstLine() throws Exception {
		// the share's stand-in folder; what this test makes is removed again
		File share = new File("/fileserver.example/shared");
		File source = new File(share, "z12.txt");
		File copy = new File(share, "z12.txt.txt");
		byte[] before = source.exists() ? Files.readAllBytes(source.toPath()) : null;
		share.mkdirs();
		try {
			source.delete();
			// Without its source the program names the file and exits with 1.
			assertTrue(run("removeDuplication").contains("z12.txt"));
			assertEquals(1, status);
			Files.write(source.toPath(), "header\nfirst kept\nsecond kept\n".getBytes(StandardCharsets.UTF_8));
			// The first line is dropped; the rest is printed and written to z12.txt.txt.
			assertEquals("first kept\nsecond kept\n", run("removeDuplication"));
			assertEquals("first kept\nsecond kept\n", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
		} finally {
			if (before != null) {
				Files.write(source.toPath(), before);
			} else {
				source.delete();
			}
			copy.delete();
			share.delete();
			// Deleting a folder only succeeds when it is empty, so folders holding other files
			// stay.
			share.getParentFile().delete();
		}
	}

	@Test
	public void testClassDoesNothing() throws Exception {
		assertEquals("", run("testClass"));
		assertEquals(0, status);
	}
}
