package Molecules;

/**
 * A cross linker: its composition, the residues each end reacts with ('{' and '}' are the
 * termini), and the longest distance it bridges in Angstrom. An isotopically coded linker also
 * carries the composition of its heavy form.
 */
public class CrossLinker extends Molecule {
	private String specificity1, specificity2;
	/**
	 * Null marks a linker without a heavy form.
	 */
	private String heavyComposition = null;
	private int retentionDiff;
	private double maximumDistance;

	/**
	 * A linker without a heavy form. The two flags are taken as the wizard passes them; the
	 * program reads neither.
	 */
	public CrossLinker(String name, String composition, String specificity1, String specificity2, boolean flag1, boolean flag2, int retentionDiff, double maximumDistance) {
		super(name, composition);
		this.specificity1 = specificity1;
		this.specificity2 = specificity2;
		this.retentionDiff = retentionDiff;
		this.maximumDistance = maximumDistance;
	}

	/**
	 * An isotopically coded linker with the composition of its heavy form.
	 */
	public CrossLinker(String name, String composition, String specificity1, String specificity2, String heavyComposition, int retentionDiff, double maximumDistance) {
		// The heavy composition is set only after delegating, since the delegated constructor
		// leaves it null.
		this(name, composition, specificity1, specificity2, true, false, retentionDiff, maximumDistance);
		this.heavyComposition = heavyComposition;
	}

	public String getSpecificity1() {
		return specificity1;
	}

	public String getSpecificity2() {
		return specificity2;
	}

	public boolean isIsotopicallyCoded() {
		return heavyComposition != null;
	}

	/**
	 * The heavy form as a linker of its own, or null when the linker is not isotopically coded.
	 */
	public CrossLinker getHeavyLinker() {
		if (heavyComposition == null)
			return null;
		// Built without a heavy composition, so the heavy linker is not itself isotopically coded
		// and its own getHeavyLinker returns null.
		return new CrossLinker(getName(), heavyComposition, specificity1, specificity2, true, false, retentionDiff, maximumDistance);
	}

	public int getRetentionDiff() {
		return retentionDiff;
	}

	public double getMaximumDistance() {
		return maximumDistance;
	}

	/**
	 * One HTML line for the settings summary.
	 */
	public String toSettingsString() {
		// The &nbsp; entities keep the entry on one line in the HTML summary.
		String s = "&nbsp;&nbsp;&nbsp;" + getName() + ":&nbsp;" + getElementCode() + "&nbsp;Sites:&nbsp;" + specificity1 + "&nbsp;and&nbsp;" + specificity2
				+ "&nbsp;Max. distance:&nbsp;" + maximumDistance + "&nbsp;&Aring;";
		if (isIsotopicallyCoded())
			s += "&nbsp;Heavy:&nbsp;" + heavyComposition + "&nbsp;Retention difference:&nbsp;" + retentionDiff;
		return s;
	}
}
