package Central;

import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Molecule;
import Molecules.Peptide;

import java.io.File;

public class Candidate {
	/**
	 * This method validates if a cross-link candidate is possible, based on the selected cross linker and the availability of residues.
	 */
	@SuppressWarnings("unused")
	public boolean isValidCandidate() {
		// Specificities are read from the linker field, which is not necessarily the one from
		// Settings declared below.
		final String spec1 = xl.getSpecificity1();
		final String spec2 = xl.getSpecificity2();
		// peptide2 is assigned only in the INTERPEPTIDE branch, so the other branches must not
		// read it.
		final String peptide1 = pep1.getSequence(), peptide2;
		final CrossLinker xl = Settings.getUsedCrosslinker();
		switch (crossLinkType) {
		case DEADEND:
			// The bounds are exclusive on both sides: a mass exactly equal to the minimum or
			// maximum is rejected.
			if (getRealMass() > Settings.getMinMass() && getRealMass() < Settings.getMaxMass()) {
				// A dead end needs one non-forbidden residue that matches either specificity.
				for (int linkpos1 = 0; linkpos1 < peptide1.length(); linkpos1++)
					if ((spec1.contains(peptide1.charAt(linkpos1) + "") || spec2.contains(peptide1.charAt(linkpos1) + "")) && !pep1.isForbidden(linkpos1))
						return true;
			}
			break;
		case INTRAPEPTIDE:
			if (getRealMass() > Settings.getMinMass() && getRealMass() < Settings.getMaxMass()) {
				// Both ends sit on the same peptide, so they must be two distinct, non-forbidden
				// positions: one matching specificity 1 and the other specificity 2.
				for (int linkpos1 = 0; linkpos1 < peptide1.length(); linkpos1++)
					for (int linkpos2 = 0; linkpos2 < peptide1.length(); linkpos2++)
						if (spec1.contains(peptide1.charAt(linkpos1) + "") && spec2.contains(peptide1.charAt(linkpos2) + "") && linkpos1 != linkpos2 &&
								!pep1.isForbidden(linkpos1) && !pep1.isForbidden(linkpos2))
							return true;

			}
			break;
		case INTERPEPTIDE:
			peptide2 = pep2.getSequence();
			// Mixed target/decoy pairs are considered only when the one-wrong-decoy setting allows
			// them.
			if (pep1.getDecoy() == pep2.getDecoy() || Settings.getOneWrongDecoy()) {
				for (int linkpos1 = 0; linkpos1 < peptide1.length(); linkpos1++)
					for (int linkpos2 = 0; linkpos2 < peptide2.length(); linkpos2++)
						if (!(pep1.isForbidden(linkpos1) || pep2.isForbidden(linkpos2))
								&& (
										(spec1.contains(peptide1.charAt(linkpos1) + "") && spec2.contains(peptide2.charAt(linkpos2) + ""))
										|| (spec2.contains(peptide1.charAt(linkpos1) + "") && spec1.contains(peptide2.charAt(linkpos2) + ""))
										)) {
							// The mass is computed from the peptides plus the linker, not from
							// this candidate's stored mass, which has a proton subtracted.
							double mass = pep1.getRealMass() + pep2.getRealMass() + xl.getRealMass();
							if (mass < Settings.getMaxMass() && mass > Settings.getMinMass()) {
								// Peptides that are adjacent in the same protein (one's from
								// equals the other's to plus 1) are rejected when the exclusion is
								// enabled. The method returns false at the first such valid site
								// and does not try the remaining positions.
								if (Settings.getExcludeConsecutivePeptides() && pep1.getProtein().equals(pep2.getProtein()) && (pep1.getFrom() - pep2.getTo() == 1 || pep2.getFrom() - pep1.getTo() == 1)) {
									return false;
								}
								else return true;
							}
						}
			}
			break;
		}
		return false;
	}

	/**
	 * These type codes select the branch in every switch below and in DecoyContainer; any other
	 * value falls through to the default results.
	 */
	public static final int DEADEND = 0;
	public static final int INTRAPEPTIDE = 1;
	public static final int INTERPEPTIDE = 2;

