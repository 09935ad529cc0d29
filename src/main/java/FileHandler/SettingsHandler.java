/*
 * Sets the global Settings either to built-in standards or from a settings file. Outside a block,
 * each line is a KEY=value pair that sets one setting, or a block name that opens a block; the
 * block's rows, up to an END line, fill one list, and opening most blocks empties that list first.
 * The specific loss and the dead-end molecules are held until reading ends and are applied after
 * the ion types are refreshed. Reading stops at a RESULTS line, so the settings at the head of a
 * result file load the same way.
 */
package FileHandler;

import Central.IonType;

import GUI.MessageWindow;

import Main.Settings;

import Molecules.Aminoacid;
import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.Molecule;
import Molecules.ProteaseSite;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SettingsHandler {

	/**
	 * Each row is a name, a one-character code and a formula. B and m are the codes the standard
	 * static and variable modifications map C and M to, and { and } stand for the termini that the
	 * standard linker specificities contain.
	 */
	private static final String[][] AMINOACIDS = {
		{ "Glycine", "G", "C2H3NO" }, { "Alanine", "A", "C3H5NO" }, { "Serine", "S", "C3H5NO2" },
		{ "Proline", "P", "C5H7NO" }, { "Valine", "V", "C5H9NO" }, { "Threonine", "T", "C4H7NO2" },
		{ "Cysteine", "C", "C3H5NOS" }, { "Leucine", "L", "C6H11NO" }, { "Isoleucine", "I", "C6H11NO" },
		{ "Asparagine", "N", "C4H6N2O2" }, { "Aspartic acid", "D", "C4H5NO3" }, { "Glutamine", "Q", "C5H8N2O2" },
		{ "Lysine", "K", "C6H12N2O" }, { "Glutamic acid", "E", "C5H7NO3" }, { "Methionine", "M", "C5H9NOS" },
		{ "Histidine", "H", "C6H7N3O" }, { "Phenylalanine", "F", "C9H9NO" }, { "Arginine", "R", "C6H12N4O" },
		{ "Tyrosine", "Y", "C9H9NO2" }, { "Tryptophan", "W", "C11H10N2O" },
		{ "Carbamidomethyl-Cysteine", "B", "C5H8N2O2S" }, { "oxidized Methionine", "m", "C5H9NO2S" },
		{ "N-terminus", "{", "H" }, { "C-terminus", "}", "OH" } };

	/**
	 * Replaces elements, amino acids, cross linkers, protease sites, modifications, reporter ions
	 * and dead-end molecules by the standard ones; the other settings keep their values.
	 */
	public static void loadStandardSettings() {
		Settings.elements.clear();
		Settings.addElement(new Settings.Element("H", 1.00782503207));
		Settings.addElement(new Settings.Element("C", 12.0));
		Settings.addElement(new Settings.Element("N", 14.0030740048));
		Settings.addElement(new Settings.Element("O", 15.99491461956));
		Settings.addElement(new Settings.Element("S", 31.97207100));
		Settings.addElement(new Settings.Element("P", 30.97376163));
		Settings.addElement(new Settings.Element("D", 2.0141017778));
		IonType.refreshIons();

		Settings.codeArrayList.clear();
		for (String[] aa : AMINOACIDS)
			Settings.addCode(new Aminoacid(aa[0], aa[1].charAt(0), aa[2]));

		Settings.xLinkerArrayList.clear();
		Settings.addCrossLinker(new CrossLinker("DSS/BS3", "C8H10O2", "K{", "KSTY{", true, false, 20, 24.8));
		Settings.setUsedXl(0);

		Settings.sites.clear();
		Settings.addSite(new ProteaseSite("R?", 3, "P", false));
		Settings.addSite(new ProteaseSite("K?", 3, "P", true));

		Settings.modArrayList.clear();
		Settings.statArrayList.clear();
		Settings.addStatModification(new Modification('C', 'B', 0));
		Settings.addVarModification(new Modification('M', 'm', 2));

		Settings.reporterArrayList.clear();
		ArrayList<Molecule> deadEnd = new ArrayList<>();
		deadEnd.add(new Molecule("H2O"));
		Settings.setDeadEndMolecule(deadEnd);
		// Passes the current specific loss back through its setter, so it is taken again with the
		// new element list.
		Settings.setSpecificLoss(Settings.getSpecificLoss());
	}

	/**
	 * Reads a settings file as Settings.getSettingsLines writes it, up to a line RESULTS.
	 */
	public static void loadSettings(String file) {
		// Starts from the current value, so a file without SPECIFICLOSS keeps it, though it is
		// still re-applied after reading; deadEnd stays null, keeping the current molecules,
		// unless the file names some.
		String specificLoss = Settings.getSpecificLoss();
		String deadEnd = null;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String block = "";
			// Index handed to IonType.changeIonType with each IONTYPES row; it starts at 6, rises
			// by one per row and is never reset within one file.
			int ionTypeLine = 6;
			String line;
			// A RESULTS line ends the settings part; in a result file the result lines follow it
			// and are read elsewhere.
			while ((line = reader.readLine()) != null && !line.equals("RESULTS")) {
				if (line.equals("END")) {
					block = "";
					continue;
				}
				String[] data = line.split(";");
				// Inside a block, each row is handled by its case and continue skips the key
				// parsing below; with no block open, no case matches and the line falls through.
				switch (block) {
				case "ELEMENTS":
					Settings.addElement(new Settings.Element(data[0], Double.parseDouble(data[1])));
					continue;
				case "IONTYPES":
					IonType.changeIonType(line, ionTypeLine++);
					continue;
				case "AMINOACIDS":
					Settings.addCode(new Aminoacid(data[0], data[1].charAt(0), data[2]));
					continue;
				// A row with an empty fifth field uses the constructor with fixed true, false and
				// 0; otherwise the fifth and sixth fields are passed on.
				case "CROSSLINKER":
					if (data[4].isEmpty())
						Settings.addCrossLinker(new CrossLinker(data[0], data[1], data[2], data[3], true, false, 0, Double.parseDouble(data[6])));
					else
						Settings.addCrossLinker(new CrossLinker(data[0], data[1], data[2], data[3], data[4], Integer.parseInt(data[5]), Double.parseDouble(data[6])));
					continue;
				case "PROTEASE":
					// Sites and modifications already present are skipped, so a block repeating a
					// row adds no duplicate; elements, amino acids and reporter ions have no such
					// check.
					ProteaseSite site = new ProteaseSite(data[0], Integer.parseInt(data[1]), data[2], data[3].equals("1"));
					if (!Settings.siteExists(site))
						Settings.addSite(site);
					continue;
				case "VARMODIFICATION":
					Modification varMod = new Modification(data[0].charAt(0), data[1].charAt(0), Integer.parseInt(data[2]));
					if (!Settings.varModExists(varMod))
						Settings.addVarModification(varMod);
					continue;
				case "STATMODIFICATION":
					Modification statMod = new Modification(data[0].charAt(0), data[1].charAt(0), 0);
					if (!Settings.statModExists(statMod))
						Settings.addStatModification(statMod);
					continue;
				case "REPORTERIONS":
					Settings.addReporterIon(new Molecule(data[0], data[1]));
					continue;
				}
				// A line without '=' gives split -1, so key and value are both the whole line, as
				// for block names; MINMASS=500 gives key MINMASS and value 500. A flag is on only
				// for the exact value 1, and unknown keys are ignored.
				int split = line.indexOf('=');
				String key = (split < 0) ? line : line.substring(0, split);
				String value = line.substring(split + 1);
				boolean on = value.equals("1");
				switch (key) {
				case "MINMASS": Settings.setMinMass(Double.parseDouble(value)); break;
				case "MAXMASS": Settings.setMaxMass(Double.parseDouble(value)); break;
				case "PRECISIONMS": Settings.setPrecisionMS(Double.parseDouble(value)); break;
				case "PRECISIONMS2": Settings.setPrecisionMS2(Double.parseDouble(value)); break;
				case "MS2UNIT": Settings.setMS2Unit(value.equals("ppm")); break;
				case "SNRATIO": Settings.setSnRatio(Double.parseDouble(value)); break;
				case "MAXRANGE": Settings.setMaxRange(Double.parseDouble(value)); break;
				case "PROTONMASS": Settings.setProton(Double.parseDouble(value)); break;
				case "IONTYPE": Settings.setIonType(value); break;
				case "DIGITSMSMS": Settings.setDigitsMSMS(Integer.parseInt(value)); break;
				case "DIGITSMS": Settings.setDigitsMS(Integer.parseInt(value)); break;
				case "DIGITSDEVIATION": Settings.setDigitsDeviation(Integer.parseInt(value)); break;
				case "MINPEPLENGTH": Settings.setMinPepLength(Integer.parseInt(value)); break;
				case "MAXPEPLENGTH": Settings.setMaxPepLength(Integer.parseInt(value)); break;
				case "UNSPECIFICDIGEST": Settings.setUnspecificDigest(on); break;
				case "SEMIUNSPECIFICDIGEST": Settings.setSemiUnspecificDigest(on); break;
				case "LOSSSETTING": Settings.setLossSetting(Integer.parseInt(value)); break;
				case "MAXLOSSES": Settings.setMaxLoss(Integer.parseInt(value)); break;
				case "INCLUDESPECIFIC": Settings.setIncludeSpecific(on); break;
				// its mass needs the elements, which come later in the file
				case "SPECIFICLOSS": specificLoss = value; break;
				case "SCOREDEPTH": Settings.setScoreDepth(Integer.parseInt(value)); break;
				case "PRESCRLIMIT": Settings.setPreScoreLimit(Double.parseDouble(value)); break;
				case "SCORECUTOFF": Settings.setScoreCutOff(Double.parseDouble(value)); break;
				case "FDRCUTOFF": Settings.setFdrCutOff(Double.parseDouble(value)); break;
				case "CONSECUTIVEPEPTIDES": Settings.setExcludeConsecutivePeptides(on); break;
				case "APPLYFDR": Settings.setApplyFdr(on); break;
				case "PRESCORE": Settings.setPreScore(on); break;
				case "DEISOTOPE": Settings.setDeisotope(on); break;
				case "ONEWRONGDECOY": Settings.setOneWrongDecoy(on); break;
				// Only the text before // is parsed, so a value of 2 // note yields 2.
				case "DECOYTYPE": Settings.setDecoyType(Integer.parseInt(value.split("//")[0].trim())); break;
				case "PERFORMDECOY": Settings.setPerformDecoy(on); break;
				case "INTRAPEPTIDAL": Settings.setIntraPeptidal(on); break;
				case "DEADEND": Settings.setDeadEnd(on); break;
				// Held as text and turned into molecules only after reading, once the file's
				// elements are loaded.
				case "DEADENDMOLECULE": deadEnd = value; break;
				case "DEADENDSITE": Settings.setDeadEndSite(Integer.parseInt(value)); break;
				case "N_VALUE": Settings.setIsotopicDev(Integer.parseInt(value)); break;
				case "D_VALUE": Settings.setIsotopicDist(Double.parseDouble(value)); break;
				// clearBlock has no case for this block, so the cross linker list is emptied here;
				// the value is the index of the linker in use.
				case "CROSSLINKER":
					Settings.xLinkerArrayList.clear();
					Settings.setUsedXl(Integer.parseInt(value));
					block = key;
					break;
				case "ELEMENTS":
				case "IONTYPES":
				case "AMINOACIDS":
				case "PROTEASE":
				case "VARMODIFICATION":
				case "STATMODIFICATION":
				case "REPORTERIONS":
					block = key;
					clearBlock(key);
					break;
				}
			}
		} catch (IOException | RuntimeException e) {
			MessageWindow.showErrorDialog("Error loading settings file: " + file, e);
			return;
		}
		// Applied only after reading, as the specific loss needs the elements, which may come late
		// in the file.
		IonType.refreshIons();
		Settings.setSpecificLoss(specificLoss);
		if (deadEnd != null) {
			ArrayList<Molecule> molecules = new ArrayList<>();
			// Compositions are ';'-separated and empty pieces are skipped, so H2O; yields one
			// molecule and an empty value yields an empty list.
			for (String composition : deadEnd.split(";"))
				if (!composition.isEmpty())
					molecules.add(new Molecule(composition));
			Settings.setDeadEndMolecule(molecules);
		}
		Settings.settingsLoaded();
	}

	/**
	 * IONTYPES and CROSSLINKER have no case here: ion-type rows go to changeIonType by index, and
	 * the cross linker list is emptied in the key handling.
	 */
	private static void clearBlock(String block) {
		switch (block) {
		case "ELEMENTS": Settings.elements.clear(); break;
		case "AMINOACIDS": Settings.codeArrayList.clear(); break;
		case "PROTEASE": Settings.sites.clear(); break;
		case "VARMODIFICATION": Settings.modArrayList.clear(); break;
		case "STATMODIFICATION": Settings.statArrayList.clear(); break;
		case "REPORTERIONS": Settings.reporterArrayList.clear(); break;
		}
	}
}
