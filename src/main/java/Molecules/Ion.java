package Molecules;

import Central.IonType;

import Main.Settings;

/**
 * A fragment ion of one peptide: type, count of residues, and its singly charged mass. Each
 * neutral loss gives a new ion with the loss written after it and half the probability.
 */
public class Ion {
	private char type;
	private int count;
	private String sequence;
	private long mass;
	/**
	 * " " stands for no loss; the first loss replaces it.
	 */
	private String loss = " ";
	private int massLoss = 0;
	private double probability = 1.0;

	Ion(char type, int count, String sequence, long mass) {
		this.type = type;
		this.count = count;
		this.sequence = sequence;
		this.mass = mass;
	}

	private Ion loss(String text, long lossMass, int nominalLoss) {
		// Returns a new ion and leaves this one unchanged.
		Ion ion = new Ion(type, count, sequence, mass - lossMass);
		// Losses chain in order. For example, water and then ammonia give "-H2O-NH3".
		ion.loss = (loss.equals(" ") ? "" : loss) + "-" + text;
		// The nominal losses add up. For example, water and then ammonia give 35.
		ion.massLoss = massLoss + nominalLoss;
		// Each loss halves the probability, so two losses give 0.25.
		ion.probability = probability / 2;
		return ion;
	}

	public Ion waterloss() {
		return loss("H2O", new Molecule("H2O").getMass(), 18);
	}

	public Ion amineloss() {
		return loss("NH3", new Molecule("NH3").getMass(), 17);
	}

	public Ion specificloss() {
		// The name, exact mass and nominal mass of the specific loss come from the settings.
		return loss(Settings.getSpecificLoss(), Settings.getSpecificMass(), Settings.getSpecificMassInt());
	}

	public char getType() {
		return type;
	}

	public String getIonString() {
		return IonType.getIonString(type);
	}

	public int getCount() {
		return count;
	}

	/**
	 * The whole sequence of the peptide the ion comes from.
	 */
	public String getSequence() {
		return sequence;
	}

	public long getMass() {
		return mass;
	}

	/**
	 * " " for an ion without loss.
	 */
	public String getLoss() {
		return loss;
	}

	/**
	 * The nominal mass of all losses, e.g. 18 for one water.
	 */
	public int getMassLoss() {
		return massLoss;
	}

	public double getProbability() {
		return probability;
	}
}
