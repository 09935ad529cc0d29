/*
 * Checks how a Result matches a dead-end candidate's theoretical ions against small MGF spectra:
 * which neutral losses are looked for, the fragment tolerance, the prescore limit and score depth,
 * the ranking of link positions, and the decoy counts behind the FDR. The standard settings are
 * saved once to a temporary file and reloaded before every test, so setter calls in one test
 * cannot leak into the next. The expected peaks are always computed from the candidate's own ions.
 */
package Central;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import FileHandler.MassDataHandler;
import FileHandler.MassDataHandler.Spectrum;
import FileHandler.SettingsHandler;

import Main.Settings;

import Molecules.Molecule;
import Molecules.Peptide;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultTest {
	@TempDir
	Path dir;
	private Candidate deadEnd;
	private LinkPositions atK;

	private static Path defaults;

	@BeforeAll
	static void keepTheDefaults(@TempDir Path tmp) {
		SettingsHandler.loadStandardSettings();
		defaults = tmp.resolve("defaults.ssf");
		Settings.save(defaults.toString());
	}

	@BeforeEach
	void settings() {
		SettingsHandler.loadSettings(defaults.toString());
		// Rebuilt after every reload because it takes the crosslinker of the settings that are
		// current at construction.
		deadEnd = new Candidate(new Peptide("{GSKGR}", "P", 1, 5, false), Settings.getUsedCrosslinker(), false, Candidate.DEADEND, new Molecule("H2O"));
		atK = new LinkPositions(0, "K3", "00");
	}

	/**
	 * A singly charged spectrum of the given m/z values (intensity 100) and ten weak noise peaks.
	 */
	private Spectrum spectrum(double... mz) throws Exception {
		// PEPMASS is the candidate's own real mass at charge 1. The matched peaks have intensity
		// 100 against ten noise peaks of intensity 1 at 1000.5 to 1009.5.
		StringBuilder mgf = new StringBuilder("BEGIN IONS\nTITLE=t\nPEPMASS=" + deadEnd.getRealMass() + "\nCHARGE=1+\n");
		for (double peak : mz)
			mgf.append(peak + " 100\n");
		for (int i = 0; i < 10; i++)
			mgf.append((1000.5 + i) + " 1\n");
		// Each call overwrites the same s.mgf, and only its first spectrum is returned.
		Files.writeString(dir.resolve("s.mgf"), mgf.append("END IONS\n"));
		return MassDataHandler.readMGF(dir.resolve("s.mgf").toString()).get(0);
	}

	private double y1() {
		// The singly charged y1 of the first peptide at K3; the water losses below are subtracted
		// from this mass.
		return deadEnd.getIon('y', 1, true, atK, 1).getRealMass();
	}

	/**
	 * A sorted set, so the same loss found on several ions counts once. As the assertions show, an
	 * ion without loss has a single space as its label.
	 */
	private Set<String> losses(Spectrum spectrum) {
		Set<String> losses = new TreeSet<>();
		for (IdentifiedIon ion : new Result(deadEnd, spectrum).getIdentifiedIons())
			losses.add(ion.getIon().getLoss());
		return losses;
	}

	@Test
	void lossesFollowTheLossSettingAndStopAtTheIonsLimit() throws Exception {
		double water = new Molecule("H2O").getRealMass();
		// The peaks are y1, y1 minus one water and y1 minus two waters. Max loss 1 matches only
		// the first two, 2 adds the double loss, and loss setting 1 keeps only the unmodified ion.
		Spectrum spectrum = spectrum(y1(), y1() - water, y1() - 2 * water);
		Settings.setMaxLoss(1);
		assertEquals(Set.of(" ", "-H2O"), losses(spectrum));
		Settings.setMaxLoss(2);
		assertEquals(Set.of(" ", "-H2O", "-H2O-H2O"), losses(spectrum));
		Settings.setLossSetting(1);
		assertEquals(Set.of(" "), losses(spectrum));
		// with losses of identified ions only, an unmatched ion's losses are not looked for
		Settings.setLossSetting(2);
		// Only the watered peak is present here. Setting 2 finds nothing because y1 itself is
		// unmatched, while setting 3 finds the loss on its own.
		assertEquals(Set.of(), losses(spectrum(y1() - water)));
		Settings.setLossSetting(3);
		assertEquals(Set.of("-H2O"), losses(spectrum(y1() - water)));
	}

	@Test
	void matchesLieWithinTheFragmentTolerance() throws Exception {
		// 0.002 Da is about 11 ppm of y1
		Spectrum spectrum = spectrum(y1() + 0.002);
		// Outside the standard fragment tolerance but inside 20 ppm; in absolute units (false)
		// 0.001 Da excludes it again.
		assertEquals(Set.of(), losses(spectrum));
		Settings.setPrecisionMS2(20);
		assertEquals(Set.of(" "), losses(spectrum));
		Settings.setMS2Unit(false);
		Settings.setPrecisionMS2(0.001);
		assertEquals(Set.of(), losses(spectrum));
	}

	@Test
	void prescoreAndScoreDepth() throws Exception {
		Spectrum spectrum = spectrum(y1());
		// One y1 among noise scores 1. A prescore limit of 0.99 rejects the result as -1, and
		// score depth 0 gives 0.
		assertEquals(1, new Result(deadEnd, spectrum).getScore());
		Settings.setPreScoreLimit(0.99);
		assertEquals(-1, new Result(deadEnd, spectrum).getScore());
		Settings.setScoreDepth(0);
		assertEquals(0, new Result(deadEnd, spectrum).getScore());
	}

	@Test
	void linkPositionsComeBestFirstWithTheirChance() throws Exception {
		ArrayList<Double> peaks = new ArrayList<>();
		// Plants b1 to b3 and y1 to y3 at K3. Positions come sorted by score, and the last field
		// is each score's share of their sum: 6, 4 and 3 total 13, so 6/13 gives 46, 4/13 gives 31
		// and 3/13 gives 23.
		for (char type : "by".toCharArray())
			for (int x = 1; x <= 3; x++)
				peaks.add(deadEnd.getIon(type, x, true, atK, 1).getRealMass());
		Result result = new Result(deadEnd, spectrum(peaks.stream().mapToDouble(Double::doubleValue).toArray()));
		assertEquals("[6~K3~00~46, 4~S2~00~31, 3~{0~00~23]", result.getLinkPosition().toString());
		// S is a site of the second specificity only
		Settings.setDeadEndSite(1);
		// With dead-end site setting 1, only two positions remain for a lone y1.
		assertEquals(2, new Result(deadEnd, spectrum(y1())).getLinkPosition().size());
	}

	@Test
	void decoyAnalysisCountsEveryScoreAndFindsTheScoreAtTheFdr() {
		DecoyContainer container = new DecoyContainer();
		// Targets score 2, 4, 6, 8 and 10; decoys score -1, 3 and 5.
		for (int score = 2; score <= 10; score += 2)
			container.addData(score, "d" + score, Candidate.INTERPEPTIDE);
		for (int score : new int[] { -1, 3, 5 })
			container.addDecoy(score, "x" + score, Candidate.INTERPEPTIDE);
		// getNegatives is indexed by score and counts the decoys at each score.
		Decoy decoy = container.getDecoyAnalysis(Candidate.INTERPEPTIDE);
		// a prescored -1 falls in bin 0
		assertEquals(List.of(1, 1, 1), List.of(decoy.getNegatives()[0], decoy.getNegatives()[3], decoy.getNegatives()[5]));
		// at 4 and above: 1 decoy of 4 targets (25 %); at 6 and above none
		assertEquals(0.25, decoy.getFDR(4));
		// At 4 and above, one decoy (5) faces four targets, giving 0.25. At 5 it is still one
		// decoy against three targets (0.33), so 6, with no decoys left, is returned for 0.2.
		assertEquals(6, decoy.getScore(0.2));
	}
}