	private Peptide pep1;
	private Peptide pep2;
	private CrossLinker xl;
	/**
	 * Masses are fixed-point longs scaled by 1E08. For example, 150000000000 corresponds to 1500.0
	 * in getRealMass.
	 */
	private long mass;
	private boolean decoy;
	private String pep1Letter;
	private String pep2Letter;
	private int folder;
	private int crossLinkType;
	private Molecule deadEndMolecule = null;

	/**
	 * InterPeptide cross linked candidate constructor
	 *
	 * @param pep1
	 *            - first peptide
	 * @param pep2
	 *            - second peptide
	 * @param xl
	 *            - linker used
	 * @param decoy
	 *            - is this a decoy?
	 */
	public Candidate(Peptide pep1, Peptide pep2, CrossLinker xl, boolean decoy) {
		this.pep1 = pep1;
		this.pep2 = pep2;
		this.xl = xl;
		long pep1Mass = pep1.getMass();
		long pep2Mass = pep2.getMass();
		// One proton is subtracted because each peptide mass already carries one, and only one
		// should remain for the linked pair.
		mass = pep1Mass + pep2Mass + xl.getMass() - Settings.Proton();
		this.decoy = decoy;
		// The heavier peptide gets alpha; on equal masses pep2 is alpha.
		if (pep1Mass > pep2Mass) {
			pep1Letter = "ɑ";
			pep2Letter = "β";
		}
		else {
			pep2Letter = "ɑ";
			pep1Letter = "β";
		}
		folder = 0;
		this.crossLinkType = Candidate.INTERPEPTIDE;
	}
	/**
	 * Mono-link / dead-end or intrapeptidic cross-linked candidate constructor
	 * @param pep1 - the peptide
	 * @param xl - the linker used
	 * @param decoy - is this a decoy?
	 * @param crossLinkType - the linker type
	 * @param deadEndMolecule - the molecule attached to the dead end
	 */
	public Candidate(Peptide pep1, CrossLinker xl, boolean decoy, int crossLinkType, Molecule deadEndMolecule) {
		this.pep1 = pep1;
		this.xl = xl;
		long pep1Mass = pep1.getMass();
		if (crossLinkType == Candidate.DEADEND) {
			this.deadEndMolecule = deadEndMolecule;
			// pep2 is never null after this constructor: a dead end wraps its molecule as a
			// peptide, and an intrapeptide link gets a placeholder. This is why setCrossLinker can
			// call pep2.getMass().
			pep2 = new Peptide(0, deadEndMolecule);
			mass = pep1Mass + xl.getMass() + deadEndMolecule.getMass();
		}
		else {
			pep2 = new Peptide(1, null);
			mass = pep1Mass + xl.getMass();
		}
		this.decoy = decoy;
		pep1Letter = "ɑ";
		pep2Letter = " ";
		folder = 0;
		this.crossLinkType = crossLinkType;
	}

	public int getCrossLinkType() {
		return crossLinkType;
	}

	/**
	 * Recalculates the fragment ions.
	 */
	public void refresh() {
		pep1.reCalculateIons();
		if (pep2 != null)
			pep2.reCalculateIons();
	}

	/**
	 * Sets the folder number.
	 *
	 * @param folder
	 *            - the folder number
	 */
	public void setFolder(int folder) {
		this.folder = folder;
	}

	/**
	 * Gets the six-digit folder string to add to the filename, or null if no folder is set.
	 */
	public String getFolder() {
		if (folder == 0)
			return null;
		else {
			// The number is left-padded and only the last six characters are kept. For example, 42
			// gives "000042", and 1234567 gives "234567".
			StringBuilder folderString = new StringBuilder("000000" + folder);
			while (folderString.length() > 6)
				folderString.deleteCharAt(0);
			return (folderString.toString());
		}
	}
	/**
	 * Gets the Greek letter identifying peptide 1. The heavier peptide is alpha (ɑ).
	 */
	public String getPep1Letter() {
		return pep1Letter;
	}
	/**
	 * Gets the Greek letter identifying peptide 2. The heavier peptide is alpha (ɑ).
	 */
	public String getPep2Letter() {
		return pep2Letter;
	}
	public boolean getDecoy() {
		return decoy;
	}

	/**
	 * Gets the mass of this cross-link candidate.
	 */
	public long getMass() {
		return mass;
	}

	public CrossLinker getLinker() {
		return xl;
	}

