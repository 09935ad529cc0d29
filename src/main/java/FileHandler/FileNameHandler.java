package FileHandler;

import java.io.File;

public class FileNameHandler {

	/**
	 * The text after the last '.' of the file name, or "" when the name has none.
	 */
	public static String getExtension(String file) {
		int dot = file.lastIndexOf('.');
		// A dot only inside a directory name counts as none, e.g. "/a.b/c" gives "". A trailing
		// dot, as in "c.", also gives "".
		if (dot <= file.lastIndexOf(File.separator))
			return "";
		return file.substring(dot + 1);
	}

	/**
	 * The path without the extension and its '.'.
	 */
	public static String getFileNoExtension(String file) {
		String extension = getExtension(file);
		if (extension.isEmpty())
			return file;
		return file.substring(0, file.length() - extension.length() - 1);
	}
}
