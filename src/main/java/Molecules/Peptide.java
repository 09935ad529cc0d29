package Molecules;

import Central.IonType;

import Main.Settings;

import java.util.ArrayList;

/**
 * A peptide as "{" + residues + "}": index k of the sequence is residue k, and '{' and '}' are
 * the termini. from and to are the 1-based protein positions of the first and last residue.
 */
public class Peptide {
	private String sequence;
	private String protein;
	private int from, to;
	private boolean decoy;
	private boolean[] forbidden = null;
	private long mass;
	/**
	 * prefix[k] is the summed mass of the sequence characters 0..k-1.
	 */
	private long[] prefix;

	public Peptide(String sequence, String protein, int from, int to, boolean decoy) {
		this.sequence = sequence;
		this.protein = protein;
		this.from = from;
		this.to = to;
		this.decoy = decoy;
		reCalculateIons();
	}

	/**
	 * 0 wraps a dead-end molecule (sequence "0", the molecule's name as protein), 1 is the
	 * placeholder of an intrapeptide link (sequence "1").
	 */
	public Peptide(int type, Molecule molecule) {
		// Sequence "0" or "1" keeps the braces off, and a null molecule gives an empty protein
		// name.
		this("" + type, molecule == null ? "" : molecule.getName(), 0, 0, false);
	}

	/**
	 * Sums the masses of the current amino acid codes again.
	 */
	public void reCalculateIons() {
		prefix = new long[sequence.length() + 1];
		for (int i = 0; i < sequence.length(); i++) {
			long aaMass = 0;
			// A character matching no code adds zero mass. If several codes match, the last in the
			// list wins.
			for (Aminoacid aa : Settings.codeArrayList)
				if (aa.getCode() == sequence.charAt(i))
					aaMass = aa.getMass();
			prefix[i + 1] = prefix[i] + aaMass;
		}
		mass = prefix[sequence.length()] + Settings.Proton();
	}

	/**
	 * The fragment of type with x residues (1 to residues-1), or null outside that range:
	 * N-terminal types hold sequence indices 0..x, C-terminal ones the last x residues and '}'.
	 */
	public Ion getIon(char type, int x) {
		int length = sequence.length();
		// The sequence holds two braces, so x runs from 1 to residues-1: for "{GSKGR}" (length 7)
		// that is 1 to 4.
		if (x < 1 || x > length - 3)
			return null;
		IonType ionType = IonType.getIonType(type);
		// For "{GSKGR}" and x = 2, an N-terminal ion sums "{GS" and a C-terminal one sums "GR}".
		long ionMass = ionType.isNTerminal() ? prefix[x + 1] : prefix[length] - prefix[length - 1 - x];
		return new Ion(type, x, sequence, ionMass + ionType.getSpecificMass() + Settings.Proton());
	}

	public boolean isForbidden(int i) {
		// Without a digest no position is forbidden. The array is indexed like the sequence,
		// braces included.
		return forbidden != null && forbidden[i];
	}

	/**
	 * M+H+ as a fixed-point long scaled by 1E08.
	 */
	public long getMass() {
		return mass;
	}

	public double getRealMass() {
		return mass / 1E08;
	}

	public String getSequence() {
		return sequence;
	}

