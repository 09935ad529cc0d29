package Molecules;

/**
 * Replaces the amino acid code from by the code to; maxMod is the highest number of variable
 * replacements in one peptide.
 */
public class Modification {
	private char from, to;
	private int maxMod;

	/**
	 * A maxMod of zero or less adds no variants, because Peptide.modify replaces only while left
	 * is above zero.
	 */
	public Modification(char from, char to, int maxMod) {
		this.from = from;
		this.to = to;
		this.maxMod = maxMod;
	}

	public char getFrom() {
		return from;
	}

	public char getTo() {
		return to;
	}

	public int getMaxMod() {
		return maxMod;
	}
}
