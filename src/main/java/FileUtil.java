import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers for the search programs.
 */
public class FileUtil {

	/**
	 * Copies the bytes of source to target, replacing an existing target.
	 */
	public static void copyFile(String source, String target) throws IOException {
		Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