	/**
	 * Changes the cross-linker used.
	 * @param linker - the new linker
	 */
	public void setCrossLinker(CrossLinker linker) {
		this.xl = linker;
		long pep1Mass = pep1.getMass();
		long pep2Mass = pep2.getMass();
		switch (crossLinkType) {
		case DEADEND:
			// deadEndMolecule is set only by the dead-end constructor, so this branch depends on
			// crossLinkType never being changed afterwards.
			mass = pep1Mass + xl.getMass() + deadEndMolecule.getMass();
			break;
		case INTRAPEPTIDE:
			mass = pep1Mass + xl.getMass();
			break;
		case INTERPEPTIDE:
			mass = pep1Mass + pep2Mass + xl.getMass() - Settings.Proton();
			break;
		}
	}

	/**
	 * Gets the mass of this cross-link candidate as a double.
	 */
	public double getRealMass() {
		return mass / 1E08;
	}

	/**
	 * Gets one of the peptides that form this cross-link candidate.
	 * @param ofPeptide - true for the first peptide, false for the second one
	 */
	public Peptide getPeptide(boolean ofPeptide) {
		return ofPeptide ? pep1 : pep2;
	}

	/**
	 * Creates a string to identify this candidate.
	 */
	@Override
	public String toString() {
		switch (crossLinkType) {
		case DEADEND:
			return String.format("%s\t%s\t%s dead-end", getRealMass(), xl.getName(), pep1.getSequence());
		case INTRAPEPTIDE:
			return String.format("%s\t%s\t%s intrapeptidal", getRealMass(), xl.getName(), pep1.getSequence());
		case INTERPEPTIDE:
			return String.format("%s\t%s\t%s with %s", getRealMass(), xl.getName(), pep1.getSequence(), pep2.getSequence());
		}
		return " ";
	}

	public static String toListHeader() {
		return "monoisotopic mass;M+H+;Peptide 1;Position;Peptide2;Position";
	}

	/**
	 * Creates a string to identify this candidate in a ";" delimited list.
	 */
	public String toListEntry() {
		switch (crossLinkType) {
		case DEADEND:
			// The first column subtracts a proton from the stored mass, and the second column is
			// the stored mass itself, matching the header's monoisotopic and M+H+ columns.
			return String.format("%s;%s;%s;%s;%s;%s", getRealMass() - Settings.ProtonRealMass(), getRealMass(), pep1.getSequence(), pep1.getPosition(), "dead-end", "");
		case INTRAPEPTIDE:
			return String.format("%s;%s;%s;%s;%s;%s", getRealMass() - Settings.ProtonRealMass(), getRealMass(), pep1.getSequence(), pep1.getPosition(), "intrapeptidal", "");
		case INTERPEPTIDE:
			return String.format("%s;%s;%s;%s;%s;%s", getRealMass() - Settings.ProtonRealMass(), getRealMass(), pep1.getSequence(), pep1.getPosition(), pep2.getSequence(),
					pep2.getPosition());
		}
		return " ";
	}

	/**
	 * Creates a filename for this cross-link candidate, based on its two peptides.
	 */
	public String toFileName() {
		switch (crossLinkType) {
		case DEADEND:
			// Dead ends are suffixed [h] and intrapeptide links [i]. When a folder is set, the
			// name is prefixed with the six-digit folder and the platform separator.
			if (folder == 0)
				return String.format("%s-%s", pep1.getSequence(), "[h]");
			else
				return getFolder() + File.separator + String.format("%s-%s", pep1.getSequence(), "[h]");
		case INTRAPEPTIDE:
			if (folder == 0)
				return String.format("%s-%s", pep1.getSequence(), "[i]");
			else
				return getFolder() + File.separator + String.format("%s-%s", pep1.getSequence(), "[i]");
		case INTERPEPTIDE:
			if (folder == 0)
				return String.format("%s-%s", pep1.getSequence(), pep2.getSequence());
			else
				return getFolder() + File.separator + String.format("%s-%s", pep1.getSequence(), pep2.getSequence());
		}
		return " ";
	}

