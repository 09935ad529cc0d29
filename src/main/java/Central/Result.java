package Central;

import FileHandler.MassDataHandler.Spectrum;
import FileHandler.PDBHandler;

import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Molecule;
import Molecules.Peptide;

import java.util.ArrayList;
import java.util.Map;

/**
 * A candidate scored against a spectrum: every allowed combination of link positions with its
 * score and chance, best first.
 */
public class Result {
	private Candidate candidate;
	private Spectrum spectrum;
	private ArrayList<LinkPositions> linkPositions = new ArrayList<>();

	/**
	 * Lists link positions by link type. A dead end takes single residues of the first peptide, an
	 * intrapeptide link pairs i < j within it, and an interpeptide link pairs one residue of each
	 * peptide. In a pair, one residue must match specificity 1 and the other specificity 2, in
	 * either order. Forbidden positions are never used.
	 */
	public Result(Candidate candidate, Spectrum spectrum) {
		this.candidate = candidate;
		this.spectrum = spectrum;
		Peptide pep1 = candidate.getPeptide(true), pep2 = candidate.getPeptide(false);
		String seq1 = pep1.getSequence(), seq2 = pep2.getSequence();
		String spec1 = candidate.getLinker().getSpecificity1(), spec2 = candidate.getLinker().getSpecificity2();
		for (int i = 0; i < seq1.length(); i++) {
			if (pep1.isForbidden(i))
				continue;
			boolean site1 = spec1.indexOf(seq1.charAt(i)) >= 0, site2 = spec2.indexOf(seq1.charAt(i)) >= 0;
			switch (candidate.getCrossLinkType()) {
			case Candidate.DEADEND:
				// Dead-end site 1 admits only specificity-1 residues and 2 only specificity-2
				// residues. Any other value admits both.
				if ((site1 && Settings.getDeadEndSite() != 2) || (site2 && Settings.getDeadEndSite() != 1))
					add(seq1, i, seq2, 0);
				break;
			case Candidate.INTRAPEPTIDE:
				// j starts after i, so each unordered pair is added once.
				for (int j = i + 1; j < seq1.length(); j++)
					if (!pep1.isForbidden(j) && ((site1 && spec2.indexOf(seq1.charAt(j)) >= 0) || (site2 && spec1.indexOf(seq1.charAt(j)) >= 0)))
						add(seq1, i, seq1, j);
				break;
			case Candidate.INTERPEPTIDE:
				for (int j = 0; j < seq2.length(); j++)
					if (!pep2.isForbidden(j) && ((site1 && spec2.indexOf(seq2.charAt(j)) >= 0) || (site2 && spec1.indexOf(seq2.charAt(j)) >= 0)))
						add(seq1, i, seq2, j);
				break;
			}
		}
		// Best first, which getBestLinkPos and getScore rely on.
		linkPositions.sort((a, b) -> b.getScore() - a.getScore());
		int positive = 0;
		// Chance is each position's share of the summed positive scores in percent, e.g. scores
		// 30, 10 and -1 give 75, 25 and 0. Rounded shares need not add up to 100: three equal
		// scores give 33 each.
		for (LinkPositions pos : linkPositions)
			positive += Math.max(0, pos.getScore());
		for (LinkPositions pos : linkPositions)
			pos.setChance(positive == 0 ? 0 : (int) Math.round(100.0 * Math.max(0, pos.getScore()) / positive));
	}

	private void add(String seq1, int i, String seq2, int j) {
		// Each position is the residue letter followed by its zero-based index, e.g. "K3".
		LinkPositions pos = new LinkPositions(0, "" + seq1.charAt(i) + i, "" + seq2.charAt(j) + j);
		pos.setScore(score(pos, new ArrayList<>()));
		linkPositions.add(pos);
	}

