import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the programs as users do, a child java per run. The temporary folder comes first on the
 * classpath, so it is the programs' baseDir, and it is their working directory. It lies in a folder
 * whose name holds a space.
 */
public abstract class ProgramRun {

	private static final File PARENT = new File("target/test runs").getAbsoluteFile();

	static {
		PARENT.mkdirs();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(PARENT);

	protected int status;

	/** Runs a class with its arguments and returns what it printed. */
	protected String run(String... classAndArgs) throws Exception {
		Process p = start(classAndArgs);
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		status = p.waitFor();
		return out;
	}

	/** Starts a class with its arguments. */
	protected Process start(String... classAndArgs) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(tmp.getRoot() + ":" + new File("target/classes").getAbsolutePath() + ":"
				+ new File("target/lib").getAbsolutePath() + "/*");
		Collections.addAll(cmd, classAndArgs);
		return new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
	}

	protected File write(String path, String text) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	protected String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	/** Writes the extracted copy of an original path, e.g. C:/docs/a.txt, under the default extractDir. */
	protected File extract(String original, String text) throws IOException {
		return write("searchStore/extract/" + original.replace(":", "---"), text);
	}

	/** The live documents of the default index, as "original path@lmdate", sorted. */
	protected List<String> indexed() throws IOException {
		List<String> docs = new ArrayList<String>();
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(tmp.getRoot(), "searchStore/index")));
		for (int i = 0; i < reader.maxDoc(); i++) {
			if (!reader.isDeleted(i)) {
				Document doc = reader.document(i);
				String path = doc.get("path");
				docs.add(path.substring(path.indexOf("---") - 1).replace("---", ":") + "@" + doc.get("lmdate"));
			}
		}
		reader.close();
		Collections.sort(docs);
		return docs;
	}
}