	/**
	 * Creates the specified cross-link product ion
	 * @param type - the ion type
	 * @param x - the fragment number
	 * @param ofPeptide - of which peptide should the fragment originate
	 * @param linkPos - the link positions
	 * @param charge - the charge
	 */
	public Ion getIon(char type, int x, boolean ofPeptide, LinkPositions linkPos, int charge) {
		switch (crossLinkType) {
		// Only the fragment containing the link position carries the linker plus the dead-end
		// molecule. N-terminal ions qualify when x >= linkPosition. C-terminal ions count from the
		// other end, so with length 10 and x 2, residue 7 is reached.
		case DEADEND: {
			int linkPosition = (ofPeptide ? linkPos.getIntPos1() : linkPos.getIntPos2());
			Peptide thisPeptide = getPeptide(ofPeptide);
			long additionalMass = 0;
			int peplength = thisPeptide.getSequence().length();
			IonType ionType = IonType.getIonType(type);
			if (ionType.isNTerminal()) // N-terminal
			{
				if (x >= linkPosition)
					additionalMass = deadEndMolecule.getMass() + getLinker().getMass();
			} else {
				if (peplength - x - 1 <= linkPosition)
					additionalMass = deadEndMolecule.getMass() + getLinker().getMass();
			}
			// Charge is clamped to at least 1.
			if (charge < 1)
				charge = 1;
			int pep;
			String pepLetter;
			Molecules.Ion pepIon = thisPeptide.getIon(type, x);
			if (pepIon == null)
				return null;
			if (ofPeptide) {
				pep = 1;
				pepLetter = pep1Letter;
			}
			else {
				pep = 2;
				pepLetter = pep2Letter;
			}
			return new Ion(pepIon, charge, additionalMass, pep, pepLetter);
		}
		case INTRAPEPTIDE: {
			// The two link ends are ordered so that linkPos1 <= linkPos2, whichever order the
			// caller passed.
			int linkPos1 = Math.min(linkPos.getIntPos1(), linkPos.getIntPos2());
			int linkPos2 = Math.max(linkPos.getIntPos1(), linkPos.getIntPos2());
			Peptide thisPeptide = getPeptide(ofPeptide);
			long additionalMass = 0;
			int peplength = thisPeptide.getSequence().length();
			IonType ionType = IonType.getIonType(type);
			if (ionType.isNTerminal()) // N-terminal
			{
				// A fragment that contains exactly one end of an intrapeptide link would split the
				// loop, so null is returned. A fragment containing both ends carries the linker
				// mass.
				if (x >= linkPos1) {
					if (x < linkPos2)
						return null;
					additionalMass = getLinker().getMass();
				} 
			} else {
				if (peplength - x - 1 <= linkPos2) {
					if (peplength - x - 1 > linkPos1)
						return null;
					additionalMass = getLinker().getMass();
				} 	
			}
			if (charge < 1)
				charge = 1;
			int pep;
			String pepLetter;
			if (ofPeptide) {
				pep = 1;
				pepLetter = pep1Letter;
			}
			else {
				pep = 2;
				pepLetter = pep2Letter;
			}
			Molecules.Ion pepIon = thisPeptide.getIon(type, x);
			if (pepIon == null)
				return null;
			return new Ion(pepIon, charge, additionalMass, pep, pepLetter);
		}
		case INTERPEPTIDE: {
			int linkPosition = (ofPeptide ? linkPos.getIntPos1() : linkPos.getIntPos2());
			Peptide thisPeptide = getPeptide(ofPeptide);
			Peptide otherPeptide = getPeptide(!ofPeptide);
			long additionalMass = 0;
			int peplength = thisPeptide.getSequence().length();
			IonType ionType = IonType.getIonType(type);
			if (ionType.isNTerminal()) // N-terminal
			{
				// A fragment holding the link carries the whole other peptide plus the linker,
				// with one proton removed as in the constructor.
				if (x >= linkPosition)
					additionalMass = otherPeptide.getMass() + getLinker().getMass() - Settings.Proton();
			} else {
				if (peplength - x - 1 <= linkPosition)
					additionalMass = otherPeptide.getMass() + getLinker().getMass() - Settings.Proton();
			}
			if (charge < 1)
				charge = 1;
			int pep;
			String pepLetter;
			if (ofPeptide) {
				pep = 1;
				pepLetter = pep1Letter;
			}
			else {
				pep = 2;
				pepLetter = pep2Letter;
			}
			Molecules.Ion pepIon = thisPeptide.getIon(type, x);
			if (pepIon == null)
				return null;
			return new Ion(pepIon, charge, additionalMass, pep, pepLetter);
		}
		default: return null;
		}
	}
}
