package Molecules;

import Main.Settings;

/**
 * A molecule given by its elemental composition, e.g. "C5H4O2D4-H4": element codes from
 * Settings.elements, each with an optional count; everything after '-' is subtracted. The mass is
 * computed once, from the elements known when the molecule is made.
 */
public class Molecule {
	private String name;
	private String composition;
	private long mass;

	public Molecule(String composition) {
		this(composition, composition);
	}

	public Molecule(String name, String composition) {
		this.name = name;
		this.composition = composition;
		// After the first '-', every later element is subtracted; a second '-' changes nothing.
		int sign = 1;
		int i = 0;
		while (i < composition.length()) {
			if (composition.charAt(i) == '-') {
				sign = -1;
				i++;
				continue;
			}
			// the longest element code that starts here
			Settings.Element element = null;
			// The longest matching code wins, so a two-letter code beats a one-letter code with
			// the same first letter.
			for (Settings.Element e : Settings.elements) {
				if (composition.startsWith(e.getCode(), i) && (element == null || e.getCode().length() > element.getCode().length()))
					element = e;
			}
			// A character that starts no element code is skipped without error, and so is a digit
			// not following a code.
			if (element == null) {
				i++;
				continue;
			}
			i += element.getCode().length();
			int start = i;
			while (i < composition.length() && Character.isDigit(composition.charAt(i)))
				i++;
			// A code without digits counts once. A digit run too long for an int makes parseInt
			// throw NumberFormatException.
			int count = (i > start) ? Integer.parseInt(composition.substring(start, i)) : 1;
			mass += sign * count * element.getMass();
		}
	}

	/**
	 * The mass as a fixed-point long scaled by 1E08.
	 */
	public long getMass() {
		return mass;
	}

	public double getRealMass() {
		return mass / 1E08;
	}

	public String getName() {
		return name;
	}

	public String getElementCode() {
		return composition;
	}
}
