/*
 * A public file chooser filter that passes directories and .csv files, in any case.
 */
package Filter;

public class CSVFilter extends ExtensionFilter {

	public CSVFilter() {
		super("CSV files (*.csv)", "csv");
	}
}
