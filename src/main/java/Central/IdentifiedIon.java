/*
 * Pairs a calculated fragment ion with the measured peak it was matched to, keeping the measured
 * mass, absolute and relative intensity, and the mass deviation. It also derives a residue
 * position from the ion type and count, and compare tells whether two matches describe the same
 * ion.
 */
package Central;

import Main.Settings;

public class IdentifiedIon {
	private Ion ion;
	private double measured, intensity, relIntensity, deviation;
	private int ionPos, peptide;

	IdentifiedIon(Ion ion, double measured, double intensity, double relIntensity) {
		this.ion = ion;
		this.measured = measured;
		this.intensity = intensity;
		this.relIntensity = relIntensity;
		// The deviation is in mass units unless the MS2 unit setting is set, in which case it is
		// in ppm; for example, 500.001 measured against 500.0 calculated gives 0.001 or 2.0.
		if (!Settings.getMS2Unit())
			deviation = measured - ion.getRealMass();
		else
			deviation = ((measured - ion.getRealMass()) / ion.getRealMass()) * 1000000;
		peptide = ion.getPepNr();
		char type = ion.getType();
		// N-terminal types a, b and c give count + 1, while C-terminal types count from the other
		// end; a y ion with count 2 on a 10-residue sequence gives 10 - 2 - 1 = 7, and any other
		// type gives -1.
		if (type == 'a' || type == 'b' || type == 'c')
			ionPos = ion.getCount() + 1;
		else if (type == 'x' || type == 'y' || type == 'z' || type == 'v' || type == 'w')
			ionPos = ion.getSequence().length() - ion.getCount() - 1;
		else
			ionPos = -1;
	}

	public double getRelIntensity() {
		return relIntensity;
	}

	public int getPeptide() {
		return peptide;
	}

	public int getIonPos() {
		return ionPos;
	}

	public double getMeasured() {
		return measured;
	}

	public double getIntensity() {
		return intensity;
	}

	public double getDeviation() {
		return deviation;
	}

	public double getRelDeviation() {
		// The absolute deviation as a fraction of the configured MS2 precision.
		return Math.abs(deviation / Settings.getPrecisionMS2());
	}

	public Ion getIon() {
		return ion;
	}

	public boolean compare(IdentifiedIon ion) {
		Ion thisIon = getIon();
		Ion nextIon = ion.getIon();
		// Two matches are the same ion when charge, type, peptide number, count and loss all
		// agree; the masses are not compared.
		if (thisIon.getCharge() == nextIon.getCharge() && thisIon.getType() == nextIon.getType() && thisIon.getPepNr() == nextIon.getPepNr() && thisIon.getCount() == nextIon.getCount()
				&& thisIon.getLoss().equals(nextIon.getLoss()))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		return String.format("%s %s;%s;%s;%s", ion.toSortString(), ion.getLoss(), ion.getRealMass(), measured, intensity);
	}
}
