/*
 * Collects scored target and decoy hits in three pairs of lists, one pair for each cross-link type
 * constant of Candidate. addData and addDecoy only append, and an unknown type is dropped.
 * getDecoyAnalysis reads the pair for one type and keeps the best score per spectrum. It then
 * passes those scores to Decoy, which sorts them and bins them into a histogram.
 */
package Central;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DecoyContainer {
	/**
	 * Orders hits by their spectrum string so that all hits of one spectrum lie next to each
	 * other; if a comparison throws, for example on a null spectrum, the two hits count as equal.
	 */
	private class SortSpectrumHit implements Comparator<SpectrumHit> {

		@Override
		public int compare(SpectrumHit o1, SpectrumHit o2) {
			try {
				String a = o1.getSpectrum();
				String b = o2.getSpectrum();
				return a.compareTo(b);
			} catch (Exception E) {
				return 0;
			}
		}
	}

	private class SpectrumHit {
		private double score;
		private String spectrum;

		private SpectrumHit(double score, String spectrum) {
			this.score = score;
			this.spectrum = spectrum;
		}

		public double getScore() {
			return score;
		}

		public String getSpectrum() {
			return spectrum;
		}

		/**
		 * Returns whichever of the two hits scores higher when both belong to the same spectrum,
		 * keeping this one on a tie, and returns null when the spectra differ, which is the signal
		 * for a new group.
		 */
		private SpectrumHit compare(SpectrumHit hit) {
			if (hit.getSpectrum().equals(getSpectrum()))
				if (hit.getScore() > getScore())
					return (hit);
				else
					return (this);
			else
				return (null);
		}

		@Override
		public String toString() {
			return spectrum + "\t" + score;
		}

	}

	private ArrayList<SpectrumHit> deadEndData = new ArrayList<SpectrumHit>(), deadEndDecoy = new ArrayList<SpectrumHit>();
	private ArrayList<SpectrumHit> intraPeptideData = new ArrayList<SpectrumHit>(), intraPeptideDecoy = new ArrayList<SpectrumHit>();
	private ArrayList<SpectrumHit> interPeptideData = new ArrayList<SpectrumHit>(), interPeptideDecoy = new ArrayList<SpectrumHit>();

	public Decoy getDecoyAnalysis(int xlType) {
		// Working copies are sorted, so the stored lists keep their insertion order and later
		// calls can still add to them.
		ArrayList<SpectrumHit> data = new ArrayList<SpectrumHit>(), decoy = new ArrayList<SpectrumHit>();
		switch (xlType) {
		case Candidate.DEADEND:
			data.addAll(deadEndData);
			decoy.addAll(deadEndDecoy);
			break;
		case Candidate.INTRAPEPTIDE:
			data.addAll(intraPeptideData);
			decoy.addAll(intraPeptideDecoy);
			break;
		case Candidate.INTERPEPTIDE:
			data.addAll(interPeptideData);
			decoy.addAll(interPeptideDecoy);
			break;
		}
		ArrayList<Double> dataArrayList = new ArrayList<Double>();
		// An empty list is skipped and passed on empty, and Decoy then adds a single 0.0 entry to
		// it.
		if (data.size() > 0) {
			Collections.sort(data, new SortSpectrumHit());
			SpectrumHit hit = data.get(0);
			// Example: the sorted hits (s1, 5), (s1, 8) and (s2, 3) carry 8 through the s1 group,
			// add 8 when s2 appears, and add 3 after the loop, giving [8, 3].
			for (int i = 1; i < data.size(); i++) {
				SpectrumHit nextHit = data.get(i);
				SpectrumHit bestHit = hit.compare(nextHit);
				if (bestHit == null) // meaning different spectrum.
				{
					dataArrayList.add(hit.getScore());
					hit = nextHit; // so we start analysing that one.
				} else
					hit = bestHit; // the best one will carry on analysing.

			}
			dataArrayList.add(hit.getScore()); // the best hit of the last spectrum.
		}
		ArrayList<Double> decoyArrayList = new ArrayList<Double>();
		if (decoy.size() > 0) {
			Collections.sort(decoy, new SortSpectrumHit());
			SpectrumHit hit = decoy.get(0);
			for (int i = 1; i < decoy.size(); i++) {
				SpectrumHit nextHit = decoy.get(i);
				SpectrumHit bestHit = hit.compare(nextHit);
				if (bestHit == null) // meaning different spectrum.
				{
					decoyArrayList.add(hit.getScore());
					hit = nextHit; // so we start analysing that one.
				} else
					hit = bestHit; // the best one will carry on analysing.

			}
			decoyArrayList.add(hit.getScore()); // the best hit of the last spectrum.
		}
		return new Decoy(dataArrayList, decoyArrayList);
	}

	public void addData(double value, String spectrum, int crossLinkType) {
		switch (crossLinkType) {
		case Candidate.DEADEND:
			deadEndData.add(new SpectrumHit(value, spectrum));
			break;
		case Candidate.INTRAPEPTIDE:
			intraPeptideData.add(new SpectrumHit(value, spectrum));
			break;
		case Candidate.INTERPEPTIDE:
			interPeptideData.add(new SpectrumHit(value, spectrum));
			break;
		}
	}

	public void addDecoy(double value, String spectrum, int crossLinkType) {
		switch (crossLinkType) {
		case Candidate.DEADEND:
			deadEndDecoy.add(new SpectrumHit(value, spectrum));
			break;
		case Candidate.INTRAPEPTIDE:
			intraPeptideDecoy.add(new SpectrumHit(value, spectrum));
			break;
		case Candidate.INTERPEPTIDE:
			interPeptideDecoy.add(new SpectrumHit(value, spectrum));
			break;
		}
	}

}
