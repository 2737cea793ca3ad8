/*
 * Checks searchMain against five extracted documents indexed before each test. Each search writes
 * generalM_result.html and exactM_result.html. listed() reduces a result to the document names it
 * holds, so tests compare what a query, mode and option select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class SearchMainTest extends ProgramRun {

	@Before
	public void index() throws Exception {
		extract("C:/docs/a.txt", "alpha bravo charlie delta kiwi");
		extract("C:/docs/b.pdf", "alpha bravo charlie kiwi");
		extract("C:/docs/c.doc", "alpha echo lucene");
		extract("C:/docs/report.txt", "zulu");
		extract("C:/docs/filename.txt", "zulu");
		run("indexMain", "10", "all");
	}

	private String general() throws Exception {
		return read("searchStore/searchResult/generalM_result.html");
	}

	private String exact() throws Exception {
		return read("searchStore/searchResult/exactM_result.html");
	}

	/** Which of the documents a result file lists, e.g. "a.txt c.doc". */
	private static String listed(String result) {
		// A name counts only when its original path is followed by a tab.
		String found = "";
		for (String name : new String[] { "a.txt", "b.pdf", "c.doc", "report.txt", "filename.txt" }) {
			if (result.contains("C:/docs/" + name + "\t")) {
				found += " " + name;
			}
		}
		return found.trim();
	}

	@Test
	public void wordSearchWritesBothResultFilesAndTheirCopies() throws Exception {
		run("searchMain", "11", "kiwi");
		assertEquals("a.txt b.pdf", listed(general()));
		assertEquals("a.txt b.pdf", listed(exact()));
		// The monthly folder, named in yyyy_MM form, must hold just the two result files, each
		// equal to its latest version.
		File month = new File(tmp.getRoot(), "searchStore/searchResult/" + new SimpleDateFormat("yyyy_MM").format(new Date()));
		for (File f : month.listFiles()) {
			String copy = f.getName().startsWith("exactM_") ? exact() : general();
			assertEquals(copy, read("searchStore/searchResult/" + month.getName() + "/" + f.getName()));
		}
		assertEquals(2, month.list().length);

		run("searchMain", "11", "xyzzy");
		// A query with no hits still rewrites the general result, with a count of 0.
		assertTrue(general().contains("0 total matching documents about [ xyzzy ]"));
	}

	@Test
	public void ordinaryFileFromMode12IsFound() throws Exception {
		// A file indexed by its own path with mode 12 is listed under that path, with extension
		// and modification time in milliseconds.
		File notes = write("notes.txt", "kiwi");
		notes.setLastModified(1000000000000L);
		run("indexMain", "12", notes.getPath());
		run("searchMain", "11", "kiwi");
		assertTrue(general().contains("." + notes.getPath() + "\t Exten :txt\t last modified date : "));
		assertTrue(general().contains("(1000000000000)"));
		assertTrue(exact().contains("." + notes.getPath() + "\t"));
	}

	@Test
	public void queryFromQueryFile() throws Exception {
		write("query.txt", "echo\nkiwi\n");
		run("searchMain", "11", "kiwi");
		// The kiwi run before would list a.txt and b.pdf; c.doc holds echo but not kiwi, so the
		// kiwi line of query.txt adds no term.
		run("searchMain", "10");
		assertEquals("c.doc", listed(general()));
	}

	@Test
	public void fileNameSearch() throws Exception {
		// Mode 21 matches file names: report is in only one name and in no text.
		run("searchMain", "21", "report");
		assertEquals("report.txt", listed(general()));
		assertEquals("report.txt", listed(exact()));
		// a word that holds the field's own name
		run("searchMain", "21", "filename");
		assertEquals("filename.txt", listed(general()));
	}

	@Test
	public void everyPlusPartIsRequired() throws Exception {
		// alpha is in three documents and delta only in a.txt, so words joined by + are all
		// required.
		run("searchMain", "11", "alpha+delta");
		assertEquals("a.txt", listed(general()));
		assertEquals("a.txt", listed(exact()));
	}

	@Test
	public void sentenceOfFiveWordsNeedsFour() throws Exception {
		// a.txt holds four of the five words, b.pdf three, the rest one each.
		run("searchMain", "11", "alpha", "bravo", "charlie", "delta", "zulu");
		assertEquals("a.txt", listed(general()));
	}

	@Test
	public void fileTypeKeepsListedExtensions() throws Exception {
		// Extensions match regardless of case, dropping a.txt though it holds alpha.
		run("searchMain", "11", "alpha", "filetype:PDF,doc");
		assertEquals("b.pdf c.doc", listed(general()));
		assertEquals("b.pdf c.doc", listed(exact()));
	}

	@Test
	public void exactSearchShortensAWordWithNoPhraseHit() throws Exception {
		// No text holds lucenes, so the exact search retries with lucene and finds c.doc; the
		// general search finds nothing.
		run("searchMain", "11", "lucenes");
		assertTrue(exact().contains("its_word: lucenes : lucene\n"));
		assertEquals("c.doc", listed(exact()));
		assertEquals("", listed(general()));
	}

	@Test
	public void emptyQueryAndNoArgument() throws Exception {
		assertTrue(run("searchMain", "11").contains("First, input your search keyword."));
		assertFalse(new File(tmp.getRoot(), "searchStore/searchResult/generalM_result.html").exists());
		assertTrue(run("searchMain").contains("Usage : searchMain [10(use query.txt file) / 11]"));
		assertEquals(0, status);
	}

	@Test
	public void settingsFileMovesTheFolders() throws Exception {
		String root = tmp.getRoot().getPath();
		// envset.txt in the working directory moves the extract, index, log and result folders.
		write("envset.txt", "extractdir=" + root + "/ext\nindexdir=" + root + "/idx\nlogdir=" + root
				+ "/log\nsearchresultdir=" + root + "/res\n");
		write("ext/D---/x.txt", "kiwi");
		new File(root, "log").mkdirs();
		run("indexMain", "10", "all");
		assertTrue(new File(root, "log/index.end").exists());
		run("searchMain", "11", "kiwi");
		assertTrue(read("res/generalM_result.html").contains("1.D:/x.txt\t"));
	}
}
