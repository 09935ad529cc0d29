/*
 * Runs one cross-link search. It loads the job's settings file into the static Settings, reads the
 * FASTA and MGF files, and digests each protein, and its decoy when decoys are on, into peptides
 * sorted by M+H+. For each spectrum, candidates matches peptides by precursor mass, and only the
 * best-scoring result that has a link position is kept. Those best scores feed a DecoyContainer,
 * whose per-type FDR thresholds and the score cut-off filter the results before they are written.
 * terminateAnalysis may be called from another thread; the spectrum loop checks its flag before
 * each spectrum.
 */
package Main;

import Central.Candidate;
import Central.DecoyContainer;
import Central.Result;

import FileHandler.MassDataHandler;
import FileHandler.MassDataHandler.Spectrum;

import GUI.JobQueueFrame;
import GUI.MessageWindow;

import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.Molecule;
import Molecules.Peptide;
import Molecules.ProteaseSite;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The analysis of one job: digests the proteins of the FASTA file, finds the cross-link
 * candidates of each MGF spectrum by precursor mass, scores them and writes the result file.
 */
public class JStavroX {
	private String massFile, fastaFile, settingsFile, outputFile;
	/**
	 * volatile so that a stop request set from another thread is seen by the spectrum loop.
	 */
	private volatile boolean terminated = false;

	/**
	 * The leading number is taken as the job queue passes it; the analysis does not read it.
	 */
	public JStavroX(int number, String massFile, String fastaFile, String settingsFile, String outputFile) {
		this.massFile = massFile;
		this.fastaFile = fastaFile;
		this.settingsFile = settingsFile;
		this.outputFile = outputFile;
	}

	public void terminateAnalysis() {
		terminated = true;
	}

