/*
 * A file chooser filter that passes directories and .zhrs result files, in any case.
 */
package Filter;

public class ResultFilter extends ExtensionFilter {

	public ResultFilter() {
		super("Result files (*.zhrs)", "zhrs");
	}
}
