/*
 * Builds or updates a Lucene full-text index of text files, using the CJK analyzer. main reads a
 * mode code and a target path from the arguments, and loadSettings fills the directory fields. One
 * of manualIndex, updateIndex or autoIndex then opens an IndexWriter with a searcher over the same
 * index. Each hands files to addFileToIndex, which recurses into directories and adds, replaces or
 * skips one document per path by comparing stored lmdate values. Marker files and the
 * tempCurrent/finishCurrent folders under logDir coordinate runs with the extractText process.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Index;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.index.FieldInfo.IndexOptions;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

@SuppressWarnings("deprecation")
public class indexMain {

	/**
	 * Charset for reading list files and document contents; a codepage line in envset.txt replaces
	 * it.
	 */
	private String encoding = "UTF8";
	/**
	 * baseDir is the folder of the compiled class; the three folders below come from envset.txt or
	 * default to baseDir/searchStore/extract, index and log.
	 */
	private String baseDir = "";
	private String extractDir = "";
	private String indexDir = "";
	private String logDir = "";

	/**
	 * Each indexing method sets this to a reader obtained from its writer before calling
	 * addFileToIndex, which uses it for path lookups in non-CREATE modes.
	 */
	private IndexSearcher searcher = null;
	/**
	 * Scratch state for one path lookup in addFileToIndex, reset to null after each file in
	 * non-CREATE modes.
	 */
	private Term term = null;
	private TermQuery termQuery = null;
	private TopDocs topDocs = null;
	private Document existingDoc = null;

	/**
	 * Opened for each file by addFileToIndex and closed and nulled in its finally block.
	 */
	private FileInputStream currentStream;
	private Document doc = null;

	/**
	 * Needs a mode code plus at least one more argument; per the usage text, 10/11 scan extractDir
	 * as new/update, 12 updates one path or list, 13/14 auto-index as update/new, and other codes
	 * do nothing.
	 */
	public static void main(String[] args) {

		indexMain indexer = new indexMain();
		String updateTarget;
		try {
			if (args.length > 1) {      
				String indexType = args[0].trim();
				updateTarget = "";
				try {
					// Rejoins the remaining arguments with spaces so a path split by the shell is
					// rebuilt, e.g. "C:/my" and "docs/a.txt" give " C:/my docs/a.txt", trimmed
					// later.
					for (int i = 1; i < args.length; i++) {
						updateTarget += " " + args[i].trim();
					}
				} catch (Exception argscpy) {
				}

				// Must run before dispatch, since every mode reads extractDir, indexDir or logDir.
				indexer.loadSettings();

				if (indexType.equals("10")) {
					indexer.manualIndex(indexer.extractDir.trim(), indexer.indexDir.trim(), true);
				} else if (indexType.equals("11")) {
					indexer.manualIndex(indexer.extractDir.trim(), indexer.indexDir.trim(), false);
				} else if (indexType.equals("12")) {
					try {
						// Only mode 12 checks its target; a missing path prints a message and
						// exits with status 0.
						File fileValid = new File(updateTarget.trim());
						if (fileValid.exists() == false) {
							System.out.println("[ " + updateTarget.trim() + "] doesn't exist.");
							System.exit(0);
						}
					} catch (Exception eFileValid) {
					}
					indexer.updateIndex(updateTarget.trim(), indexer.indexDir.trim());
				} else if (indexType.equals("13")) {
					indexer.autoIndex(indexer.indexDir.trim(), "13");
				} else if (indexType.equals("14")) {
					indexer.autoIndex(indexer.indexDir.trim(), "14");
				}
			} else {
				// Fewer than two arguments only print usage.
				System.out.println("Input your document directory to indx.");
				System.out.println("Usage 1 : manual : indexMain [10/11 - extractDir fullscan (new / update)] all");
				System.out
						.println("Usage 2 : manual : indexMain [12 - specific file or directory (update)] [xxx.indexdirlist / filepath / directorypath]");
				System.out.println("Usage 3 : automatic : indexMain [13(update)/14(new)] [all] ;with extractText process.");
				System.out.println("Indexing process exit. \n\n");
			}
			// Exit status 0 after the chosen mode returns; an exception escaping dispatch skips
			// this and is swallowed below.
			System.exit(0);
		} catch (Exception indexM) {
		}
	}

	/**
	 * Keys are matched by line prefix and the value is the trimmed text after the first '=', e.g.
	 * "indexdir = D:/idx" gives "D:/idx". Any exception, or a missing envset.txt, resets all three
	 * folders to the searchStore defaults.
	 */
	private void loadSettings() {
		try {
			// Resolved from the class's own resource URL, so envset.txt is looked up beside
			// indexMain.class.
			baseDir = new File(this.getClass().getResource(".").toURI()).getPath();

			String strReadln = "";
			String envProperties = baseDir + "/" + "envset.txt";
			File envProFile = new File(envProperties);

			if (envProFile.exists()) {
				// Decoded with the charset in effect when opened; a codepage line only affects
				// later reads.
				BufferedReader brProperties = new BufferedReader(new InputStreamReader(new FileInputStream(envProperties), encoding));
				while ((strReadln = brProperties.readLine()) != null) {
					try {
						// A line without '=' makes indexOf return -1, so the whole line becomes
						// the value.
						if (strReadln.startsWith("extractdir") == true) {
							extractDir = strReadln.substring(strReadln.indexOf("=") + 1).trim();
						} else if (strReadln.startsWith("indexdir") == true) {
							indexDir = strReadln.substring(strReadln.indexOf("=") + 1).trim();
						} else if (strReadln.startsWith("logdir") == true) {
							logDir = strReadln.substring(strReadln.indexOf("=") + 1).trim();
						} else if (strReadln.startsWith("codepage") == true) {
							encoding = strReadln.substring(strReadln.indexOf("=") + 1).trim();
						}
					} catch (Exception e2badstruct) {
					}
				}
				brProperties.close();
			} else {
				extractDir = baseDir + "/" + "searchStore/extract";
				indexDir = baseDir + "/" + "searchStore/index";
				logDir = baseDir + "/" + "searchStore/log";
			}
		} catch (Exception e1badfile) {
			extractDir = baseDir + "/" + "searchStore/extract";
			indexDir = baseDir + "/" + "searchStore/index";
			logDir = baseDir + "/" + "searchStore/log";
		}

		// Clears completion markers before any mode runs; each mode recreates index.end when it
		// finishes.
		try {
			File indexend1 = new File(logDir + "/" + "index.end");
			indexend1.delete();
		} catch (Exception e89) {
		}
		try {
			File startindex = new File(logDir + "/" + "start.index");
			startindex.delete();
		} catch (Exception e90) {
		}
	}

	/**
	 * Consumes list files named N.extractcomp in tempCurrent in ascending N, each line an original
	 * path whose extracted text sits under extractDir. Each list is indexed, committed and moved
	 * to finishCurrent; polling continues every 2 s until tempCurrent is empty and extractText.end
	 * exists.
	 */
	private void autoIndex(String indexFullname, String indexmode) {
		try {

			Date start = new Date();
			System.out.println("Auto-Indexing to directory '" + indexFullname + "'...");

			Directory indexDirectory = FSDirectory.open(new File(indexFullname));
			CJKAnalyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
			IndexWriterConfig iwConfig = new IndexWriterConfig(Version.LUCENE_35, analyzer);
			// The open mode also steers addFileToIndex: CREATE adds every file without looking up
			// existing documents.
			if (indexmode.equals("13")) {
				// update
				iwConfig.setOpenMode(OpenMode.CREATE_OR_APPEND);
			} else if (indexmode.equals("14")) {
				// new index
				iwConfig.setOpenMode(OpenMode.CREATE);
			}
			// Documents are buffered up to 256 MB in memory before being flushed.
			iwConfig.setRAMBufferSizeMB(256.0);
			IndexWriter writer = new IndexWriter(indexDirectory, iwConfig);

			// Near-real-time reader taken from the writer; false means pending deletes are not
			// applied to it.
			searcher = new IndexSearcher(IndexReader.open(writer, false));
			File tempCurrentFolder = new File(logDir + "/" + "tempCurrent");
			File finishCurrentFolder = new File(logDir + "/" + "finishCurrent");
			
			File existingExtractEnd = new File(logDir + "/" + "extractText.end"); // extractText indexing end flag

			// An empty tempCurrent exits with status 0 here, so the close and marker steps at the
			// end do not run.
			if (tempCurrentFolder.listFiles().length == 0) {
				System.out.println("There are no listfiles to index. \n");
				System.exit(0);
			}

			String extractcompString = ".extractcomp";

			int process = 1;
			int listNo = 0;
			String originalPath = "";
			File finishedFile;
			String extractedPath = "";
			File target;
			// A finished extraction, or any file in finishCurrent, means earlier lists may already
			// have been consumed. The loop scans upward from 0 until some numbered list exists.
			if (existingExtractEnd.exists() || (finishCurrentFolder.listFiles().length) > 0) { //extractText 완료 OR finishCurrent 폴더 내 파일이 1개 이상
				// skip forward to the first pending *.extractcomp file
				while (true) {
					// Each probe waits 10 ms; e.g. if lists 0 to 4 were moved already and 5 is
					// pending, the loop stops with listNo 5.
					Thread.sleep(10);
					target = new File(tempCurrentFolder.getPath() + "/" + listNo + extractcompString); // 다음 파일 체크
					if (target.exists()) {
						break;
					} else {
						listNo++;
					}

				} 
			}
			// process is set to 0 only together with the break below, so that break is the only
			// way out.
			while (process != 0) { // extractText process on going..
				File[] targetList;
				// targetno caps one pass at the number of files seen; e.g. with lists 3 and 5
				// present and listNo 3, list 3 is indexed, 4 is missing, and the pass breaks while
				// 5 waits.
				int targetno = 0;
				// An empty folder ends the run only once extractText.end exists; otherwise polling
				// continues.
				Thread.sleep(2000);
				targetList = tempCurrentFolder.listFiles();
				if (targetList.length == 0) {
					if (existingExtractEnd.exists()) {
						process = 0;
						break;
					} else {
						continue;
					}
				} else { // 작업 list가 있다.
					// advances only when the expected file has been processed; without it, the
					// pass ends and the folder is polled again
					while (targetno < targetList.length) { 
						Thread.sleep(10);
						try {
							target = new File(tempCurrentFolder.getPath() + "/" + listNo + extractcompString); 
							if (target.exists()) {
								Thread.sleep(5);
								BufferedReader listReader = new BufferedReader(new InputStreamReader(new FileInputStream(target.getPath()), encoding));
								// --> listNo 번째 추출파일의 reading
								while ((originalPath = listReader.readLine()) != null) {
									Thread.sleep(10);
									try {
										// Maps an original path to its extracted copy, e.g.
										// "C:/docs/a.txt" becomes extractDir + "/C---/docs/a.txt".
										extractedPath = extractDir + "/" + originalPath.replace(":", "---"); 

										addFileToIndex(writer, new File(extractedPath));
									} catch (Exception eAddFileToIndex) {
										// A failure for one path is printed and the rest of the
										// list still runs.
										System.out.println(eAddFileToIndex.toString());
										System.out.println(" new Index stage error --> " + extractedPath);
									}
								}
								listReader.close();
								//  listNo *.extractcomp IndexingUpdate 완료 단계 
								targetno++;
								// Counters advance before the move so the next probe asks for the
								// following number even if the move fails.
								listNo++;
								try {
									// Fallback deletes any same-named file already in
									// finishCurrent and retries the rename once, without checking
									// the result.
									if (!target.renameTo(new File(target.getPath().replace("tempCurrent", "finishCurrent")))) { // 작업완료 판별
										throw new Exception("rename failed");
									}
								} catch (Exception readrename) {
									finishedFile = new File(target.getPath().replace("tempCurrent", "finishCurrent")); // 2차작업.
									finishedFile.delete();
									target.renameTo(finishedFile);
								}
								// Committing per list makes each finished list durable before the
								// next one starts.
								writer.commit();
							} else {
								break;
							}
						} catch (Exception eDiskfolder) {
							// A failure before the counters advance leaves listNo unchanged, so
							// the same list is tried again.
							System.out.println(eDiskfolder.toString());
							System.out.println(" list stage error --> " + listNo + extractcompString);
						}
					}
				}
			}

			try {
				// The writer is closed first, then the reader taken from it, then the directory.
				writer.close(); 
				searcher.getIndexReader().close();
				indexDirectory.close();
			} catch (Exception eclose) {
			}
			Date end = new Date();
			System.out.println("Auto-Indexing : " + (end.getTime() - start.getTime()) + " total milliseconds");
		} catch (Exception auto1) {
			System.out.println(" caught a " + auto1.getClass() + "\n with message: " + auto1.getMessage());
		}
		// Created even after a caught failure, since it lies outside the try above.
		try {
			File f3 = new File(logDir + "/" + "index.end");
			f3.createNewFile();
		} catch (Exception c2e) {
		}
		try {
			File f2 = new File(logDir + "/" + "start.index");
			f2.delete();
		} catch (Exception e88) {
		}
	}

	/**
	 * Recursively indexes indexDocDir. A true newIndex means CREATE, which replaces any existing
	 * index. A false newIndex appends, but switches to CREATE when no readable index exists.
	 */
	private void manualIndex(String indexDocDir, String indexFullname, boolean newIndex) {

		// Make a writer to create the index

		File docDir = new File(indexDocDir); 
		// A missing or unreadable source exits with status 1 before any index is opened.
		if (!docDir.exists() || !docDir.canRead()) {
			System.out.println("Document directory '"
							+ docDir.getAbsolutePath()
							+ "' does not exist or is not readable, please check the path");
			System.exit(1);
		}

		Date start = new Date();
		File targetfile;
		try {
			System.out.println("Indexing to directory '" + indexFullname + "'...");

			Directory indexDirectory = FSDirectory.open(new File(indexFullname));
			CJKAnalyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
			IndexWriterConfig iwConfig = new IndexWriterConfig(Version.LUCENE_35, analyzer);

			if (!newIndex) {
				// fall back to a new index when no readable index exists yet
				try {
					// Opening a reader throws when the folder holds no index, which switches this
					// run to CREATE and skips path lookups.
					IndexReader r = IndexReader.open(FSDirectory.open(new File(indexFullname)));
					r.close();
					newIndex = false;
				} catch (Exception rnull) {
					newIndex = true;
				}
			}
			// In CREATE mode addFileToIndex adds every file, skipping lmdate comparison.
			if (newIndex == true) {
				iwConfig.setOpenMode(OpenMode.CREATE);
			} else {
				iwConfig.setOpenMode(OpenMode.CREATE_OR_APPEND); // if not
																	// exists
																	// make one.
			}
			iwConfig.setRAMBufferSizeMB(256.0);
			IndexWriter writer = new IndexWriter(indexDirectory, iwConfig);

			searcher = new IndexSearcher(IndexReader.open(writer, false));
			System.out.println("Start manual adding index : " + docDir.getPath());
			// One call covers the whole tree, since addFileToIndex recurses.
			addFileToIndex(writer, docDir);

			// Commit before close so all added documents are written; the reader is closed after
			// the writer.
			writer.commit();
			writer.close();
			searcher.getIndexReader().close();
			Date end = new Date();

			System.out.println((end.getTime() - start.getTime()) + " total milliseconds");
			indexDirectory.close();
		} catch (Exception e) {
			System.out.println(" caught a " + e.getClass() + "\n with message: " + e.getMessage());
		}

		// Same end markers as autoIndex, written whether or not indexing succeeded.
		try {
			targetfile = new File(logDir + "/" + "index.end");
			targetfile.createNewFile();
		} catch (Exception e3) {
		}
		try {
			targetfile = new File(logDir + "/" + "start.index");
			targetfile.delete();
		} catch (Exception e89) {
		}
	}

	/**
	 * Appends to the index, creating one if absent. A path containing ".indexdirlist" in any case
	 * is read as a list of files or directories, one per line; any other path is indexed directly.
	 */
	private void updateIndex(String updateDocPath, String indexFullname) {
		// Make a writer to create the index
		File targetfile;
		Date start = new Date();
		try {
			System.out.println("Update process : Indexing to directory '" + indexFullname + "'...");
			Directory indexDirectory = FSDirectory.open(new File(indexFullname));
			CJKAnalyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
			IndexWriterConfig iwConfig = new IndexWriterConfig(Version.LUCENE_35, analyzer);
			iwConfig.setOpenMode(OpenMode.CREATE_OR_APPEND);
			iwConfig.setRAMBufferSizeMB(256.0);
			IndexWriter writer = new IndexWriter(indexDirectory, iwConfig);

			searcher = new IndexSearcher(IndexReader.open(writer, false));

			if (updateDocPath.toLowerCase().indexOf(".indexdirlist") != -1) {
				BufferedReader docbr = new BufferedReader(new InputStreamReader(new FileInputStream(updateDocPath), encoding));
				String tempDoc = "";

				while ((tempDoc = docbr.readLine()) != null) {
					addFileToIndex(writer, new File(tempDoc));
				}
				docbr.close();
			} else {
				addFileToIndex(writer, new File(updateDocPath));
			}

			writer.commit();
			writer.close();
			searcher.getIndexReader().close();
			Date end = new Date();
			System.out.println("Update process : " + (end.getTime() - start.getTime()) + " total milliseconds");
			indexDirectory.close();
		} catch (Exception e) {
			System.out.println(" caught a " + e.getClass() + "\n with message: " + e.getMessage());
		}

		try {
			targetfile = new File(logDir + "/" + "index.end");
			targetfile.createNewFile();
		} catch (Exception e3) {
		}
		try {
			targetfile = new File(logDir + "/" + "start.index");
			targetfile.delete();
		} catch (Exception e89) {
		}
	}

	/**
	 * Unreadable paths are skipped; directories recurse over File.list entries. In CREATE mode
	 * each file is added; otherwise a document with the same path is looked up and the file is
	 * added if absent, skipped if lmdate matches, or replaced if it differs.
	 */
	private void addFileToIndex(IndexWriter writer, File file) throws Exception {
		Thread.sleep(10);
		if (!file.canRead()) {
			return;
		}
		if (file.isDirectory()) { 
			String[] files = file.list();

			// File.list returns null on an I/O error, and then nothing under the directory is
			// indexed.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					Thread.sleep(10);
					System.out.println("adding index : " + files[i]);
					addFileToIndex(writer, new File(file, files[i]));
				}
			}
		}
		else {
			try { 
				// A file that cannot be opened is skipped with no message.
				currentStream = new FileInputStream(file);
			} catch (FileNotFoundException fnfe) {
				return;
			}

			try {
				doc = new Document();
				// Stored untokenized so the exact-path TermQuery below can match it.
				Field pathField = new Field("path", file.getPath(), Store.YES, Index.NOT_ANALYZED);
				pathField.setIndexOptions(IndexOptions.DOCS_ONLY);
				doc.add(pathField);
				try {
					// Split at the last dot: "Report.Final.TXT" gives filename "report.final" and
					// extension "txt"; a name with no dot gets extension "none".
					if (file.getName().lastIndexOf(".") != -1) {
						Field filenameField = new Field("filename", file.getName().substring(0, file.getName().lastIndexOf(".")).toLowerCase(), Store.YES, Index.ANALYZED);
						doc.add(filenameField);
						Field extensionField = new Field("extension", file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase(), Store.YES, Index.NOT_ANALYZED);
						extensionField.setIndexOptions(IndexOptions.DOCS_ONLY);
						doc.add(extensionField);
					} else {
						Field filenameField = new Field("filename", file.getName().toLowerCase(), Store.YES,
								Index.ANALYZED);
						doc.add(filenameField);
						Field extensionField = new Field("extension", "none", Store.YES, Index.NOT_ANALYZED);
						extensionField.setIndexOptions(IndexOptions.DOCS_ONLY);
						doc.add(extensionField);
					}
				} catch (Exception e900000) {
				}
				File existingFile = file;
				try {
					// map the extracted copy back to its original path ("---" stands for ":"); a
					// path without "---" keeps the file itself
					existingFile = new File(file.getPath().substring(file.getPath().indexOf("---") - 1).replace(
							"---", ":").replace("\\", "/"));
				} catch (Exception erp) {
				}
				// lmdate is the original file's lastModified in milliseconds as a string, e.g.
				// "…/extract/C---/docs/a.txt" maps back to "C:/docs/a.txt"; a path that does not
				// exist yields "0".
				Field lmdateField = new Field("lmdate", String.valueOf(existingFile.lastModified()), Store.YES,
						Index.NOT_ANALYZED);
				lmdateField.setIndexOptions(IndexOptions.DOCS_ONLY);
				doc.add(lmdateField);
				if (writer.getConfig().getOpenMode() == OpenMode.CREATE) {
					System.out.println("  adding " + file.getPath());
					// The contents field reads the open stream during addDocument and is indexed
					// but not stored, so the stream must stay open until then.
					doc.add(new Field("contents", new BufferedReader(new InputStreamReader(currentStream, encoding))));
					writer.addDocument(doc);
				} else {
					try {
						term = new Term("path", file.getPath());
						termQuery = new TermQuery(term);
						// Up to 100 hits are fetched but only the first is compared.
						topDocs = searcher.search(termQuery, 100); 
								
						if (topDocs.scoreDocs.length == 0) {
							doc.add(new Field("contents", new BufferedReader(
									new InputStreamReader(currentStream, encoding))));
							writer.addDocument(doc);
							System.out.println("  adding(update) " + file.getPath());
						} else {
							int docId = topDocs.scoreDocs[0].doc;
							existingDoc = searcher.doc(docId);
							// A matching document without lmdate makes get return null; the
							// exception is caught below and the file is left unchanged.
							String oldFormatDate = existingDoc.get("lmdate").toString().trim();
							String newFormatDate = doc.get("lmdate").toString().trim();

							// Equal timestamps mean the source is unchanged since last indexed, so
							// nothing is written.
							if (newFormatDate.equals(oldFormatDate)) { // already
																		// the
																		// last
																		// update

							} else {
								System.out.println("  updating " + file.getPath());
								doc.add(new Field("contents", new BufferedReader(
										new InputStreamReader(currentStream, encoding))));
								// Deleting every document with this path before adding keeps one
								// document per path.
								writer.deleteDocuments(termQuery);
								writer.addDocument(doc);
							}
						}
					} catch (Exception updateError) {
						System.out.println("IndexUpdate section : TermQuery error ~~ " + "\n  ->" + file.getPath()
								+ "\n  ->" + updateError.toString());
					}
					// Reset only in non-CREATE modes; in CREATE mode doc stays set until the next
					// file replaces it.
					topDocs = null;
					termQuery = null;
					term = null;
					existingDoc = null;
					doc = null;
				}
			} finally { 
				// Runs whether the document was added, skipped or failed, so each opened stream is
				// closed.
				currentStream.close();
				currentStream = null;
			}
		}
	}
}
