/*
 * Checks how Peptide.digest splits a protein sequence under the protease sites, length limits and
 * variable modifications held in the static Settings, and how a Peptide computes fragment ion and
 * loss masses. Every test changes Settings, so settings() resets it before each one. The helper
 * sequences() turns a digest result into a set of sequences for comparison.
 */
package Molecules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import FileHandler.SettingsHandler;

import Main.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PeptideTest {

	/**
	 * Settings is static and shared by all tests, so sites, modifications, digest modes and length
	 * limits are reset here to keep each test from seeing another's changes.
	 */
	@BeforeEach
	void settings() {
		SettingsHandler.loadStandardSettings();
		Settings.sites.clear();
		Settings.modArrayList.clear();
		Settings.setUnspecificDigest(false);
		Settings.setSemiUnspecificDigest(false);
		Settings.setMinPepLength(1);
		Settings.setMaxPepLength(30);
	}

	/**
	 * A TreeSet drops order and duplicates, so assertions compare only which sequences were
	 * produced.
	 */
	private static Set<String> sequences(List<Peptide> peptides) {
		Set<String> sequences = new TreeSet<>();
		for (Peptide pep : peptides)
			sequences.add(pep.getSequence());
		return sequences;
	}

	/**
	 * get() throws if no peptide has the sequence, which fails the calling test.
	 */
	private static Peptide find(List<Peptide> peptides, String sequence) {
		return peptides.stream().filter(p -> p.getSequence().equals(sequence)).findFirst().get();
	}

	@Test
	void digestCutsAtSitesUnlessBlockedAndUpToTheirMissedCleavages() {
		Settings.addSite(new ProteaseSite("K?", 0, "P", false));
		// In GGKGGKPGGDGG the K at 3 cuts, the K before P does not, and the cut falls before D,
		// giving GGK, GGKPGG and DGG.
		Settings.addSite(new ProteaseSite("?D", 0, "", false));
		assertEquals(Set.of("{GGK}", "{GGKPGG}", "{DGG}"), sequences(Peptide.digest("P", "GGKGGKPGGDGG", false)));
		// One allowed missed cleavage adds GGKGGKPGG, which joins two neighbouring pieces across
		// the skipped K cut.
		Settings.sites.set(0, new ProteaseSite("K?", 1, "P", false));
		assertEquals(Set.of("{GGK}", "{GGKPGG}", "{DGG}", "{GGKGGKPGG}"), sequences(Peptide.digest("P", "GGKGGKPGGDGG", false)));
		Peptide pep = find(Peptide.digest("P", "GGKGGKPGGDGG", true), "{GGKPGG}");
		// From and to are 1-based inclusive residue positions: G4 through G9 of the protein.
		assertEquals(List.of(4, 9, true), List.of(pep.getFrom(), pep.getTo(), pep.getDecoy()));
	}

	@Test
	void proteinStartSiteLengthLimitsAndForbiddenLinkPositions() {
		Settings.addSite(new ProteaseSite("{M?", 1, "", false));
		Settings.addSite(new ProteaseSite("K?", 0, "", true));
		ArrayList<Peptide> peptides = Peptide.digest("P", "MAAKGG", false);
		assertEquals(Set.of("{M}", "{MAAK}", "{AAK}", "{GG}"), sequences(peptides));
		Peptide aak = find(peptides, "{AAK}"), gg = find(peptides, "{GG}"), maak = find(peptides, "{MAAK}");
		// '{' after the protein-start cut, not after a K; '}' only at the protein end; the cut K
		assertEquals(List.of(false, false, true, true), List.of(aak.isForbidden(0), aak.isForbidden(1), aak.isForbidden(3), aak.isForbidden(4)));
		// Index 0 of GG is its '{', which directly follows the cut K.
		assertEquals(List.of(true, false), List.of(gg.isForbidden(0), gg.isForbidden(3)));
		assertFalse(maak.isForbidden(0));
		// Limits count residues without the braces: {M} (1) and {MAAK} (4) fall outside 2..3.
		Settings.setMinPepLength(2);
		Settings.setMaxPepLength(3);
		assertEquals(Set.of("{AAK}", "{GG}"), sequences(Peptide.digest("P", "MAAKGG", false)));
	}

	@Test
	void unspecificDigestsTakeEverySpanWithinTheLimits() {
		Settings.setMinPepLength(2);
		Settings.setMaxPepLength(3);
		Settings.setUnspecificDigest(true);
		// With every span of 2 to 3 residues taken from AGST, there are three pairs and two
		// triples.
		assertEquals(Set.of("{AG}", "{GS}", "{ST}", "{AGS}", "{GST}"), sequences(Peptide.digest("P", "AGST", false)));
		Settings.setUnspecificDigest(false);
		Settings.setSemiUnspecificDigest(true);
		Settings.addSite(new ProteaseSite("K?", 0, "", false));
		// at least one end at a cut or at the protein end
		assertEquals(Set.of("{GA}", "{GAK}", "{AK}", "{KST}", "{ST}"), sequences(Peptide.digest("P", "GAKST", false)));
	}

	@Test
	void variableModificationsReplaceUpToTheirMaximum() {
		Settings.addVarModification(new Modification('M', 'm', 1));
		// A maximum of 1 gives the unmodified peptide and each single M→m swap, but never mAmK.
		assertEquals(Set.of("{MAMK}", "{mAMK}", "{MAmK}"), sequences(Peptide.digest("P", "MAMK", false)));
	}

	@Test
	void fragmentIonsAndTheirLosses() {
		Peptide pep = new Peptide("{GAK}", "P", 1, 3, false);
		// G + A + proton, and K + H2O + proton
		assertEquals(129.0658539, pep.getIon('b', 2).getMass() / 1E8, 1E-6);
		// Ion masses are held scaled by 1E8, while getRealMass returns plain units.
		assertEquals(147.1128041, pep.getIon('y', 1).getMass() / 1E8, 1E-6);
		assertEquals(57.0214637 + 71.0371138 + 128.0949630 + 18.0105647 + 1.0072764, pep.getRealMass(), 1E-6);
		// A b ion of all three residues and a y ion of zero residues are both out of range and
		// give null.
		assertNull(pep.getIon('b', 3));
		assertNull(pep.getIon('y', 0));
		Ion loss = pep.getIon('y', 1).waterloss().amineloss();
		assertEquals(147.1128041 - 18.0105647 - 17.0265491, loss.getMass() / 1E8, 1E-6);
		// The reported mass loss 35 is the water plus ammonia loss (18.01 + 17.03) rounded.
		assertEquals(List.of("-H2O-NH3", 35, 0.25), List.of(loss.getLoss(), loss.getMassLoss(), loss.getProbability()));
		assertEquals(" ", pep.getIon('y', 1).getLoss());
		assertTrue(new Peptide(0, new Molecule("H2O")).getProtein().equals("H2O"));
	}
}
