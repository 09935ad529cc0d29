/*
 * Tests the analysis end to end and in parts: the queue run over the AnalysisData job, decoy
 * proteins for each decoy type, precursor matching with an isotope offset, and the queue's guard
 * against a second start while rows are removed from its table. JobQueueFrame's model, task and
 * startQueue are private and reached by reflection. The task field holds the Future that a test
 * waits on for the run to end.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.Candidate;
import Central.Job;

import FileHandler.MassDataHandler;
import FileHandler.MassDataHandler.Spectrum;
import FileHandler.SettingsHandler;

import GUI.JobQueueFrame;

import Molecules.CrossLinker;
import Molecules.Peptide;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalysisTest {
	@TempDir
	Path dir;

	@Test
	void queueRunWritesAResultForEachBuiltSpectrum() throws Exception {
		Job job = AnalysisData.write(dir);
		ArrayList<Job> jobs = new ArrayList<>(List.of(job));
		// Five spectra are written, but only three give results: the unmatched one and the one
		// without charge do not.
		AnalysisData.runQueue(new JobQueueFrame(), jobs);
		assertEquals("Done", job.getStatus());
		List<String> lines = Files.readAllLines(Path.of(job.getOutputFile()));
		List<String> results = lines.subList(lines.indexOf("RESULTS") + 1, lines.lastIndexOf("END"));
		assertEquals(3, results.size());
		// Column 0 is the title, 6 and 7 the first sequence and protein, 11 and 12 the second, and
		// 16 holds score~site~site~share as in ResultTest. Column 4 reads 2, 0 and 1 for the
		// inter, dead-end and intra links.
		String[] inter = results.get(0).split("\t"), deadEnd = results.get(1).split("\t"), intra = results.get(2).split("\t");
		assertEquals(List.of("inter", "2", "{GSAEQLGEKAVDR}", "PROTA", "0", "{TLDEVWKYSNPHAGR}", "PROTB", "0"),
				List.of(inter[0], inter[4], inter[6], inter[7], inter[10], inter[11], inter[12], inter[15]));
		assertTrue(inter[16].matches("\\d+~K9~K7~\\d+"), inter[16]);
		// A dead end has 0 in column 11 and its dead-end molecule, H2O, in column 12.
		assertEquals(List.of("deadend", "0", "{HVEFAKPLTDR}", "0", "H2O"), List.of(deadEnd[0], deadEnd[4], deadEnd[6], deadEnd[11], deadEnd[12]));
		assertTrue(deadEnd[16].contains("~K6~00~"), deadEnd[16]);
		assertEquals(List.of("intra", "1", "{NGVYLSKWEAGR}", "1"), List.of(intra[0], intra[4], intra[6], intra[11]));
		assertTrue(intra[16].contains("~K7~"), intra[16]);
		// Only spectra with a result are copied into the output file.
		assertTrue(lines.contains("TITLE=intra") && !lines.contains("TITLE=nothing") && !lines.contains("TITLE=nocharge"));
	}

	private static char[] sorted(String s) {
		char[] chars = s.toCharArray();
		Arrays.sort(chars);
		return chars;
	}

	@Test
	void decoysShuffleKeepingSitesShuffleOrReverseTheSameWayEachRun() {
		SettingsHandler.loadStandardSettings();
		String protein = "GSAEQLGEKAVDRFTNYQGKWLLPHM";
		// Under the standard decoy type the same protein always gives the same decoy. It is a
		// permutation that differs from the protein.
		String kept = JStavroX.decoy(protein);
		assertEquals(kept, JStavroX.decoy(protein));
		assertTrue(!kept.equals(protein) && Arrays.equals(sorted(protein), sorted(kept)));
		// The assertion holds for both truth values, so every K and R stays in place.
		for (int i = 0; i < protein.length(); i++)
			assertEquals(protein.charAt(i) == 'K' || protein.charAt(i) == 'R', kept.charAt(i) == protein.charAt(i) && "KR".indexOf(kept.charAt(i)) >= 0);
		Settings.setDecoyType(1);
		// Type 1 shuffles without kept sites, so it differs from type 0; type 2 reverses the
		// sequence.
		String shuffled = JStavroX.decoy(protein);
		assertTrue(!shuffled.equals(kept) && Arrays.equals(sorted(protein), sorted(shuffled)));
		Settings.setDecoyType(2);
		assertEquals(new StringBuilder(protein).reverse().toString(), JStavroX.decoy(protein));
	}

	@Test
	void precursorsMatchByChargeAndIsotopeOffset() throws Exception {
		SettingsHandler.loadStandardSettings();
		ArrayList<Peptide> peptides = Peptide.digest("PROTC", "HVEFAKPLTDR", false);
		long[] masses = { peptides.get(0).getMass() };
		ArrayList<CrossLinker> linkers = new ArrayList<>(List.of(Settings.getUsedCrosslinker()));
		Candidate deadEnd = new Candidate(peptides.get(0), Settings.getUsedCrosslinker(), false, Candidate.DEADEND, Settings.getDeadEndMolecule().get(0));
		// the second isotope peak of the doubly charged precursor was picked
		double mz = (deadEnd.getRealMass() + Settings.getIsotopicDist() + Settings.ProtonRealMass()) / 2;
		// The m/z is (M + isotope spacing + proton) / 2, where M is the singly charged real mass.
		// It matches only when an isotope deviation of 1 is allowed.
		Files.writeString(dir.resolve("p.mgf"), "BEGIN IONS\nPEPMASS=" + mz + "\nCHARGE=2+\n100 1\nEND IONS\n");
		Spectrum spectrum = MassDataHandler.readMGF(dir.resolve("p.mgf").toString()).get(0);
		assertEquals(0, JStavroX.candidates(spectrum, peptides, masses, linkers).size());
		Settings.setIsotopicDev(1);
		List<Candidate> found = JStavroX.candidates(spectrum, peptides, masses, linkers);
		assertEquals(1, found.size());
		assertEquals(Candidate.DEADEND, found.get(0).getCrossLinkType());
	}

	@Test
	void aRunningQueueIsNotStartedTwiceAndFollowsTheRowsLeftInTheTable() throws Exception {
		Job first = AnalysisData.write(dir);
		Job second = new Job(first.getFastaFile(), first.getSettingsFile(), first.getMassFile(), dir.resolve("second.zhrs").toString());
		Job third = new Job(first.getFastaFile(), first.getSettingsFile(), first.getMassFile(), dir.resolve("third.zhrs").toString());
		JobQueueFrame frame = new JobQueueFrame();
		Field modelField = JobQueueFrame.class.getDeclaredField("model"), taskField = JobQueueFrame.class.getDeclaredField("task");
		modelField.setAccessible(true);
		taskField.setAccessible(true);
		TableModel model = (TableModel) modelField.get(frame);
		Method setQueue = model.getClass().getMethod("setQueue", ArrayList.class), removeJob = model.getClass().getDeclaredMethod("removeJob", int.class);
		Method start = JobQueueFrame.class.getDeclaredMethod("startQueue", int.class);
		for (AccessibleObject member : new AccessibleObject[] { setQueue, removeJob, start })
			member.setAccessible(true);
		setQueue.invoke(model, new ArrayList<>(List.of(first, second, third)));
		// Records whether any table event fired off the event thread.
		boolean[] offEventThread = { false };
		model.addTableModelListener(e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread());
		start.invoke(frame, 0);
		Object task = taskField.get(frame);
		// A second start while the task runs must leave the same task in place.
		start.invoke(frame, 0);
		assertSame(task, taskField.get(frame));
		// the first job, once it runs, and the last one are deleted
		while (first.getStatus().equals("waiting"))
			Thread.sleep(1);
		// Row 2 is removed before row 0, because removing row 0 first would shift the third job to
		// index 1.
		SwingUtilities.invokeAndWait(() -> {
			try {
				removeJob.invoke(model, 2);
				removeJob.invoke(model, 0);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		((Future<?>) task).get();
		// One row is left, showing second's output as a shortened path, and both queued jobs still
		// present are Done. The removed third never ran and wrote no file.
		assertEquals(List.of(1, ".../second.zhrs", "Done", "Done", "waiting"),
				List.of(model.getRowCount(), model.getValueAt(0, 3), model.getValueAt(0, 4), first.getStatus(), third.getStatus()));
		assertTrue(Files.size(Path.of(second.getOutputFile())) > 0 && !Files.exists(Path.of(third.getOutputFile())));
		assertFalse(offEventThread[0]);
	}
}
