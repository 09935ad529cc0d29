package Central;

import Main.Settings;

import java.util.ArrayList;
import java.util.Collections;

public class Decoy {
	private int increment;
	/**
	 * There are 20 histogram bins, indexed 0 to 19.
	 */
	private int[] data = new int[20], decoy = new int[20];
	private ArrayList<Double> dataArrayList = new ArrayList<Double>(), decoyArrayList = new ArrayList<Double>();

	public Decoy(ArrayList<Double> allData, ArrayList<Double> allDecoy) {
		dataArrayList = allData;
		decoyArrayList = allDecoy;
		// An empty list gets a single 0.0 entry, so sorting, lastElement and the size-1 arithmetic
		// in getFDR always have an element to work on.
		if (dataArrayList.size() == 0)
			dataArrayList.add(0.0);
		if (decoyArrayList.size() == 0)
			decoyArrayList.add(0.0);

		try {
			Collections.sort(dataArrayList);
			Collections.sort(decoyArrayList);
			clearDecoy();
			// The bin width is chosen so that the largest score falls in bin 19 or lower. For
			// example, a maximum of 100 gives increment 6, and 100/6 lands in bin 16.
			increment = (int) (Math.max(Core.lastElement(dataArrayList), Core.lastElement(decoyArrayList)) / 19) + 1;
			for (int i = 0; i < dataArrayList.size(); i++) {
				int decoyClass = (int) (dataArrayList.get(i) / increment);
				// Negative scores are counted in bin 0.
				if (decoyClass < 0)
					decoyClass = 0;
				data[decoyClass]++;
			}
			for (int i = 0; i < decoyArrayList.size(); i++) {
				int decoyClass = (int) (decoyArrayList.get(i) / increment);
				if (decoyClass < 0)
					decoyClass = 0;
				decoy[decoyClass]++;
			}
		} catch (Exception E) {
		}
	}
	public int getScore(final double FDR) {
		double realFDR = 100;
		int score = -1;
		// The index of the first score at or above the threshold is subtracted from the list length,
		// giving the same counts as in getFDR.
		int dataSize = dataArrayList.size(), decoySize = decoyArrayList.size();
		int da = 0, dc = 0;
		try {
			// The integer score is raised until the decoy/data ratio above it reaches the
			// requested FDR. A division by zero counts as 0 and stops the loop.
			while (realFDR > FDR) {
				score++; // Increment score and count again from the start.
				da = 0;
				while (da < dataSize && !(dataArrayList.get(da) >= score))
					da++;
				dc = 0;
				while (dc < decoySize && !(decoyArrayList.get(dc) >= score))
					dc++;
				if (Settings.getOneWrongDecoy()) // in this case there are 3 possible connections between true decoy
													// peptides.
					realFDR = ((double) (decoySize - dc)) / (3 * (dataSize - da)); // FDR is the ratio of false
																					// positives by all positives
																					// above this score.
				else
					realFDR = ((double) (decoySize - dc)) / (dataSize - da);
				if (Double.isInfinite(realFDR) || Double.isNaN(realFDR))
					realFDR = 0.0;
			}
			return score;
		} catch (Exception E) {

		}
		return score;
	}
	public double getFDR(final double score) {
		int dataSize = dataArrayList.size()-1, decoySize = decoyArrayList.size()-1;
		double FDR = 0;
		int da = dataSize, dc = decoySize;
		// Each list is scanned downward from its highest score while entries are >= score, giving
		// the same counts as in getScore.
		try {
			while (dataArrayList.get(da) >= score && (--da >= 0));
			while (decoyArrayList.get(dc) >= score && (--dc >= 0));
			if (Settings.getOneWrongDecoy()) // in this case there are 3 possible connections between true decoy
				// peptides.
				FDR = ((double) (decoySize - dc)) / (3 * (dataSize - da)); // FDR is the ratio of false
			// positives by all positives
			// above this score.
			else
				FDR = ((double) (decoySize - dc)) / (dataSize - da);
			if (Double.isInfinite(FDR) || Double.isNaN(FDR))
				FDR = 0.0;
		} catch (Exception E) {

		}
		return FDR;
	}
	public int getIncrement() {
		return increment;
	}
	public int[] getPositives() {
		return data;
	}
	public int[] getNegatives() {
		return decoy;
	}
	private void clearDecoy() {
		for (int i = 0; i < 19; i++) {
			data[i] = 0;
			decoy[i] = 0;
		}
	}
	public ArrayList<Double> getDataArrayList() {
		return dataArrayList;
	}
	public ArrayList<Double> getDecoyArrayList() {
		return decoyArrayList;
	}
}
