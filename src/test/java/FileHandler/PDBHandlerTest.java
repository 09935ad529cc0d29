/*
 * Builds one interpeptide Result from a result line, takes its unique protein cross-link site and
 * reads that site's shortest distance before and after a small PDB file is loaded. The atom helper
 * writes fixed-column ATOM records of lysine residues on given chains.
 */
package FileHandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Central.ProteinCrossLinkSite;
import Central.Result;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDBHandlerTest {
	@TempDir
	Path dir;

	private static String atom(String name, char chain, int residue, double x, double y, double z) {
		// The serial number reuses the residue number; the widths put x, y and z into the PDB
		// coordinate columns.
		return String.format("ATOM  %5d  %-3s LYS %c%4d    %8.3f%8.3f%8.3f  1.00  0.00%n", residue, name, chain, residue, x, y, z);
	}

	@Test
	void sitesGetTheShortestDistanceOfTheLoadedStructure() throws Exception {
		SettingsHandler.loadStandardSettings();
		// PROTA residue 9 linked to PROTB residue 7
		Result result = new Result("s\t500\t3\t20\t2\t0\t{GSAEQLGEKAVDR}\tPROTA\t1\t13\t0\t{TLDEVWKYSNPHAGR}\tPROTB\t1\t15\t0\t20~K9~K7~100", new HashMap<>());
		ArrayList<Result> results = new ArrayList<>();
		results.add(result);
		ProteinCrossLinkSite site = ProteinCrossLinkSite.getUniqueSites(results).get(0);
		// No structure has been loaded yet, so the site has no distance.
		assertNull(site.getShortestDistance());

		Path pdb = dir.resolve("s.pdb");
		Files.writeString(pdb, "HEADER    TEST\n" + atom("N", 'A', 9, 9, 9, 9) + atom("CA", 'A', 9, 0, 0, 0) + atom("CA", 'B', 7, 3, 4, 12)
				+ atom("CA", 'C', 9, 30, 40, 120) + atom("CA", 'C', 7, 60, 80, 240) + "END\n");
		// The N atom of A9 is about 8.4 from B7's CA, yet 13 is expected, so only CA atoms count.
		// The chain C pair is 130 apart.
		PDBHandler.loadPDB(pdb.toString());
		// the 3-4-12 triangle of chains A and B, shorter than any other pair of chains
		assertEquals(13.0, site.getShortestDistance().getDistance(), 1E-9);
		// Residue 8 is in none of the chains, so there is no combination.
		assertNull(PDBHandler.getLinkCombination(9, 8));

		Files.writeString(dir.resolve("bad.pdb"), "no structure\n");
		// A file without atoms throws IOException and leaves the earlier structure's distances in
		// place.
		assertThrows(IOException.class, () -> PDBHandler.loadPDB(dir.resolve("bad.pdb").toString()));
		assertEquals(13.0, site.getShortestDistance().getDistance(), 1E-9);
	}
}
