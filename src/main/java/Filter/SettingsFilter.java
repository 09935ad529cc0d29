/*
 * A file chooser filter that passes directories and .ssf settings files, in any case.
 */
package Filter;

public class SettingsFilter extends ExtensionFilter {

	public SettingsFilter() {
		super("Settings files (*.ssf)", "ssf");
	}
}