	/**
	 * Rebuilds a result from its line in a result file, with the spectra of that file by title.
	 */
	public Result(String line, Map<String, Spectrum> spectra) {
		// Fields as toLine writes them: 0 title, 1 m/z, 2 charge, 3 score, 4 link type, 5 heavy
		// flag, then 6 to 10 and 11 to 15 as sequence, protein, from, to and decoy flag of each
		// peptide, then one field per link position. A title missing from spectra leaves spectrum
		// null.
		String[] data = line.split("\t");
		spectrum = spectra.get(data[0]);
		int type = Integer.parseInt(data[4]);
		Peptide pep1 = new Peptide(data[6], data[7], Integer.parseInt(data[8]), Integer.parseInt(data[9]), data[10].equals("1"));
		Peptide pep2 = new Peptide(data[11], data[12], Integer.parseInt(data[13]), Integer.parseInt(data[14]), data[15].equals("1"));
		boolean decoy = pep1.getDecoy() || pep2.getDecoy();
		// The linker comes from the current settings, so these must be loaded before a result file
		// is read.
		CrossLinker xl = Settings.getUsedCrosslinker();
		// For a dead end, field 12, the protein field of the second peptide, is read as the
		// dead-end molecule.
		if (type == Candidate.INTERPEPTIDE)
			candidate = new Candidate(pep1, pep2, xl, decoy);
		else
			candidate = new Candidate(pep1, xl, decoy, type, type == Candidate.DEADEND ? new Molecule(data[12]) : null);
		if (data[5].equals("1"))
			candidate.setCrossLinker(xl.getHeavyLinker());
		// Link positions are rebuilt from the line, not scored again.
		for (int i = 16; i < data.length; i++)
			linkPositions.add(new LinkPositions(data[i], false));
	}

	/**
	 * The line of this result in a result file.
	 */
	public String toLine() {
		// The heavy flag is "0" when the linker's element code equals that of the used cross
		// linker, otherwise "1".
		StringBuilder line = new StringBuilder(String.join("\t", spectrum.getTitle(), "" + spectrum.getMz(), "" + spectrum.getCharge(), "" + getScore(),
				"" + candidate.getCrossLinkType(), candidate.getLinker().getElementCode().equals(Settings.getUsedCrosslinker().getElementCode()) ? "0" : "1"));
		for (Peptide pep : new Peptide[] { candidate.getPeptide(true), candidate.getPeptide(false) })
			line.append("\t" + String.join("\t", pep.getSequence(), pep.getProtein(), "" + pep.getFrom(), "" + pep.getTo(), pep.getDecoy() ? "1" : "0"));
		for (LinkPositions pos : linkPositions)
			line.append("\t" + pos);
		return line.toString();
	}

	/**
	 * Matches the ions of the candidate with these link positions and adds each match to
	 * identified. The score is the summed probability of the matches, 0 without scoring, and -1
	 * when prescoring finds too little of the total ion current matched.
	 */
	private int score(LinkPositions pos, ArrayList<IdentifiedIon> identified) {
		// Score depth 0 turns scoring off, so every position scores 0 and prescoring is skipped.
		if (Settings.getScoreDepth() == 0)
			return 0;
		// Fragment charges run up to the smaller of precursor charge and score depth, e.g. 1 and 2
		// for charge 4 and depth 2. A spectrum with charge 0 matches no ions.
		int maxCharge = Math.min(spectrum.getCharge(), Settings.getScoreDepth());
		for (boolean ofPeptide : new boolean[] { true, false })
			for (char type : Settings.getIonType().toCharArray())
				for (int x = 1; x < candidate.getPeptide(ofPeptide).getSequence().length() - 2; x++)
					for (int charge = 1; charge <= maxCharge; charge++) {
						// x runs from 1 to length minus 3, e.g. 1 to 7 for ten residues.
						Ion ion = candidate.getIon(type, x, ofPeptide, pos, charge);
						if (ion == null)
							continue;
						boolean found = find(ion, identified);
						// Loss setting 3 always searches losses, 2 only when the ion itself
						// matched, and other values never.
						if (Settings.getLossSetting() == 3 || (Settings.getLossSetting() == 2 && found)) {
							// Walks every mix of the allowed water and amine losses. With one of
							// each, that is water, amine, and both. The ion itself was searched
							// above and is skipped.
							for (Ion water = ion; water != null; water = lose(water, true))
								for (Ion amine = water; amine != null; amine = lose(amine, false))
									if (amine != ion)
										find(amine, identified);
							if (Settings.getIncludeSpecific())
								find(ion.specificloss(), identified);
						}
					}
		// Every match adds its probability, but a peak's intensity counts once however many ions
		// hit it.
		double score = 0, matched = 0, total = 0;
		ArrayList<Double> peaks = new ArrayList<>();
		for (IdentifiedIon ion : identified) {
			score += ion.getIon().getProbability();
			if (!peaks.contains(ion.getMeasured())) {
				peaks.add(ion.getMeasured());
				matched += ion.getIntensity();
			}
		}
		for (double[] peak : spectrum.getRawPeaks())
			total += peak[1];
		// With prescoring, too small a matched share scores -1, e.g. limit 0.1 with 5000 of 100000
		// matched.
		if (Settings.getPreScore() && matched < Settings.getPreScoreLimit() * total)
			return -1;
		return (int) Math.round(score);
	}

