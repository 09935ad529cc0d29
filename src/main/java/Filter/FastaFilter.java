/*
 * A file chooser filter that passes directories and .fasta or .fa files, in any case.
 */
package Filter;

public class FastaFilter extends ExtensionFilter {

	public FastaFilter() {
		super("FASTA files (*.fasta, *.fa)", "fasta", "fa");
	}
}
