/*
 * Drives the indexMain program through its modes and checks the documents left in the index, as
 * listed by indexed(). Mode 10 builds a new index and 11 updates one. Mode 12 adds one file, a
 * directory or the paths in a list file. Modes 13 and 14 index the numbered list files waiting in
 * searchStore/log/tempCurrent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IndexMainTest extends ProgramRun {

	@Test
	public void newIndexReplacesTheOldOne() throws Exception {
		// No original is written under the root here, so both entries are expected with lmdate 0.
		File a = extract("C:/docs/a.txt", "alpha");
		extract("C:/docs/sub/b.pdf", "bravo");
		run("indexMain", "10", "all");
		assertEquals(0, status);
		assertEquals(Arrays.asList("C:/docs/a.txt@0", "C:/docs/sub/b.pdf@0"), indexed());

		// Mode 10 run again without a's extracted copy must drop a, so it does not keep the old
		// index's documents.
		a.delete();
		run("indexMain", "10", "all");
		assertEquals(Arrays.asList("C:/docs/sub/b.pdf@0"), indexed());
	}

	@Test
	public void updateCreatesAnIndexWhenNoneIsReadable() throws Exception {
		extract("C:/docs/a.txt", "alpha");
		// Mode 11 with no index on disk still indexes, printing its adding lines.
		assertTrue(run("indexMain", "11", "all").contains("  adding "));
		assertEquals(Arrays.asList("C:/docs/a.txt@0"), indexed());
	}

	@Test
	public void updateAddsNewSkipsUnchangedAndReplacesChanged() throws Exception {
		// lmdate comes from the original path, relative to the working directory here
		extract("C:/docs/a.txt", "alpha");
		extract("C:/docs/b.txt", "bravo");
		write("C:/docs/a.txt", "alpha").setLastModified(1000000000000L);
		write("C:/docs/b.txt", "bravo").setLastModified(1000000000000L);
		run("indexMain", "10", "all");

		extract("C:/docs/c.txt", "charlie");
		write("C:/docs/c.txt", "charlie").setLastModified(1000000000000L);
		// Only a's original gets a newer time, so the update must replace a, add c, and leave b
		// unchanged and unprinted.
		new File(tmp.getRoot(), "C:/docs/a.txt").setLastModified(2000000000000L);
		String out = run("indexMain", "11", "all");
		assertTrue(out.contains("adding(update) " + tmp.getRoot() + "/searchStore/extract/C---/docs/c.txt"));
		assertTrue(out.contains("updating " + tmp.getRoot() + "/searchStore/extract/C---/docs/a.txt"));
		assertFalse(out.contains("docs/b.txt"));
		assertEquals(Arrays.asList("C:/docs/a.txt@2000000000000", "C:/docs/b.txt@1000000000000",
				"C:/docs/c.txt@1000000000000"), indexed());
	}

	@Test
	public void fileDirectoryAndListFile() throws Exception {
		File one = extract("C:/docs/one.txt", "one");
		extract("C:/docs/dir/two.txt", "two");
		extract("C:/docs/dir/three.txt", "three");
		File four = extract("C:/docs/four.txt", "four");
		// The list file holds one path per line, here only four.txt.
		write("docs.IndexDirList", four.getPath() + "\n");
		run("indexMain", "12", one.getPath());
		run("indexMain", "12", one.getParent() + "/dir");
		// Three separate mode 12 runs end with all four documents, so mode 12 adds to the index
		// without dropping earlier entries.
		run("indexMain", "12", tmp.getRoot() + "/docs.IndexDirList");
		assertEquals(Arrays.asList("C:/docs/dir/three.txt@0", "C:/docs/dir/two.txt@0", "C:/docs/four.txt@0",
				"C:/docs/one.txt@0"), indexed());
	}

	@Test
	public void missingPathsAndUsage() throws Exception {
		// A missing path is reported, yet the run exits with 0.
		assertTrue(run("indexMain", "12", "/no/such/file.txt").contains("[ /no/such/file.txt] doesn't exist."));
		assertEquals(0, status);
		// With no extracted files set up, mode 10 exits with 1.
		run("indexMain", "10", "all");
		assertEquals(1, status);
		assertTrue(run("indexMain", "10").contains("Usage 3 : automatic : indexMain [13(update)/14(new)]"));
		assertEquals(0, status);
	}

	/**
	 * Stages list n.extractcomp with one original per line, makes finishCurrent and writes the
	 * extractText.end marker, so an auto run can end after the staged lists.
	 */
	private void list(int n, String... originals) throws Exception {
		write("searchStore/log/tempCurrent/" + n + ".extractcomp", String.join("\n", originals) + "\n");
		new File(tmp.getRoot(), "searchStore/log/finishCurrent").mkdirs();
		write("searchStore/log/extractText.end", "");
	}

	@Test
	public void autoIndexTakesListsInNumericOrder() throws Exception {
		for (String name : new String[] { "c", "b", "a" }) {
			extract("C:/docs/" + name + ".txt", name);
		}
		// Lists are staged as 2, 1, 0, so output in the order a, b, c shows they are taken by
		// number, not by write order.
		list(2, "C:/docs/c.txt");
		list(1, "C:/docs/b.txt");
		list(0, "C:/docs/a.txt");
		String out = run("indexMain", "13", "all");
		assertTrue(out.indexOf("docs/a.txt") < out.indexOf("docs/b.txt"));
		assertTrue(out.indexOf("docs/b.txt") < out.indexOf("docs/c.txt"));
		// Each list moves from tempCurrent to finishCurrent once it is indexed.
		assertEquals(0, new File(tmp.getRoot(), "searchStore/log/tempCurrent").list().length);
		String[] done = new File(tmp.getRoot(), "searchStore/log/finishCurrent").list();
		Arrays.sort(done);
		assertArrayEquals(new String[] { "0.extractcomp", "1.extractcomp", "2.extractcomp" }, done);
		assertEquals(Arrays.asList("C:/docs/a.txt@0", "C:/docs/b.txt@0", "C:/docs/c.txt@0"), indexed());
	}

	@Test
	public void autoUpdateKeepsOldDocumentsAndAutoNewDropsThem() throws Exception {
		extract("C:/docs/a.txt", "alpha");
		run("indexMain", "10", "all");
		extract("C:/docs/b.txt", "bravo");
		// Mode 13 keeps a from the earlier index and adds b from list 0.
		list(0, "C:/docs/b.txt");
		run("indexMain", "13", "all");
		assertEquals(Arrays.asList("C:/docs/a.txt@0", "C:/docs/b.txt@0"), indexed());

		extract("C:/docs/c.txt", "charlie");
		list(1, "C:/docs/c.txt");
		// Mode 14 replaces the index, so only c from list 1 remains.
		run("indexMain", "14", "all");
		assertEquals(Arrays.asList("C:/docs/c.txt@0"), indexed());
	}

	@Test
	public void autoIndexResumesAfterOneFinishedList() throws Exception {
		extract("C:/docs/b.txt", "bravo");
		// List 0 counts as already finished; only list 1 waits.
		write("searchStore/log/finishCurrent/0.extractcomp", "C:/docs/a.txt\n");
		write("searchStore/log/tempCurrent/1.extractcomp", "C:/docs/b.txt\n");
		Process p = start("indexMain", "13", "all");
		File done = new File(tmp.getRoot(), "searchStore/log/finishCurrent/1.extractcomp");
		// Polls up to 100 times at 100 ms, about 10 seconds, for list 1 to reach finishCurrent.
		for (int i = 0; i < 100 && !done.exists(); i++) {
			Thread.sleep(100);
		}
		// The marker is written only after list 1 is done, so the program must index lists while
		// extraction runs and then exit once the marker appears.
		write("searchStore/log/extractText.end", "");
		boolean ended = p.waitFor(20, TimeUnit.SECONDS);
		// Kills the child if it outlived the 20 second wait, leaving no process behind.
		p.destroyForcibly().waitFor();
		assertTrue(done.exists());
		assertTrue(ended);
		assertEquals(Arrays.asList("C:/docs/b.txt@0"), indexed());
	}

	@Test
	public void autoIndexWithNoLists() throws Exception {
		new File(tmp.getRoot(), "searchStore/log/tempCurrent").mkdirs();
		// The run must return although no end marker exists.
		assertTrue(run("indexMain", "13", "all").contains("There are no listfiles to index."));
		assertEquals(0, status);
	}
}
