/*
 * Holds the program-wide search configuration as static state shared by every caller: mass limits,
 * precisions, digest, loss, decoy and FDR options, and lists of elements, protease sites,
 * cross-linkers, amino acids, modifications and reporter ions. getSettingsLines turns this state
 * into KEY=value lines followed by sections that each open with a header and close with END, and
 * save writes those lines to a file, while load hands a file to SettingsHandler. A few interface
 * options live apart in StavroX.ini, read by getProperty and rewritten by updateIni, which
 * getSettingsLines also calls. check renders the current state as an HTML summary, and
 * checkSequence reports characters that match no known amino-acid code.
 */
package Main;

import Central.Core;
import Central.IonType;

import FileHandler.SettingsHandler;

import GUI.MessageWindow;

import Molecules.Aminoacid;
import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.Molecule;
import Molecules.ProteaseSite;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Every member is static, so there is one configuration per JVM; the public lists can be changed
 * directly or through the add methods, and both routes change what is saved and summarized.
 */
public class Settings {

    /**
     * Starts false and only becomes true through settingsLoaded(); no method here sets it back to
     * false.
     */
    private static boolean settingsLoaded = false;

    /**
     * Reported by check as the lower and upper mass limits in Da and written as MINMASS and
     * MAXMASS.
     */
    private static double minMass = 200, maxMass = 5000;
    /**
     * precisionMS is reported in ppm; the unit of precisionMS2 follows fragmentUnit, ppm when it
     * is true and Da when it is false.
     */
    private static double precisionMS = 3, precisionMS2 = 10;
    private static double snRatio = 2, maxRange = 0.1;

    //used crosslinker
    private static int usedXl;
    /**
     * maxPepLength appears in the summary only for unspecific or semi-unspecific digests, while
     * minPepLength is always shown.
     */
    private static int minPepLength = 5, maxPepLength = 15;
    /**
     * In check an unspecific digest takes precedence, and the protease sites are then not listed;
     * semi-unspecific still lists them after the length.
     */
    private static boolean unspecificDigest = false, semiUnspecificDigest = false;
    //proton mass
    private static Element proton = new Element("Proton", 1.00727638);
    /**
     * Kept in step with the proton mass by setProton: '-' for a negative mass, '+' otherwise, and
     * check reports a negative proton mass as negative mode.
     */
    private static char sign = '+';

    private static String ionType = "by";

    //Rounding to ...-digits behind decimal point
    private static int digitsMSMS = 1, digitsMS = 3, digitsDeviation = 2;

    private static int scoreDepth = 2;

    /**
     * Saved as N_VALUE and D_VALUE; isotopicDist is a boxed Double, unboxed by its getter and
     * autoboxed by its setter.
     */
    private static int isotopicDev = 0;
    private static Double isotopicDist = 1.0033548;
    /**
     * When false, getProperty and updateIni fold every key containing "DIR" into the single key
     * "DIR", so all such paths share one stored value.
     */
    private static boolean rememberAllPaths = true;
    private static boolean checkForUpdateOnStartup = true;
    private static boolean siteProtein = false;

    private static boolean overwrite = false;

    private static boolean preScore = true;
    private static double preScoreLimit = 0.05;
    private static double scoreCutOff = 10;

    //fdr cut off
    private static double fdrCutOff = 0.05;
    /**
     * fdrCutOff is a fraction; check multiplies it by 100 for display, so the default 0.05 is
     * passed on as 5.
     */
    private static boolean applyFdr = true;

    private static boolean performDecoy = true;
    private static boolean deisotope = false;
    private static boolean oneWrongDecoy = false;

    /**
     * Meaning of each value, as noted in the saved line: 0 shuffles but keeps protease sites, 1
     * shuffles, 2 inverts.
     */
    private static int decoyType = 0;

    private static boolean runInBackground = false;

    /**
     * Only set by setSpecificLoss from the mass of the molecule built from the loss string, so it
     * stays 0 until that setter runs; getSpecificMassInt scales it down by 10E7.
     */
    private static long specificMass;
    // 1 -> no losses, 2 -> observed losses, 3 -> all losses
    private static int lossSetting = 2, maxLosses = 1;

    private static boolean includeSpecific;

    /**
     * Empty by default; the string is saved as SPECIFICLOSS and is only turned into specificMass
     * when passed through setSpecificLoss.
     */
    private static String specificLoss = "";

    private static boolean searchIntraPeptidal = true;

    private static boolean searchDeadEnd = true;

    /**
     * Saved as the element codes of its molecules joined by semicolons under DEADENDMOLECULE;
     * setDeadEndMolecule refills this same list instead of replacing it.
     */
    private static ArrayList<Molecule> deadEndMolecule = new ArrayList<>();