	/**
	 * The ion with one more water (or amine) loss and one less left, or null when none is left.
	 */
	private static Ion lose(Ion ion, boolean water) {
		// Each step lowers the remaining count by one, so the loops in score end.
		if ((water ? ion.getMaxWaterLoss() : ion.getMaxAmineLoss()) <= 0)
			return null;
		Ion lost = water ? ion.waterloss() : ion.amineloss();
		if (water)
			lost.setMaxWaterLoss(ion.getMaxWaterLoss() - 1);
		else
			lost.setMaxAmineLoss(ion.getMaxAmineLoss() - 1);
		return lost;
	}

	/**
	 * Adds the most intense peak within the fragment tolerance of the ion, if any.
	 */
	private boolean find(Ion ion, ArrayList<IdentifiedIon> identified) {
		double mz = ion.getRealMass();
		// A ppm tolerance scales with m/z, e.g. 10 ppm at 1000 gives 0.01. Otherwise the tolerance
		// is absolute.
		double tolerance = Settings.getMS2Unit() ? mz * Settings.getPrecisionMS2() / 1E6 : Settings.getPrecisionMS2();
		ArrayList<double[]> peaks = spectrum.getPeaks();
		// Bisection for the first peak at or above mz - tolerance. getPeaks is sorted by m/z.
		int low = 0, high = peaks.size();
		while (low < high) {
			int middle = (low + high) / 2;
			if (peaks.get(middle)[0] < mz - tolerance)
				low = middle + 1;
			else
				high = middle;
		}
		double[] best = null;
		for (int i = low; i < peaks.size() && peaks.get(i)[0] <= mz + tolerance; i++)
			if (best == null || peaks.get(i)[1] > best[1])
				best = peaks.get(i);
		// Relative intensity is taken against the highest raw peak, not the filtered peaks.
		if (best != null)
			identified.add(new IdentifiedIon(ion, best[0], best[1], best[1] / spectrum.getMaxIntensity()));
		return best != null;
	}

	/**
	 * The ions identified with the best link positions.
	 */
	public ArrayList<IdentifiedIon> getIdentifiedIons() {
		ArrayList<IdentifiedIon> identified = new ArrayList<>();
		// Scores again with the best positions to collect the matches, since they are not kept.
		score(getBestLinkPos(), identified);
		return identified;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public Spectrum getSpectrum() {
		return spectrum;
	}

	public double getScore() {
		return getBestLinkPos().getScore();
	}

	public LinkPositions getBestLinkPos() {
		// Throws when no link position was allowed, as the list is then empty.
		return linkPositions.get(0);
	}

	/**
	 * Every evaluated combination of link positions, best first.
	 */
	public ArrayList<LinkPositions> getLinkPosition() {
		return linkPositions;
	}

	/**
	 * The shortest distance of the best link positions in the loaded structure, or null.
	 */
	public PDBHandler.LinkCombination getDistance() {
		// Protein position is from - 1 + position, e.g. from 5 and position 2 give 6.
		return PDBHandler.getLinkCombination(candidate.getPeptide(true).getFrom() - 1 + getBestLinkPos().getIntPos1(),
				candidate.getPeptide(false).getFrom() - 1 + getBestLinkPos().getIntPos2());
	}
}