	public static String longToTime(long ms) {
		// Example: 3725000 ms gives s = 3725, so 3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 = 5,
		// written "01:02:05"; hours do not wrap, so 90000000 ms gives "25:00:00".
		long s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/**
	 * Runs the analysis and reports its progress to the task; the number is taken as the job queue
	 * passes it. Returns true when the analysis was stopped or its files could not be read.
	 */
	public boolean initiateAnalysis(JobQueueFrame.Task task, int number) {
		long start = System.currentTimeMillis();
		// Everything below reads these settings, including the amino acid masses that Peptide
		// sums, so they must be loaded first.
		Settings.load(settingsFile);
		LinkedHashMap<String, String> proteins;
		ArrayList<Spectrum> spectra;
		try {
			proteins = MassDataHandler.readFasta(fastaFile);
			spectra = MassDataHandler.readMGF(massFile);
		} catch (IOException | RuntimeException e) {
			MessageWindow.showErrorDialog("Error reading " + fastaFile + " or " + massFile, e);
			return true;
		}

		String info = "";
		ArrayList<Peptide> peptides = new ArrayList<>();
		for (Map.Entry<String, String> protein : proteins.entrySet()) {
			String sequence = protein.getValue();
			String unknown = Settings.checkSequence(sequence);
			// A non-null result holds the letters the settings do not know; such a protein is
			// skipped and noted in the info text.
			if (unknown != null) {
				info += "Left out " + protein.getKey() + ", unknown letters: " + unknown + "\n";
				continue;
			}
			// Static modifications rewrite the codes before digestion, so both the peptides and
			// the decoy built from this sequence carry the replaced codes.
			for (Modification mod : Settings.statArrayList)
				sequence = sequence.replace(mod.getFrom(), mod.getTo());
			peptides.addAll(Peptide.digest(protein.getKey(), sequence, false));
			if (Settings.getPerformDecoy())
				peptides.addAll(Peptide.digest(protein.getKey(), decoy(sequence), true));
		}
		// Invariant: masses[i] equals peptides.get(i).getMass() in ascending order, which lets
		// candidates binary search and stop early.
		peptides.sort(Comparator.comparingLong(Peptide::getMass));
		long[] masses = new long[peptides.size()];
		for (int i = 0; i < masses.length; i++)
			masses[i] = peptides.get(i).getMass();
		info += peptides.size() + " peptides, " + spectra.size() + " spectra\n";
		task.setText(info, 0);

		ArrayList<CrossLinker> linkers = new ArrayList<>();
		// An isotopically coded linker is searched in both its light and heavy forms.
		linkers.add(Settings.getUsedCrosslinker());
		if (Settings.getUsedCrosslinker().isIsotopicallyCoded())
			linkers.add(Settings.getUsedCrosslinker().getHeavyLinker());
		ArrayList<Result> results = new ArrayList<>();
		DecoyContainer decoys = new DecoyContainer();
		for (int s = 0; s < spectra.size() && !terminated; s++) {
			Spectrum spectrum = spectra.get(s);
			Result best = null;
			for (Candidate candidate : candidates(spectrum, peptides, masses, linkers)) {
				Result result = new Result(candidate, spectrum);
				// The comparison is strict, so when two results tie on score the first one found
				// stays best.
				if (!result.getLinkPosition().isEmpty() && (best == null || result.getScore() > best.getScore()))
					best = result;
			}
			if (best != null) {
				results.add(best);
				// The decoy and target sides are kept apart by cross-link type, which the FDR step
				// below reads per type.
				if (best.getCandidate().getDecoy())
					decoys.addDecoy(best.getScore(), spectrum.getTitle(), best.getCandidate().getCrossLinkType());
				else
					decoys.addData(best.getScore(), spectrum.getTitle(), best.getCandidate().getCrossLinkType());
			}
			task.setSpectraCount(s + 1);
			task.setThreadProgress();
			task.setText(info + "Spectrum " + (s + 1) + " of " + spectra.size(), System.currentTimeMillis() - start);
		}
		// A stopped run returns before the output is written, so no result file is made.
		if (terminated)
			return true;

		// The thresholds stay 0 unless decoys are run and the FDR is applied; the cross-link type
		// indexes this array, so it must lie in 0..2.
		int[] fdrScore = new int[3];
		if (Settings.getPerformDecoy() && Settings.getApplyFdr())
			for (int type = 0; type < 3; type++)
				fdrScore[type] = decoys.getDecoyAnalysis(type).getScore(Settings.getFdrCutOff());
		results.removeIf(r -> r.getScore() < Settings.getScoreCutOff() || r.getScore() < fdrScore[r.getCandidate().getCrossLinkType()]);

		// The layout is the settings lines, "RESULTS", one line per result, "END", then each
		// result's spectrum; FileWriter overwrites any existing file.
		try (PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)))) {
			for (String line : Settings.getSettingsLines())
				pw.println(line);
			pw.println("RESULTS");
			for (Result result : results)
				pw.println(result.toLine());
			pw.println("END");
			for (Result result : results)
				pw.print(result.getSpectrum());
		} catch (IOException e) {
			MessageWindow.showErrorDialog("Error writing " + outputFile, e);
			return true;
		}
		task.setText(info + results.size() + " results written to " + outputFile + "\nTime elapsed: " + longToTime(System.currentTimeMillis() - start), 0);
		return false;
	}

	/**
	 * The valid candidates whose M+H+ lies within the precursor tolerance of the spectrum's, also
	 * for the precursor less each isotope offset; none for a spectrum without charge.
	 */
	static ArrayList<Candidate> candidates(Spectrum spectrum, ArrayList<Peptide> peptides, long[] masses, ArrayList<CrossLinker> linkers) {
		ArrayList<Candidate> candidates = new ArrayList<>();
		int z = spectrum.getCharge();
		if (z == 0)
			return candidates;
		long proton = Settings.Proton();
		// This gives the singly protonated mass: with a proton mass p, m/z 500.5 at z = 3 gives
		// 1501.5 − 2p, scaled by 1E8 to match the peptide masses.
		long precursor = Math.round((spectrum.getMz() * z - (z - 1) * Settings.ProtonRealMass()) * 1E8);
		for (int n = 0; n <= Settings.getIsotopicDev(); n++) {
			// n runs from 0 to the isotopic deviation inclusive, covering precursors picked on the
			// 1st, 2nd and later isotope peaks.
			long mass = precursor - Math.round(n * Settings.getIsotopicDist() * 1E8);
			// The tolerance is in ppm: 10 ppm at 2000 Da (2E11 scaled) gives 2E11 · 10 / 1E6 =
			// 2E6, which is 0.02 Da.
			long tolerance = Math.round(mass * Settings.getPrecisionMS() / 1E6);
			for (CrossLinker xl : linkers) {
				ArrayList<Candidate> found = new ArrayList<>();
				for (int i = 0; i < masses.length; i++) {
					// Both peptide masses are M+H+ and the pair carries one proton, so mass =
					// (Mi+H) + (Mj+H) + L − H, and the partner is mass − (Mi+H) − L + H.
					long partner = mass - masses[i] - xl.getMass() + proton;
					// The masses rise with i, so the partner falls; once it is below masses[i] −
					// tolerance, every later i would need j < i, which the j ≥ i start excludes.
					if (partner < masses[i] - tolerance)
						break;
					// Starting at i lists each unordered pair once, and j = i allows a peptide
					// linked to itself as a pair.
					for (int j = Math.max(i, lowerBound(masses, partner - tolerance)); j < masses.length && masses[j] <= partner + tolerance; j++)
						found.add(new Candidate(peptides.get(i), peptides.get(j), xl, peptides.get(i).getDecoy() || peptides.get(j).getDecoy()));
				}
				if (Settings.getIntraPeptidal())
					for (int j = lowerBound(masses, mass - xl.getMass() - tolerance); j < masses.length && masses[j] <= mass - xl.getMass() + tolerance; j++)
						found.add(new Candidate(peptides.get(j), xl, peptides.get(j).getDecoy(), Candidate.INTRAPEPTIDE, null));
				if (Settings.getDeadEnd())
					for (Molecule molecule : Settings.getDeadEndMolecule()) {
						// A dead end is a peptide plus the linker plus one molecule.
						long pepMass = mass - xl.getMass() - molecule.getMass();
						for (int j = lowerBound(masses, pepMass - tolerance); j < masses.length && masses[j] <= pepMass + tolerance; j++)
							found.add(new Candidate(peptides.get(j), xl, peptides.get(j).getDecoy(), Candidate.DEADEND, molecule));
					}
				for (Candidate candidate : found)
					if (candidate.isValidCandidate())
						candidates.add(candidate);
			}
		}
		return candidates;
	}

	/**
	 * Returns the first index whose mass is at least the given mass, or masses.length if there is
	 * none; the array must be ascending. Example: for {100,200,200,300}, 200 gives 1 and 350 gives
	 * 4.
	 */
	private static int lowerBound(long[] masses, long mass) {
		int low = 0, high = masses.length;
		while (low < high) {
			int middle = (low + high) / 2;
			if (masses[middle] < mass)
				low = middle + 1;
			else
				high = middle;
		}
		return low;
	}

	/**
	 * The decoy of a protein by the decoy type: shuffled keeping the residues of protease sites in
	 * place (0), shuffled (1) or reversed (2), with a random seeded by the sequence so that runs
	 * repeat.
	 */
	static String decoy(String sequence) {
		if (Settings.getDecoyType() == 2)
			return new StringBuilder(sequence).reverse().toString();
		// The site patterns are stripped of '?', '{' and '}', so "KR?" keeps K and R in place.
		String kept = "";
		for (ProteaseSite site : Settings.sites)
			kept += site.getUserSite().replaceAll("[?{}]", "");
		ArrayList<Integer> positions = new ArrayList<>();
		ArrayList<Character> residues = new ArrayList<>();
		for (int i = 0; i < sequence.length(); i++)
			if (Settings.getDecoyType() == 1 || kept.indexOf(sequence.charAt(i)) < 0) {
				positions.add(i);
				residues.add(sequence.charAt(i));
			}
		Collections.shuffle(residues, new Random(sequence.hashCode()));
		char[] decoy = sequence.toCharArray();
		// The shuffled residues go back into the collected positions only, so kept residues and
		// the length stay unchanged.
		for (int k = 0; k < positions.size(); k++)
			decoy[positions.get(k)] = residues.get(k);
		return new String(decoy);
	}
}