    private static boolean excludeConsecutivePeptides = true;

    //deadEndSite possible values:
    // 0 -> both
    // 1 -> from first site
    // 2 -> from second site
    private static int deadEndSite = 0;

    /**
     * True means fragment tolerances are in ppm, false means Da, as returned by getMS2UnitString.
     */
    private static boolean fragmentUnit = true;

    public static ArrayList<Element> elements = new ArrayList<>();
    public static ArrayList<ProteaseSite> sites = new ArrayList<>();
    /**
     * usedXl is an index into this list, so the list must hold at least usedXl + 1 entries before
     * getUsedCrosslinker or check is called.
     */
    public static ArrayList<CrossLinker> xLinkerArrayList = new ArrayList<>();
    /**
     * The alphabet checkSequence tests against; its order also sets the order of the AMINOACIDS
     * section.
     */
    public static ArrayList<Aminoacid> codeArrayList = new ArrayList<>();
    public static ArrayList<Modification> modArrayList = new ArrayList<>(), statArrayList = new ArrayList<>();
    public static ArrayList<Molecule> reporterArrayList = new ArrayList<>();

    /**
     * Builds the lines in a fixed order: scalar keys, then the ELEMENTS, IONTYPES, AMINOACIDS,
     * cross-linker, PROTEASE, VARMODIFICATION, STATMODIFICATION and REPORTERIONS blocks. Booleans
     * are written as "1" or "0". Besides returning the list it rewrites three entries in
     * StavroX.ini and saves the ion color scheme, so calling it only to read the lines still
     * writes to disk.
     */
    public static ArrayList<String> getSettingsLines() {

        final ArrayList<String> settingsLines = new ArrayList<>();
        settingsLines.add("MINMASS=" + minMass);
        settingsLines.add("MAXMASS=" + maxMass);
        settingsLines.add("PRECISIONMS=" + precisionMS);
        settingsLines.add("PRECISIONMS2=" + precisionMS2);
        settingsLines.add("MS2UNIT=" + getMS2UnitString());
        settingsLines.add("SNRATIO=" + snRatio);
        settingsLines.add("MAXRANGE=" + maxRange);
        settingsLines.add("PROTONMASS=" + proton.getRealMass());
        settingsLines.add("IONTYPE=" + ionType);
        settingsLines.add("DIGITSMSMS=" + digitsMSMS);
        settingsLines.add("DIGITSMS=" + digitsMS);
        settingsLines.add("DIGITSDEVIATION=" + digitsDeviation);
        settingsLines.add("MINPEPLENGTH=" + minPepLength);
        settingsLines.add("MAXPEPLENGTH=" + maxPepLength);
        settingsLines.add("UNSPECIFICDIGEST=" + (unspecificDigest ? "1" : "0"));
        settingsLines.add("SEMIUNSPECIFICDIGEST=" + (semiUnspecificDigest ? "1" : "0"));
        settingsLines.add("LOSSSETTING=" + lossSetting);
        settingsLines.add("MAXLOSSES=" + maxLosses);
        settingsLines.add("INCLUDESPECIFIC=" + (includeSpecific ? "1" : "0"));
        settingsLines.add("SPECIFICLOSS=" + specificLoss);
        settingsLines.add("SCOREDEPTH=" + scoreDepth);
        settingsLines.add("PRESCRLIMIT=" + preScoreLimit);
        settingsLines.add("SCORECUTOFF=" + scoreCutOff);
        settingsLines.add("FDRCUTOFF=" + fdrCutOff);
        settingsLines.add("CONSECUTIVEPEPTIDES=" + (excludeConsecutivePeptides ? "1" : "0"));
        settingsLines.add("APPLYFDR=" + (applyFdr ? "1" : "0"));
        settingsLines.add("PRESCORE=" + (preScore ? "1" : "0"));
        settingsLines.add("DEISOTOPE=" + (deisotope ? "1" : "0"));
        settingsLines.add("ONEWRONGDECOY=" + (oneWrongDecoy ? "1" : "0"));
        // The note follows the number with no separator, so the whole line reads like
        // DECOYTYPE=0//0-shuffle but Keep protease sites 1-shuffle 2-invert.
        settingsLines.add("DECOYTYPE=" + decoyType + "//0-shuffle but Keep protease sites 1-shuffle 2-invert");
        settingsLines.add("PERFORMDECOY=" + (performDecoy ? "1" : "0"));
        settingsLines.add("INTRAPEPTIDAL=" + (searchIntraPeptidal ? "1" : "0"));
        settingsLines.add("DEADEND=" + (searchDeadEnd ? "1" : "0"));
        // Empty after the "=" when no dead-end molecule is set, because getDeadEndCSVString then
        // returns "".
        settingsLines.add("DEADENDMOLECULE=" + getDeadEndCSVString());
        settingsLines.add("DEADENDSITE=" + deadEndSite);
        settingsLines.add("N_VALUE=" + isotopicDev);
        settingsLines.add("D_VALUE=" + isotopicDist);


        // Each element is written as code;mass, using the real mass rather than the scaled long
        // from getMass.
        settingsLines.add("ELEMENTS");

        for (int i = 0; i < elements.size(); i++) {
            final Element e = elements.get(i);
            settingsLines.add(e.getCode() + ";" + e.getRealMass());
        }

        settingsLines.add("END");

        settingsLines.add("IONTYPES");

        // write only the w and v ion types
        IonType ion = IonType.w;
        // Each ion line holds ion string, composition and an N or C flag taken from isNTerminal;
        // the two lines are the only ion types written to this file.
        settingsLines.add(ion.getIonString() + ";" + ion.getComposition() + ";" + (ion.isNTerminal() ? "N" : "C"));
        ion = IonType.v;
        settingsLines.add(ion.getIonString() + ";" + ion.getComposition() + ";" + (ion.isNTerminal() ? "N" : "C"));


        settingsLines.add("END");

        settingsLines.add("AMINOACIDS");

        for (int i = 0; i < codeArrayList.size(); i++) {
            final Aminoacid aa = codeArrayList.get(i);
            // Amino-acid lines have the form name;code;element code.
            settingsLines.add(aa.getName() + ";" + aa.getCode() + ";" + aa.getElementCode());
        }

        settingsLines.add("END");

        // The header carries the index of the selected linker, and the linker lines follow before
        // END.
        settingsLines.add("CROSSLINKER=" + usedXl);

        for (int i = 0; i < xLinkerArrayList.size(); i++) {
            CrossLinker xl = xLinkerArrayList.get(i);
            if (xl.isIsotopicallyCoded()) {
                // An isotopically coded linker also stores its heavy linker's element code and the
                // retention difference, which gives seven fields in all.
                settingsLines.add(xl.getName() + ";" + xl.getElementCode() + ";" + xl.getSpecificity1() + ";" + xl.getSpecificity2() + ";" + xl.getHeavyLinker().getElementCode() + ";" + xl.getRetentionDiff() + ";" + xl.getMaximumDistance());
            } else {
                // The two empty fields keep the same seven columns, so the maximum distance is
                // always the seventh field; an example is name;code;s1;s2;;;distance.
                settingsLines.add(xl.getName() + ";" + xl.getElementCode() + ";" + xl.getSpecificity1() + ";" + xl.getSpecificity2() + ";;;" + xl.getMaximumDistance());
            }
        }
        settingsLines.add("END");

        settingsLines.add("PROTEASE");

        for (int i = 0; i < sites.size(); i++) {
            final ProteaseSite s = sites.get(i);
            // Protease lines are user site;missed;blocked;forbidden, with forbidden written as 1
            // or 0.
            settingsLines.add(s.getUserSite() + ";" + s.getMissed() + ";" + s.getBlocked() + ";" + (s.getForbidden() ? "1" : "0"));
        }

        settingsLines.add("END");

        settingsLines.add("VARMODIFICATION");

        for (int i = 0; i < modArrayList.size(); i++) {
            final Modification vm = modArrayList.get(i);
            // Variable modifications carry a third field, the maximum count, which static
            // modifications below do not have.
            settingsLines.add(vm.getFrom() + ";" + vm.getTo() + ";" + vm.getMaxMod());
        }

        settingsLines.add("END");

        settingsLines.add("STATMODIFICATION");

        for (int i = 0; i < statArrayList.size(); i++) {
            final Modification sm = statArrayList.get(i);
            settingsLines.add(sm.getFrom() + ";" + sm.getTo());
        }
        settingsLines.add("END");

        // reporter ions are written at the end
        settingsLines.add("REPORTERIONS");

        for (int i = 0; i < reporterArrayList.size(); i++) {
            final Molecule mol = reporterArrayList.get(i);
            settingsLines.add(mol.getName() + ";" + mol.getElementCode());
        }

        settingsLines.add("END");

        // These three options go to StavroX.ini and not into the returned lines, so they do not
        // travel with a saved settings file.
        updateIni("UPDATE", getCheckForUpdateOnStartup() ? "TRUE" : "FALSE");

        updateIni("SITE", getSiteProtein() ? "TRUE" : "FALSE");

        updateIni("REM_ALL_PATHS", getRememberAllPaths() ? "TRUE" : "FALSE");
        
        IonType.saveColorScheme();

        return settingsLines;
    }

