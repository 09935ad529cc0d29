/*
 * Round-trips settings through Settings.save and SettingsHandler.loadSettings, checks that
 * duplicate protease sites and modifications in a file are dropped, and checks molecule formulas.
 * Settings and IonType are static and shared by every test, so each test starts from
 * loadStandardSettings, and the ion type changed in the first test is set back at its end.
 */
package FileHandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.IonType;

import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.Molecule;
import Molecules.ProteaseSite;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsHandlerTest {
	@TempDir
	Path dir;

	@Test
	void savedSettingsLoadBackToTheSameLines() throws Exception {
		SettingsHandler.loadStandardSettings();
		// Moves one setting of each kind off its standard value, so the saved file carries a
		// non-default line for each.
		Settings.addCrossLinker(new CrossLinker("BS2G", "C5H4O2", "K{", "KSTY{", "C5H4O2D4-H4", 20, 21.0));
		Settings.setUsedXl(1);
		Settings.addSite(new ProteaseSite("?D", 2, "", false));
		Settings.addVarModification(new Modification('N', 'D', 1));
		Settings.addReporterIon(new Molecule("TMT", "C8H16N"));
		Settings.addDeadEndMolecule(new Molecule("NH3"));
		Settings.setSpecificLoss("H3PO4");
		Settings.setDecoyType(2);
		Settings.setMS2Unit(false);
		IonType.changeIonType("z*;-NH2O;N", 6);
		String file = dir.resolve("a.ssf").toString();
		Settings.save(file);

		SettingsHandler.loadStandardSettings();
		// Set away from the file's values, so only a load that overwrites them lets the assertions
		// pass.
		Settings.setDecoyType(0);
		Settings.setMS2Unit(true);
		IonType.changeIonType("z';-NH;C", 6);
		// the specific loss needs the elements of the file, which come after it
		Settings.elements.clear();
		SettingsHandler.loadSettings(file);

		assertEquals(2, Settings.getDecoyType());
		assertEquals(new Molecule("H3PO4").getMass(), Settings.getSpecificMass());
		assertEquals("z*", IonType.w.getIonString());
		assertTrue(IonType.w.isNTerminal());
		assertTrue(Settings.getUsedCrosslinker().isIsotopicallyCoded());
		assertEquals(2, Settings.getDeadEndMolecule().size());
		Settings.save(dir.resolve("b.ssf").toString());
		// A second save must give identical lines, so nothing is lost or reordered by the load.
		assertEquals(Files.readAllLines(Path.of(file)), Files.readAllLines(dir.resolve("b.ssf")));
		// Restores the shared IonType.w for the other tests.
		IonType.changeIonType("z';-NH;C", 6);
	}

	@Test
	void duplicateSitesAndModificationsAreSkipped() throws Exception {
		SettingsHandler.loadStandardSettings();
		Path file = dir.resolve("dup.ssf");
		Files.writeString(file, "PROTEASE\nK?;1;P;1\nK?;2;;0\nEND\nVARMODIFICATION\nM;m;2\nM;m;1\nN;D;1\nEND\n"
				+ "STATMODIFICATION\nC;B\nC;J\nEND\nRESULTS\nPROTEASE\nR?;1;;0\nEND\n");
		SettingsHandler.loadSettings(file.toString());
		// Of the two K? lines only the first (1 missed) is kept, and the R? under RESULTS is not
		// read as a site. M;m comes twice but counts once, giving two variable modifications with
		// N;D. For C the first static line, B, wins.
		assertEquals(1, Settings.sites.size());
		assertEquals(1, Settings.sites.get(0).getMissed());
		assertEquals(2, Settings.modArrayList.size());
		assertEquals(1, Settings.statArrayList.size());
		assertEquals('B', Settings.statArrayList.get(0).getTo());
	}

	@Test
	void compositionsCountElementsAndSubtractAfterTheMinus() {
		SettingsHandler.loadStandardSettings();
		// Masses are long integers, so the sums compare exactly. The H4 before the minus cancels
		// the H4 after it.
		long h = Settings.getElement(0).getMass(), c = Settings.getElement(1).getMass(), o = Settings.getElement(3).getMass(), d = Settings.getElement(6).getMass();
		assertEquals(5 * c + 2 * o + 4 * d, new Molecule("C5H4O2D4-H4").getMass());
		assertEquals(c + o - h, new Molecule("CO-H").getMass());
		assertEquals(-(c + h + o), new Molecule("-CHO").getMass());
		assertEquals(0, new Molecule("").getMass());
	}
}