	public String getProtein() {
		return protein;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public boolean getDecoy() {
		return decoy;
	}

	public String getPosition() {
		return from + "-" + to;
	}

	/**
	 * Digests a protein by the protease sites of the settings, or unspecifically, within the
	 * peptide length limits, and adds the variants of the variable modifications.
	 */
	public static ArrayList<Peptide> digest(String protein, String residues, boolean decoy) {
		int n = residues.length();
		int min = Settings.getMinPepLength(), max = Settings.getMaxPepLength();
		ArrayList<ProteaseSite> sites = Settings.sites;
		// cuts.get(c): the sites that cut between residue c-1 and c
		ArrayList<ArrayList<Integer>> cuts = new ArrayList<>();
		ArrayList<Integer> bounds = new ArrayList<>();
		// Positions 0 and n never get cuts, and an unspecific digest records none anywhere.
		for (int c = 0; c <= n; c++) {
			cuts.add(new ArrayList<>());
			for (int k = 0; k < sites.size() && !Settings.getUnspecificDigest() && c > 0 && c < n; k++)
				if (cutsAt(sites.get(k), residues, c))
					cuts.get(c).add(k);
			// Bounds always hold 0 and n, plus each position where at least one site cuts, in
			// ascending order.
			if (c == 0 || c == n || !cuts.get(c).isEmpty())
				bounds.add(c);
		}
		ArrayList<Peptide> peptides = new ArrayList<>();
		// Unspecific takes every span of min to max residues; semi-unspecific needs at least one
		// end on a bound.
		if (Settings.getUnspecificDigest() || Settings.getSemiUnspecificDigest()) {
			for (int s = 0; s < n; s++)
				for (int e = s + min; e <= Math.min(n, s + max); e++)
					if (Settings.getUnspecificDigest() || bounds.contains(s) || bounds.contains(e))
						addSpan(peptides, protein, residues, s, e, cuts, decoy);
			return peptides;
		}
		// Specific digest: spans run from bound i to a later bound j. Each inner bound crossed
		// counts one miss for each site cutting there.
		for (int i = 0; i < bounds.size() - 1; i++) {
			int[] missed = new int[sites.size()];
			for (int j = i + 1; j < bounds.size(); j++) {
				boolean tooMany = false;
				// The bound just crossed is bounds[j-1]; the first span from i crosses none.
				if (j > i + 1)
					for (int k : cuts.get(bounds.get(j - 1)))
						tooMany |= ++missed[k] > sites.get(k).getMissed();
				int length = bounds.get(j) - bounds.get(i);
				// Breaking is valid because spans only lengthen and miss counts only rise as j
				// grows.
				if (tooMany || length > max)
					break;
				if (length >= min)
					addSpan(peptides, protein, residues, bounds.get(i), bounds.get(j), cuts, decoy);
			}
		}
		return peptides;
	}

	private static boolean cutsAt(ProteaseSite site, String residues, int c) {
		String s = site.getUserSite();
		// A "{" site cuts only at c == 1, after the protein's first residue.
		if (s.startsWith("{")) {
			if (c != 1)
				return false;
			s = s.substring(1);
		}
		// The site needs a '?'. An empty side matches any residue.
		String before = s.substring(0, s.indexOf('?')), after = s.substring(s.indexOf('?') + 1);
		if ((!before.isEmpty() && before.indexOf(residues.charAt(c - 1)) < 0) || (!after.isEmpty() && after.indexOf(residues.charAt(c)) < 0))
			return false;
		// the residue on the other side of the cut
		char other = before.isEmpty() ? residues.charAt(c - 1) : residues.charAt(c);
		return site.getBlocked().indexOf(other) < 0;
	}

	private static void addSpan(ArrayList<Peptide> peptides, String protein, String residues, int s, int e, ArrayList<ArrayList<Integer>> cuts, boolean decoy) {
		// Indexed like the sequence: 0 is '{', e-s+1 is '}'. Termini inside the protein start as
		// forbidden.
		boolean[] forbidden = new boolean[e - s + 2];
		forbidden[0] = s != 0;
		forbidden[e - s + 1] = e != residues.length();
		for (int c : new int[] { s, e })
			for (int k : cuts.get(c)) {
				ProteaseSite site = Settings.sites.get(k);
				// A "{" site cutting at the span start frees the N-terminus again.
				if (c == s && site.getUserSite().startsWith("{"))
					forbidden[0] = false;
				// the site residue lies before the cut for "K?", after it for "?D"
				int r = site.getUserSite().startsWith("?") ? c : c - 1;
				// For "K?" at the span end, r = e-1 is the last residue. For "K?" at the span
				// start, r = s-1 lies outside and is left alone.
				if (site.getForbidden() && r >= s && r < e)
					forbidden[r - s + 1] = true;
			}
		ArrayList<String> variants = new ArrayList<>();
		variants.add("{" + residues.substring(s, e) + "}");
		// Each modification works on all variants so far, so modifications combine. Size is fixed
		// first, so a modification never reworks its own output.
		for (Modification mod : Settings.modArrayList) {
			int size = variants.size();
			for (int v = 0; v < size; v++)
				modify(variants, variants.get(v), mod, 0, mod.getMaxMod());
		}
		for (String sequence : variants) {
			// Every variant of a span shares one forbidden array; from is 1-based, so s = 0 gives
			// from 1.
			Peptide peptide = new Peptide(sequence, protein, s + 1, e, decoy);
			peptide.forbidden = forbidden;
			peptides.add(peptide);
		}
	}

	/**
	 * Adds each variant with one to left more replacements at or after start.
	 */
	private static void modify(ArrayList<String> variants, String sequence, Modification mod, int start, int left) {
		// Restarting at i+1 builds each set of positions once. "{MAM}" with M→m and maxMod 2 adds
		// "{mAM}", "{mAm}" and "{MAm}".
		for (int i = start; i < sequence.length() && left > 0; i++)
			if (sequence.charAt(i) == mod.getFrom()) {
				String modified = sequence.substring(0, i) + mod.getTo() + sequence.substring(i + 1);
				variants.add(modified);
				modify(variants, modified, mod, i + 1, left - 1);
			}
	}
}
