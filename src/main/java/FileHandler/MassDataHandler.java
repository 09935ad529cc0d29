package FileHandler;

import Main.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Reads MGF spectra and FASTA proteins.
 */
public class MassDataHandler {

	/**
	 * One MGF spectrum: title, precursor m/z and charge (0 when the block gives none), its peaks
	 * as {m/z, intensity} and the block's text as read.
	 */
	public static class Spectrum {
		/**
		 * Isotope spacing in Da. Divided by the charge, it gives the m/z spacing.
		 */
		private static final double ISOTOPE_DISTANCE = 1.0033548;
		private String title = "";
		private double mz;
		private int charge = 0;
		private double maxIntensity = 0;
		private ArrayList<double[]> rawPeaks = new ArrayList<>();
		private ArrayList<double[]> peaks = null;
		private StringBuilder text = new StringBuilder();

		public String getTitle() {
			return title;
		}

		public double getMz() {
			return mz;
		}

		public int getCharge() {
			return charge;
		}

		public ArrayList<double[]> getRawPeaks() {
			return rawPeaks;
		}

		public double getMaxIntensity() {
			return maxIntensity;
		}

		/**
		 * The peaks by m/z without those below the S/N ratio times the median intensity and, when
		 * deisotoping with a ppm fragment tolerance, without isotope peaks: a less intense peak
		 * one isotope distance per charge above another.
		 */
		public ArrayList<double[]> getPeaks() {
			// Computed once per spectrum, so later changes to the S/N, deisotope or tolerance
			// settings do not reach it.
			if (peaks != null)
				return peaks;
			peaks = new ArrayList<>();
			if (rawPeaks.isEmpty())
				return peaks;
			double[] intensities = new double[rawPeaks.size()];
			for (int i = 0; i < intensities.length; i++)
				intensities[i] = rawPeaks.get(i)[1];
			Arrays.sort(intensities);
			// The upper middle value, e.g. index 2 of four intensities.
			double median = intensities[intensities.length / 2];
			for (double[] peak : rawPeaks)
				if (peak[1] >= Settings.getSnRatio() * median)
					peaks.add(peak);
			// Sorted by m/z, since Result.find searches it by bisection.
			peaks.sort((a, b) -> Double.compare(a[0], b[0]));
			// Only with a ppm tolerance, since the isotope match below is in ppm.
			if (Settings.getDeisotope() && Settings.getMS2Unit()) {
				boolean[] isotope = new boolean[peaks.size()];
				// A spectrum without charge is checked as charge 1.
				for (int i = 0; i < peaks.size(); i++)
					for (int j = i + 1; j < peaks.size(); j++)
						for (int c = 1; c <= Math.max(1, charge); c++) {
							double expected = peaks.get(i)[0] + ISOTOPE_DISTANCE / c;
							if (Math.abs(peaks.get(j)[0] - expected) <= expected * Settings.getPrecisionMS2() / 1E6 && peaks.get(j)[1] < peaks.get(i)[1])
								isotope[j] = true;
						}
				ArrayList<double[]> monoisotopic = new ArrayList<>();
				for (int i = 0; i < peaks.size(); i++)
					if (!isotope[i])
						monoisotopic.add(peaks.get(i));
				peaks = monoisotopic;
			}
			return peaks;
		}

		/**
		 * The MGF block as read.
		 */
		@Override
		public String toString() {
			return text.toString();
		}
	}

	public static int countSpectra(String file) {
		int count = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null)
				if (line.trim().equals("BEGIN IONS"))
					count++;
		} catch (IOException e) {
			// an unreadable file counts no spectra; the analysis reports the error
		}
		return count;
	}

	/**
	 * The spectra of an MGF file; lines outside BEGIN IONS and END IONS are skipped.
	 */
	public static ArrayList<Spectrum> readMGF(String file) throws IOException {
		ArrayList<Spectrum> spectra = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			Spectrum spectrum = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.equals("BEGIN IONS"))
					spectrum = new Spectrum();
				// Lines before the first BEGIN IONS are skipped, and a block not closed by END
				// IONS is dropped.
				if (spectrum == null)
					continue;
				spectrum.text.append(line).append(System.lineSeparator());
				if (line.equals("END IONS")) {
					spectra.add(spectrum);
					spectrum = null;
				} else if (line.startsWith("TITLE=")) {
					spectrum.title = line.substring(6);
				} else if (line.startsWith("PEPMASS=")) {
					// Only the first PEPMASS value is kept. A following intensity is ignored.
					spectrum.mz = Double.parseDouble(line.substring(8).trim().split("\\s+")[0]);
				} else if (line.startsWith("CHARGE=")) {
					// Keeps the leading digits, e.g. "2+" gives 2. A value not starting with a
					// digit throws.
					spectrum.charge = Integer.parseInt(line.substring(7).replaceAll("\\D.*", ""));
				} else if (!line.isEmpty() && Character.isDigit(line.charAt(0))) {
					String[] data = line.split("\\s+");
					// A peak line needs at least two fields.
					spectrum.rawPeaks.add(new double[] { Double.parseDouble(data[0]), Double.parseDouble(data[1]) });
					spectrum.maxIntensity = Math.max(spectrum.maxIntensity, Double.parseDouble(data[1]));
				}
			}
		}
		return spectra;
	}

	/**
	 * The proteins of a FASTA file by name, the first word of the header.
	 */
	public static LinkedHashMap<String, String> readFasta(String file) throws IOException {
		LinkedHashMap<String, String> proteins = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String name = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(">")) {
					// A repeated name starts its sequence over but keeps its first place in the
					// map. Lines before the first header are ignored.
					name = line.substring(1).trim().split("\\s+")[0];
					proteins.put(name, "");
				} else if (name != null) {
					proteins.put(name, proteins.get(name) + line);
				}
			}
		}
		return proteins;
	}
}
