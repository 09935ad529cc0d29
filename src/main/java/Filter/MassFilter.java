/*
 * A file chooser filter that passes directories and .mgf files, in any case.
 */
package Filter;

public class MassFilter extends ExtensionFilter {

	public MassFilter() {
		super("MGF files (*.mgf)", "mgf");
	}
}