    public static void save(String file) {

        final File f = new File(file);

        // The lines are built before the file is opened, so the ini updates and color-scheme save
        // inside getSettingsLines happen even when the write below fails.
        final ArrayList<String> settingsLines = getSettingsLines();

        try {
            if (!f.exists()) {
                f.createNewFile();
            }

            // FileWriter truncates any existing content, so the file ends up holding exactly the
            // new lines.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));

            //                print the settings file line by line
            for (String line : settingsLines) {
                pw.println(line);
            }
            pw.close();
        } catch (IOException ex) {
            // Any IOException while creating or writing the file ends in this dialog; the message
            // uses an HTML line break.
            MessageWindow.showMessageDialog("Error saving file: " + file + "<br>Check Rights", "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Scans the whole ini file and returns the value of the last line that contains the key
     * anywhere in its text, or "" when nothing matches or the file cannot be read.
     */
    public static String getProperty(String property) {
        String value = "";
        if (!rememberAllPaths) {
            if (property.contains("DIR")) {
                property = "DIR";
            }
        }
        // The relative name resolves against the working directory, the same place updateIni
        // writes through getHomeDir. The file is closed however reading ends.
        try (final BufferedReader iniFile = new BufferedReader(new FileReader(new File("StavroX.ini")))) {

            String line = iniFile.readLine();

            while (line != null) {

                // The match is a substring test on the full line, so a key that is part of a
                // longer key, or that appears in a value, also matches.
                if (line.contains(property)) {
                    final String[] dataArray = line.split("=");
                    // Takes the text between the first and second "=": a line A=B=C yields B. A
                    // line ending right after "=" splits into one element, and the resulting
                    // exception is swallowed below, so the value found so far is returned.
                    value = dataArray[1];
                }

                line = iniFile.readLine();
            }
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Rewrites the ini file with key=value: every line containing the key is replaced, the entry
     * is added at the end if no line matched, and the whole file is written again. Failures are
     * silently ignored.
     */
    public static void updateIni(String property, String value) {
        // Uses the same DIR folding as getProperty so that both methods read and write under the
        // same key.
        if (!rememberAllPaths) {
            if (property.contains("DIR")) {
                property = "DIR";
            }
        }
        final String s = getHomeDir() + "StavroX.ini";
        final List<String> lines = new LinkedList<>();

        File f = new File(s);
        boolean foundProperty = false;
        try {
            if (f.exists()) {

                final BufferedReader iniFile = new BufferedReader(new FileReader(new File(s)));

                String line = iniFile.readLine();
                while (line != null) {

                    // The same substring test as getProperty, so each line that contains the key,
                    // including duplicates and longer keys, is replaced by one key=value line.
                    if (line.contains(property)) {
                        lines.add(property + "=" + value);
                        foundProperty = true;
                    } else {

                        lines.add(line);
                    }
                    line = iniFile.readLine();
                }

                iniFile.close();
            } else {
                // A new file starts empty, so after the write it holds only this one entry.
                f.createNewFile();
            }

            if (!foundProperty) {
                lines.add(property + "=" + value);
            }

            // The writer truncates the file, which is why every line, changed or not, was gathered
            // in the list first.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(s)));

            //                print all lines new
            for (String printLine : lines) {
                pw.println(printLine);
            }
            pw.close();

        } catch (IOException ex) {

        }

    }

    /**
     * An empty path made absolute is the current working directory; the separator is appended so
     * callers can add a file name directly, for example the working directory plus "StavroX.ini".
     */
    public static String getHomeDir() {
        return Paths.get("").toAbsolutePath().toString() + File.separator;
    }

    /**
     * Returns the distinct characters of the sequence that equal no amino-acid code, in order of
     * first appearance, or null when every character is known. With codes lacking X and Z,
     * "PEXTXZ" gives "XZ". The comparison is case-sensitive. An empty sequence, or an empty code
     * list where the inner loop never runs, gives null.
     */
    public static String checkSequence(String sequence) {
        final StringBuilder check = new StringBuilder();

        if (sequence.length() > 0) {
            for (int i = 0; i < sequence.length(); i++) {
                final char aa = sequence.charAt(i);
                for (int j = 0; j < codeArrayList.size(); j++) {
                    if (aa == codeArrayList.get(j).getCode()) {
                        break;
                    }
                    // This test is reached at the last index only when no earlier code caused a
                    // break, so a mismatch there means the character matched no code.
                    if (j == codeArrayList.size() - 1) {
                        // The contains check keeps each unknown character once, however often it
                        // occurs.
                        if (!check.toString().contains("" + aa)) {
                            check.append(aa);
                        }
                    }
                }
            }
        }

        if (check.length() > 0) {
            return check.toString();
        } else {
            return null;
        }
    }

    /**
     * Assembles the HTML summary from separate blocks for protease sites, variable and static
     * modifications, dead-end and intrapeptidal options, and losses, then joins them with the
     * scalar settings.
     */
    public static String check() {
        String proteaseSites, varMod, statMod, dE, fromSite;
        StringBuilder builder = new StringBuilder("<HTML>Protease sites:<br>");
        // An unspecific digest shows only the maximum length; otherwise the sites are listed,
        // headed by the semi-unspecific note when that flag is set.
        if (getUnspecificDigest()) {
            builder.append("unspecific digest: <br> Maximum peptide length:&nbsp;");
            builder.append(getMaxPepLength() + "<br>");
        } else {
            if (getSemiUnspecificDigest()) {
                builder.append("semi-unspecific digest: <br> Maximum peptide length:&nbsp;");
                builder.append(getMaxPepLength() + "<br>");
                builder.append("Sites:");
            }
            if (sites.size() != 0) {

                for (int i = 0; i < sites.size(); i++) {
                    final ProteaseSite site = sites.get(i);
                    String blocked;
                    // A blocked value of "&nbsp;" marks a site with no blocking residue and is
                    // left out of the summary.
                    if (site.getBlocked().equals("&nbsp;")) {
                        blocked = "";
                    } else {
                        blocked = "&nbsp;Blocked by:&nbsp;" + site.getBlocked();
                    }

                    builder.append("&nbsp; &nbsp;" + site.getUserSite() + "&nbsp;Miscleavage:&nbsp;" + site.getMissed() + blocked + "<br>");
                }

            } else {

                // Shown when no protease site is defined and the digest is not unspecific.
                builder.append("NONE<br>");
            }
        }
        builder.append("&nbsp;Minimum peptide length:&nbsp;");
        builder.append(getMinPepLength() + "<br>");
        proteaseSites = builder.toString();

        builder = new StringBuilder("Variable Modifications:<br>");

        if (modArrayList.size() != 0) {
            for (int i = 0; i < modArrayList.size(); i++) {
                final Modification mod = modArrayList.get(i);

                builder.append("&nbsp;  From:&nbsp;" + mod.getFrom() + "&nbsp;to:&nbsp;" + mod.getTo() + "&nbsp;Maximum:&nbsp;" + mod.getMaxMod() + "<br>");
            }
        } else {
            builder.append("NONE<br>");
        }
        varMod = builder.toString();

        builder = new StringBuilder("Static Modifications:<br>");

        if (statArrayList.size() != 0) {
            for (int i = 0; i < statArrayList.size(); i++) {
                final Modification mod = statArrayList.get(i);

                builder.append("&nbsp;&nbsp;&nbsp;From:&nbsp;" + mod.getFrom() + "&nbsp;to:&nbsp;" + mod.getTo() + "<br>");
            }
        } else {
            builder.append("NONE<br>");
        }
        statMod = builder.toString();

        String losses = "";
        // A loss setting outside 1 to 3 leaves the text empty, so the summary then says nothing
        // about losses.
        switch (getLossSetting()) {
            case 1: {
                losses = "Neutral losses are not considered in MS2<br>";
                break;
            }

            case 2: {
                losses = "Neutral losses only of alreday identified signals are considered in MS2<br>";
                break;
            }

            case 3: {
                losses = "Neutral losses of all possible fragments are considered in MS2<br>";
                break;
            }

            default:
                break;
        }

        // Site 0, meaning both, and any other value add no site phrase.
        switch (getDeadEndSite()) {
            case 1:
                fromSite = "from Site 1&nbsp;";
                break;

            case 2:
                fromSite = "from Site 2&nbsp;";
                break;

            default:
                fromSite = "";
                break;
        }
        // With both options on and site 1 this gives Dead-end cross-links from Site 1 and
        // intrapeptidal cross-links are considered in the analysis; with both off the string is
        // empty.
        dE = (getDeadEnd() ? "Dead-end cross-links&nbsp;" + fromSite : "")
                + (getDeadEnd() && getIntraPeptidal() ? "and&nbsp;" : "")
                + (getIntraPeptidal() ? "intrapeptidal cross-links&nbsp;" : "")
                + (getDeadEnd() || getIntraPeptidal() ? "are considered in the analysis<br>" : "");

        // getUsedCrosslinker must find a valid index here; negative mode comes from the sign of
        // the proton mass, and the FDR value is passed to Core.doubleToString as a percentage with
        // one digit.
        return proteaseSites + "<br>" + varMod
                + "<br>" + statMod + "<br>"
                + "CrossLinker:<br>"
                + getUsedCrosslinker().toSettingsString() + "<br>"
                + dE
                + "Precursor Mass Deviation: " + getPrecisionMS() + " ppm<br>"
                + "Fragment Mass Deviation: " + getPrecisionMS2() + " " + getMS2UnitString() + "<br><br>"
                + "Lower Mass Limit: " + getMinMass() + " Da<br>"
                + "Upper Mass Limit: " + getMaxMass() + " Da<br><br>"
                + "S/N Ratio: " + getSnRatio() + "<br>"
                + "Deisotoping: " + (getDeisotope() ? "On" : "Off") + "<br>"
                + "Prescoring: " + (getPreScore() ? "On" : "Off") + "<br>"
                + "Negative-Mode: " + (ProtonRealMass() < 0 ? "On" : "Off") + "<br>"
                + "Prescore: " + (getPreScore() ? "On" : "Off") + "<br>"
                + "FDR-cut off: " + (getApplyFdr() ? "On (" + Core.doubleToString(getFdrCutOff() * 100, 1) + ")" : "Off") + "<br>"
                + "Use Mixed Target-Decoy DB: " + (getOneWrongDecoy() ? "On" : "Off") + "<br>"
                + "Decoy-Generation: " + decoyType + "<br>"
                + losses;
    }

    public static boolean areSettingsLoaded() {
        return settingsLoaded;
    }

    public static void settingsLoaded() {
        settingsLoaded = true;
    }

    public static void addReporterIon(Molecule mol) {
        reporterArrayList.add(mol);
    }

    public static boolean getExcludeConsecutivePeptides() {
        return excludeConsecutivePeptides;
    }

    public static void setExcludeConsecutivePeptides(boolean excludeConsecutivePeptides) {
        Settings.excludeConsecutivePeptides = excludeConsecutivePeptides;
    }

    public static boolean getApplyFdr() {
        return applyFdr;
    }

    public static void setApplyFdr(boolean applyFdr) {
        Settings.applyFdr = applyFdr;
    }

    public static double getFdrCutOff() {
        return fdrCutOff;
    }

    public static void setFdrCutOff(double fdrCutOff) {
        Settings.fdrCutOff = fdrCutOff;
    }

    public static boolean getRememberAllPaths() {
        return rememberAllPaths;
    }

    public static void setRememberAllPaths(boolean value) {
        rememberAllPaths = value;
    }

    public static int getDecoyType() {
        return decoyType;
    }

    public static void setDecoyType(int decoyType) {
        Settings.decoyType = decoyType;
    }

    public static char getSign() {
        return sign;
    }

    /**
     * Copies into the existing list so that references handed out by getDeadEndMolecule stay
     * current. Passing that same list clears it before the copy, so it ends empty.
     */
    public static void setDeadEndMolecule(ArrayList<Molecule> molecule) {
        deadEndMolecule.clear();
        deadEndMolecule.addAll(molecule);
    }

    public static void addDeadEndMolecule(Molecule molecule) {
        deadEndMolecule.add(molecule);
    }

    /**
     * Returns the live list, so a caller's changes affect the saved DEADENDMOLECULE line directly.
     */
    public static ArrayList<Molecule> getDeadEndMolecule() {
        return deadEndMolecule;
    }

    /**
     * Joins the element codes with trailing semicolons and then drops the last character: codes c1
     * and c2 give "c1;c2;" and then "c1;c2".
     */
    public static String getDeadEndCSVString() {
        String result = "";

        for (Molecule deadEnd : deadEndMolecule) {
            result += deadEnd.getElementCode() + ";";
        }

        // For an empty list the substring end is -1, which throws; the exception is caught and ""
        // is returned.
        try {
            result = result.substring(0, result.length() - 1);
        } catch (Exception e) {
        }

        return result;
    }

    public static void setDeadEnd(boolean searchDeadEnd) {
        Settings.searchDeadEnd = searchDeadEnd;
    }

    public static boolean getDeadEnd() {
        return searchDeadEnd;
    }

    public static int getDeadEndSite() {
        return deadEndSite;
    }

    public static void setDeadEndSite(int deadEndSite) {
        Settings.deadEndSite = deadEndSite;
    }

    public static void setIntraPeptidal(boolean searchIntraPeptidal) {
        Settings.searchIntraPeptidal = searchIntraPeptidal;
    }

    public static boolean getIntraPeptidal() {
        return searchIntraPeptidal;
    }

    public static void setDeisotope(boolean deisotope) {
        Settings.deisotope = deisotope;
    }

    public static boolean getDeisotope() {
        return deisotope;
    }

    public static void setOneWrongDecoy(boolean oneWrongDecoy) {
        Settings.oneWrongDecoy = oneWrongDecoy;
    }

    public static boolean getOneWrongDecoy() {
        return oneWrongDecoy;
    }

    public static void setSiteProtein(boolean siteProtein) {
        Settings.siteProtein = siteProtein;
    }

    public static boolean getSiteProtein() {
        return siteProtein;
    }

    public static void setPreScoreLimit(double preScoreLimit) {
        Settings.preScoreLimit = preScoreLimit;
    }

    public static double getPreScoreLimit() {
        return preScoreLimit;
    }

    public static void setScoreCutOff(double scoreCutOff) {
        Settings.scoreCutOff = scoreCutOff;
    }

    public static double getScoreCutOff() {
        return scoreCutOff;
    }

    static boolean getOverwrite() {
        return overwrite;
    }

    public static boolean getPreScore() {
        return preScore;
    }

    public static void setPreScore(boolean preScore) {
        Settings.preScore = preScore;
    }

    public static boolean getPerformDecoy() {
        return performDecoy;
    }

    public static void setPerformDecoy(boolean performDecoy) {
        Settings.performDecoy = performDecoy;
    }

    static int getIsotopicDev() {
        return isotopicDev;
    }

    public static void setIsotopicDev(int isotopicDev) {
        Settings.isotopicDev = isotopicDev;
    }

    static double getIsotopicDist() {
        return isotopicDist;
    }

    public static void setIsotopicDist(double isotopicDist) {
        Settings.isotopicDist = isotopicDist;
    }

    static boolean getRunInBackground() {
        return runInBackground;
    }

    public static void setRunInBackground(boolean runInBackground) {
        Settings.runInBackground = runInBackground;
    }

    public static int getScoreDepth() {
        return scoreDepth;
    }

    public static void setScoreDepth(int depth) {
        scoreDepth = depth;
    }

    public static boolean getCheckForUpdateOnStartup() {
        return checkForUpdateOnStartup;
    }

    public static void setCheckForUpdateOnStartup(boolean value) {
        checkForUpdateOnStartup = value;
    }

    /**
     * True stands for ppm and false for Da; getMS2UnitString gives the matching label.
     */
    public static boolean getMS2Unit() {
        return fragmentUnit;
    }

    public static String getMS2UnitString() {
        if (fragmentUnit) {
            return "ppm";
        } else {
            return "Da";
        }
    }

    public static void setMS2Unit(boolean unit) {
        fragmentUnit = unit;
    }

    public static long getSpecificMass() {
        return specificMass;
    }

    public static void setMinPepLength(int pepLength) {
        minPepLength = pepLength;
    }

    public static int getMinPepLength() {
        return minPepLength;
    }

    public static void setMaxPepLength(int pepLength) {
        maxPepLength = pepLength;
    }

    public static int getMaxPepLength() {
        return maxPepLength;
    }

    public static void setUnspecificDigest(boolean unspecificDigest) {
        Settings.unspecificDigest = unspecificDigest;
    }

    public static boolean getUnspecificDigest() {
        return unspecificDigest;
    }

    public static void setSemiUnspecificDigest(boolean semiUnspecificDigest) {
        Settings.semiUnspecificDigest = semiUnspecificDigest;
    }

    public static boolean getSemiUnspecificDigest() {
        return semiUnspecificDigest;
    }

    /**
     * 10E7 equals 1e8, so this undoes the fixed-point scale and rounds to the nearest whole
     * number: 1800000000 becomes 18.
     */
    public static int getSpecificMassInt() {
        return (int) Math.round(specificMass / 10E7);
    }

    /**
     * Stores the text and at once recomputes specificMass from a Molecule built from it, so the
     * two fields are only kept in step through this setter.
     */
    public static void setSpecificLoss(String specificLoss) {
        Settings.specificLoss = specificLoss;

        specificMass = new Molecule(specificLoss).getMass();
    }

    public static boolean getIncludeSpecific() {
        return includeSpecific;
    }

    public static void setIncludeSpecific(boolean includeSpecific) {
        Settings.includeSpecific = includeSpecific;
    }

    public static String getSpecificLoss() {
        return specificLoss;
    }

    public static void setMaxLoss(int maxLosses) {
        Settings.maxLosses = maxLosses;
    }

    public static int getMaxLosses() {
        return maxLosses;
    }

    public static void setLossSetting(int lossSetting) {
        Settings.lossSetting = lossSetting;
    }

    public static int getLossSetting() {
        return lossSetting;
    }

    public static void setIonType(String ionType) {
        Settings.ionType = ionType;
    }

    public static String getIonType() {
        return ionType;
    }

    public static void setDigitsMSMS(int digit) {
        digitsMSMS = digit;
    }

    public static void setDigitsMS(int digit) {
        digitsMS = digit;
    }

    public static void setDigitsDeviation(int digit) {
        digitsDeviation = digit;
    }

    public static int getDigitsMSMS() {
        return digitsMSMS;
    }

    public static int getDigitsMS() {
        return digitsMS;
    }

    public static int getDigitsDeviation() {
        return digitsDeviation;
    }

    /**
     * The proton mass in the fixed-point long form of Element.getMass, i.e. the real mass times
     * 1e8 with the fraction cut off.
     */
    public static long Proton() {
        return proton.getMass();
    }

    public static double ProtonRealMass() {
        return proton.getRealMass();
    }

    public static double getPrecisionMS() {
        return precisionMS;
    }

    /**
     * Looks up the selected linker by index; this requires 0 <= usedXl < xLinkerArrayList.size().
     */
    public static CrossLinker getUsedCrosslinker() {

        return xLinkerArrayList.get(usedXl);
    }

    public static double getSnRatio() {
        return snRatio;
    }

    public static double getMaxRange() {
        return maxRange;
    }

    public static int getElementCount() {
        return elements.size();
    }

    public static Element getElement(int i) {
        return (elements.get(i));
    }

    public static double getPrecisionMS2() {
        return precisionMS2;
    }

    public static double getMaxMass() {
        return maxMass;
    }

    public static double getMinMass() {
        return minMass;
    }

    public static void setUsedXl(int usedXl) {
        Settings.usedXl = usedXl;
    }

    public static int getUsedXl() {
        return usedXl;
    }

    /**
     * Replaces the proton element and updates sign together, so a negative value also switches the
     * summary to negative mode.
     */
    public static void setProton(double proton) {
        Settings.proton = new Element("Proton", proton);
        if (proton < 0) {
            sign = '-';
        } else {
            sign = '+';
        }
    }

    public static void setPrecisionMS(double prec) {
        precisionMS = prec;
    }

    public static void setPrecisionMS2(double precisionMS2) {
        Settings.precisionMS2 = precisionMS2;
    }

    public static void setSnRatio(double snRatio) {
        Settings.snRatio = snRatio;
    }

    public static void setMaxRange(double maxRange) {
        Settings.maxRange = maxRange;
    }

    public static void setMaxMass(double maxMass) {
        Settings.maxMass = maxMass;
    }

    public static void setMinMass(double minMass) {
        Settings.minMass = minMass;
    }

    public static void addElement(Element e) {
        elements.add(e);
    }

    public static void addCode(Aminoacid aa) {
        codeArrayList.add(aa);
    }

    public static void addCrossLinker(CrossLinker xl) {
        xLinkerArrayList.add(xl);
    }

    public static void addSite(ProteaseSite site) {
        sites.add(site);
    }

    public static void addVarModification(Modification mod) {
        modArrayList.add(mod);
    }

    public static void addStatModification(Modification mod) {
        statArrayList.add(mod);
    }

    public static void load(String file) {
        SettingsHandler.loadSettings(file);
    }

    /**
     * Two sites count as the same when their user-site strings are equal; missed cleavages,
     * blocking and forbidden flags are not compared.
     */
    public static boolean siteExists(ProteaseSite site) {
        for (int i = 0; i < sites.size(); i++) {
            if (site.getUserSite().equals(sites.get(i).getUserSite())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches on the from and to values only, so a modification that differs only in its maximum
     * count counts as already present.
     */
    public static boolean varModExists(Modification mod) {
        for (int i = 0; i < modArrayList.size(); i++) {

            if ((mod.getFrom() == modArrayList.get(i).getFrom()) && (mod.getTo() == modArrayList.get(i).getTo())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the from value is compared, so this reports a clash for any second static modification
     * of the same source.
     */
    public static boolean statModExists(Modification mod) {
        for (int i = 0; i < statArrayList.size(); i++) {

            if ((mod.getFrom() == statArrayList.get(i).getFrom())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A named mass kept as a double; getRealMass returns it unchanged and getMass gives the scaled
     * long that the rest of the class uses.
     */
    public static class Element {

        private String code;
        private double mass;

        public Element(String code, double mass) {
            this.code = code;
            this.mass = mass;
        }

        public long getMass() {
            // Scales by 10E7, which is 1e8, and the cast drops the fraction instead of rounding: a
            // mass of 12.0 gives 1200000000.
            return (long) (10E7 * mass);
        }

        public String getCode() {
            return code;
        }

        public double getRealMass() {
            return mass;
        }

    }

}
