package Filter;

import FileHandler.FileNameHandler;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets directories and the files of the given extensions (in any case) pass.
 */
class ExtensionFilter extends FileFilter {
	private String description;
	private String[] extensions;

	ExtensionFilter(String description, String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		// Only the text after the name's last dot is compared. With no extensions given, only
		// directories pass.
		for (String extension : extensions)
			if (FileNameHandler.getExtension(f.getName()).equalsIgnoreCase(extension))
				return true;
		return f.isDirectory();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
