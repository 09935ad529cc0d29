package FileHandler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the CA atoms of the protein structure last loaded, by chain and residue number; residue
 * numbers are taken as protein positions.
 */
public class PDBHandler {

	/**
	 * Null until a file loads.
	 */
	private static HashMap<Character, HashMap<Integer, double[]>> chains = null;

	/**
	 * Two residues of a structure and the distance of their CA atoms in Angstrom.
	 */
	public static class LinkCombination {
		private char chain1, chain2;
		private int residue1, residue2;
		private double distance;

		private LinkCombination(char chain1, int residue1, char chain2, int residue2, double distance) {
			this.chain1 = chain1;
			this.residue1 = residue1;
			this.chain2 = chain2;
			this.residue2 = residue2;
			this.distance = distance;
		}

		public double getDistance() {
			return distance;
		}

		@Override
		public String toString() {
			return String.format("%s%s-%s%s", chain1, residue1, chain2, residue2);
		}
	}

	/**
	 * Reads the CA atoms of the ATOM records; a file without any is refused and the structure
	 * loaded before stays.
	 */
	public static void loadPDB(String file) throws IOException {
		HashMap<Character, HashMap<Integer, double[]>> read = new HashMap<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Fixed PDB columns, 1-based: atom name 13 to 16, chain 22, residue 23 to 26, x, y
				// and z 31 to 54. A later CA of the same chain and residue replaces an earlier
				// one.
				if (line.startsWith("ATOM") && line.length() >= 54 && line.substring(12, 16).trim().equals("CA")) {
					try {
						int residue = Integer.parseInt(line.substring(22, 26).trim());
						double[] xyz = { Double.parseDouble(line.substring(30, 38).trim()), Double.parseDouble(line.substring(38, 46).trim()),
								Double.parseDouble(line.substring(46, 54).trim()) };
						read.computeIfAbsent(line.charAt(21), c -> new HashMap<>()).put(residue, xyz);
					} catch (NumberFormatException e) {
						// One bad number aborts the load, and the structure loaded before stays.
						throw new IOException("Not a PDB ATOM record: " + line);
					}
				}
			}
		}
		if (read.isEmpty())
			throw new IOException("No CA atoms in " + file);
		chains = read;
	}

	/**
	 * The shortest CA-CA distance between the two protein positions over all pairs of chains, or
	 * null when no structure is loaded or no chain holds a position.
	 */
	public static LinkCombination getLinkCombination(int position1, int position2) {
		LinkCombination shortest = null;
		if (chains == null)
			return null;
		// All ordered chain pairs, a chain with itself included. On a tie the first pair found is
		// kept.
		for (Map.Entry<Character, HashMap<Integer, double[]>> c1 : chains.entrySet())
			for (Map.Entry<Character, HashMap<Integer, double[]>> c2 : chains.entrySet()) {
				double[] a = c1.getValue().get(position1), b = c2.getValue().get(position2);
				if (a == null || b == null)
					continue;
				double distance = Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2) + Math.pow(a[2] - b[2], 2));
				if (shortest == null || distance < shortest.getDistance())
					shortest = new LinkCombination(c1.getKey(), position1, c2.getKey(), position2, distance);
			}
		return shortest;
	}
}
