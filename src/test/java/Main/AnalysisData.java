package Main;

import Central.Candidate;
import Central.Job;
import Central.LinkPositions;

import FileHandler.SettingsHandler;

import GUI.JobQueueFrame;

import Molecules.Molecule;
import Molecules.Peptide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * A small job for the analysis: three proteins and an MGF file whose spectra are built from the
 * theoretical ions of an interpeptide, a dead-end and an intrapeptide cross-link, plus a
 * spectrum that matches nothing and one without charge.
 */
public class AnalysisData {
	public static final String FASTA = ">PROTA first protein\nGSAEQLGEKAVDRFTNYQGK\n>PROTB\nTLDEVWKYSNPHAGR\n>PROTC\nHVEFAKPLTDRNGVYLSKWEAGR\n";

	public static Peptide peptide(String protein, String residues) {
		// Takes the first header starting with the name; the sequence must sit on one line.
		String fasta = FASTA.substring(FASTA.indexOf(">" + protein));
		String sequence = fasta.split("\n")[1];
		for (Peptide pep : Peptide.digest(protein, sequence, false))
			if (pep.getSequence().equals("{" + residues + "}"))
				return pep;
		// Fails when the current digest settings do not produce the peptide.
		throw new AssertionError(residues);
	}

	/**
	 * The MGF block of the b and y ions (charge 1 and 2) of a candidate with these link positions,
	 * each with two weak noise peaks beside it.
	 */
	public static String spectrum(String title, Candidate cand, LinkPositions pos, int charge) {
		StringBuilder mgf = new StringBuilder("BEGIN IONS\nTITLE=" + title + "\n");
		// Charge 0 writes no CHARGE line and computes PEPMASS as for charge 1.
		int z = Math.max(1, charge);
		// m/z = (M+H+ + (z-1)·proton)/z; at z = 3 that adds two protons and divides by 3.
		mgf.append("PEPMASS=" + (cand.getRealMass() + (z - 1) * Settings.ProtonRealMass()) / z + "\n");
		mgf.append(charge > 0 ? "CHARGE=" + charge + "+\n" : "");
		int i = 0;
		for (boolean ofPeptide : new boolean[] { true, false })
			for (char type : "by".toCharArray())
				for (int x = 1; x < cand.getPeptide(ofPeptide).getSequence().length() - 2; x++)
					for (int c = 1; c <= 2; c++)
						if (cand.getIon(type, x, ofPeptide, pos, c) != null) {
							double mz = cand.getIon(type, x, ofPeptide, pos, c).getRealMass();
							// Intensities cycle from 100 to 322 in steps of 37. The noise peaks
							// sit 0.41 below and 0.37 above at 10.
							mgf.append(mz + " " + (100 + 37 * (i++ % 7)) + "\n" + (mz - 0.41) + " 10\n" + (mz + 0.37) + " 10\n");
						}
		return mgf.append("END IONS\n").toString();
	}

	/**
	 * Writes the settings (standard ones), FASTA and MGF files into dir; returns the job.
	 */
	public static Job write(Path dir) throws Exception {
		SettingsHandler.loadStandardSettings();
		// Chosen before saving, so the job's settings file uses crosslinker 0.
		Settings.setUsedXl(0);
		String settings = dir.resolve("run.ssf").toString();
		Settings.save(settings);
		Files.writeString(dir.resolve("run.fasta"), FASTA);
		// The first dead-end molecule of the standard settings.
		Molecule water = Settings.getDeadEndMolecule().get(0);
		Candidate inter = new Candidate(peptide("PROTA", "GSAEQLGEKAVDR"), peptide("PROTB", "TLDEVWKYSNPHAGR"), Settings.getUsedCrosslinker(), false);
		Candidate deadEnd = new Candidate(peptide("PROTC", "HVEFAKPLTDR"), Settings.getUsedCrosslinker(), false, Candidate.DEADEND, water);
		Candidate intra = new Candidate(peptide("PROTC", "NGVYLSKWEAGR"), Settings.getUsedCrosslinker(), false, Candidate.INTRAPEPTIDE, null);
		// "nocharge" reuses the interpeptide candidate.
		String mgf = spectrum("inter", inter, new LinkPositions(0, "K9", "K7"), 3) + spectrum("deadend", deadEnd, new LinkPositions(0, "K6", "00"), 2)
				+ spectrum("intra", intra, new LinkPositions(0, "Y4", "K7"), 2)
				+ "BEGIN IONS\nTITLE=nothing\nPEPMASS=777.3\nCHARGE=2+\n200.1 50\n300.2 80\n450.3 20\nEND IONS\n"
				+ spectrum("nocharge", inter, new LinkPositions(0, "K9", "K7"), 0);
		Files.writeString(dir.resolve("run.mgf"), mgf);
		return new Job(dir.resolve("run.fasta").toString(), settings, dir.resolve("run.mgf").toString(), dir.resolve("run.zhrs").toString());
	}

	/**
	 * Runs the jobs as the Start button of the job queue does and waits for them.
	 */
	public static void runQueue(JobQueueFrame frame, ArrayList<Job> jobs) throws Exception {
		// Reaches the private members model, task and startQueue by name, so renaming any of them
		// breaks this.
		Field model = JobQueueFrame.class.getDeclaredField("model");
		model.setAccessible(true);
		Method setQueue = model.getType().getMethod("setQueue", ArrayList.class);
		setQueue.setAccessible(true);
		setQueue.invoke(model.get(frame), jobs);
		Method start = JobQueueFrame.class.getDeclaredMethod("startQueue", int.class);
		start.setAccessible(true);
		start.invoke(frame, 0);
		Field task = JobQueueFrame.class.getDeclaredField("task");
		// Future.get() blocks until the task finishes and rethrows its failure as
		// ExecutionException.
		task.setAccessible(true);
		((Future<?>) task.get(frame)).get();
	}
}
