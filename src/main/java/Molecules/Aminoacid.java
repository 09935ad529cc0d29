package Molecules;

/**
 * An amino acid (or terminus) by its name, its one-character code and its residue composition.
 */
public class Aminoacid extends Molecule {
	private char code;

	/**
	 * The name and composition are handed to Molecule.
	 */
	public Aminoacid(String name, char code, String composition) {
		super(name, composition);
		this.code = code;
	}

	public char getCode() {
		return code;
	}
}
