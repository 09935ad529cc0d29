package Molecules;

/**
 * A cleavage site as the user writes it: '?' marks the cut, so "K?" cuts after K, "?D" before D
 * and "{M?" after a protein-initial M. A residue in blocked on the other side of the cut prevents
 * it. forbidden marks the site residue as no link site where the peptide was cut at it.
 */
public class ProteaseSite {
	private String userSite;
	private int missed;
	private String blocked;
	private boolean forbidden;

	/**
	 * missed is how many cuts of this site one peptide may span. Peptide.digest counts them per
	 * site and takes the '?' as the cut.
	 */
	public ProteaseSite(String userSite, int missed, String blocked, boolean forbidden) {
		this.userSite = userSite;
		this.missed = missed;
		this.blocked = blocked;
		this.forbidden = forbidden;
	}

	public String getUserSite() {
		return userSite;
	}

	public int getMissed() {
		return missed;
	}

	public String getBlocked() {
		return blocked;
	}

	public boolean getForbidden() {
		return forbidden;
	}
}
