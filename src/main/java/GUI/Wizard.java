/*
 * Setup dialog that leads the user through four pages (proteases, modifications, cross linker, MS
 * settings), held in the contents list and shown one at a time in contentPanel. Next and Back
 * change activePanel, and panelSwitch swaps the matching page in. The widgets on every page are
 * fields built once in the constructor and read only when OK calls save(). save() can first write
 * the current settings to a user-chosen .ssf file. It then resets Settings to standard values,
 * overwrites them from the widgets, writes them to properties.ssf and loads that file back.
 * Callers read getResponse() after the dialog closes, and it is SAVED only when save() got past
 * its confirm prompt.
 */
package GUI;

import FileHandler.SettingsHandler;

import Filter.SettingsFilter;

import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.ProteaseSite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The four page panels and their widgets live as long as the dialog, so values entered on one page
 * are kept when the user moves to another page and back.
 */
class Wizard extends JDialog {

    private static final long serialVersionUID = 7014561535430379054L;

    /**
     * Next and Back are enabled or disabled by panelSwitch at the two ends of the page list; OK
     * and Cancel are never disabled in this class, and both close the dialog.
     */
    private JButton btnOk, // 'Ok' Button
            btnCancel, // 'Cancel' Button
            nextBtn, // 'Next' Button
            prevBtn; // 'Previous' Button

    /**
     * Host that panelSwitch empties and refills with a single page; the constructor adds it once
     * to the dialog, and it stays there.
     */
    private JPanel contentPanel;  // The current Panel

    /**
     * Index into contents. Back is disabled at 0 and Next at contents.size()-1, so the buttons
     * keep it within 0..3.
     */
    private int activePanel = 0;  // Number of the current panel (0, 1, 2, ect.)

    private static final int CANCEL = 0;  // Response for 'Cancel'

    static final int SAVED = 1;  // Response for 'Ok'

    /**
     * Starts as CANCEL, so closing the window, pressing Cancel, or cancelling the prompt inside
     * save() all leave CANCEL; only a completed save() sets SAVED.
     */
    private int response = CANCEL;  // the selected option ('Ok' or 'Cancel')

    /**
     * The page order is the order of the adds in the constructor (proteases, modifications, cross
     * linker, MS), not the order in which the panel fields below are declared.
     */
    private ArrayList<JPanel> contents = new ArrayList<>();  // All created panels

    private JPanel proteasePanel = new JPanel();  // The panel for protease selection
    private JPanel xlPanel = new JPanel();  // The panel for cross linker selection
    private JPanel modPanel = new JPanel();  // The panel for modification selection
    private JPanel msPanel = new JPanel();  // The panel for MS selection


    // Protease Selection panel components:
    private JCheckBox trypsinBox, chymoTrypsinBox, proteinaseKBox,
            lysCBox, gluCBox, aspNBox, argCBox, nTermMethioninBox;
    // Modification components:
    private JCheckBox  modCBBox, modMmBox, deamidationBox;
    // MS Settings components:
    private JTextField precMS1Field, precMS2Field;
    /**
     * Item 0 is ppm and item 1 is Da; save() passes selectedIndex == 0 to setMS2Unit, so true
     * means ppm.
     */
    private JComboBox<String> unitMS2Box;
    private JCheckBox deisotopeBox;
    /**
     * save() maps the selected text to a string of ion-type letters, and any item it does not list
     * falls through to the CID result.
     */
    private JComboBox<String> fragmentationModeBox;
    // Cross Linker Selection Panel components:
    private JComboBox<String> xlBox;
    /**
     * Its state is copied into deuteriumCount's enabled flag on every click, and save() only
     * builds a heavy variant when it is ticked.
     */
    private JCheckBox deuterated;
    /**
     * Holds the number of exchanged hydrogens as text, default 4; save() parses it as an int.
     */
    private JTextField deuteriumCount;

    /**
     * Returns this wizards response (== CANCEL => cancel button, == SAVED => ok button)
     * @return this wizards response {0, 1}
     */
    public int getResponse() {
        return response;
    }

    /**
     * Constructor for the Wizard. Creates all necessary Panels and GUI components.
     * @param owner this windows owner
     * @param modal true if modal
     */
    Wizard(Frame owner, boolean modal) {
        super(owner, modal);

        setTitle("Set up wizard");

        // set up the visible parts:
        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");
        nextBtn = new JButton("Next");
        prevBtn = new JButton("Back");

        // add action listeners:
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // save() can return without applying anything if its confirm prompt is cancelled,
                // but the dialog is disposed either way, and response then keeps CANCEL.
                save();
                dispose();
            }

        });

        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                dispose();
                response = CANCEL;
            }
        });

        nextBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                next();
            }
        });

        prevBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                back();
            }
        });

        // build the basic form:
        contentPanel = new JPanel();
        setSize(new Dimension(550, 400));

        // collect all pre-defined panels:
        contents.add(proteasePanel);
        contents.add(modPanel);
        contents.add(xlPanel);
        contents.add(msPanel);

        // now the single panels have to be defined:
        // shared constraints:
        GridBagConstraints gc = new GridBagConstraints();
        Font headerFont = new Font("SansSerif", Font.BOLD, 32);

        // Protease page:
        JLabel header0 = new JLabel("Proteases");
        header0.setFont(headerFont);
        header0.setForeground(Color.BLUE);

        trypsinBox = new JCheckBox("Trypsin");
        // Trypsin is preselected, so if nothing else changes, save() produces the two trypsin-only
        // sites R? and K? with 3 and "P".
        trypsinBox.setSelected(true);
        chymoTrypsinBox = new JCheckBox("Chymotrypsin");
        proteinaseKBox = new JCheckBox("unspecific digest (e.g. Proteinase K)");
        lysCBox = new JCheckBox("LysC");
        gluCBox = new JCheckBox("GluC");
        aspNBox = new JCheckBox("AspN");
        argCBox = new JCheckBox("ArgC");

        proteasePanel.setLayout(new GridBagLayout());
        gc.anchor = GridBagConstraints.WEST;
        // The header and intro text span three columns starting at column 1; the protease boxes
        // then take single cells in columns 1 and 2.
        gc.gridwidth = 3;
        gc.gridx = 1;
        gc.gridy = 0;
        proteasePanel.add(header0, gc);
        gc.insets = new Insets(0, 0, 0, 0);

        gc.gridy = 1;
        proteasePanel.add(new JLabel("<html><b>Select the proteases used in the analysis.</b><br><br>" +
                "You can select multiple proteases from the list below. <br>The selection will translate " +
                "to the used protease sites.<br>For Trypsin this would be K? and R? as cleavage occurs<br>" +
                "C-terminal of lysine and arginine residues.<br><br>"), gc);

        gc.gridwidth = 1;
        gc.weightx = 1;

        gc.gridy = 2;
        gc.insets = new Insets(5, 5, 5, 5);
        proteasePanel.add(trypsinBox, gc);

        gc.gridy = 3;
        proteasePanel.add(chymoTrypsinBox, gc);

        gc.gridy = 4;
        proteasePanel.add(aspNBox, gc);

        gc.gridx = 2;
        gc.gridy = 2;
        proteasePanel.add(lysCBox, gc);

        gc.gridy = 3;
        proteasePanel.add(gluCBox, gc);

        gc.gridy = 4;
        proteasePanel.add(argCBox, gc);

        // Unspecific digest sits alone on row 6 below the two protease columns; when it is ticked,
        // save() adds no protease sites at all, including the N-terminal methionine site.
        gc.gridx = 1;
        gc.gridy = 6;
        proteasePanel.add(proteinaseKBox, gc);


        // Empty glue in columns 0 and 6, with weightx 1, shares the spare width on both sides so
        // the boxes stay centred.
        gc.gridx = 0;
        proteasePanel.add(Box.createGlue(), gc);
        gc.gridx = 6;
        proteasePanel.add(Box.createGlue(), gc);

        // CrossLinker page:
        JLabel header1 = new JLabel("Cross Linker");
        header1.setFont(headerFont);
        header1.setForeground(Color.BLUE);

        xlBox = new JComboBox<>();
        xlBox.addItem("DSS/BS3");
        xlBox.addItem("BS2G");
        xlBox.addItem("DST");
        xlBox.addItem("DSP/DTSSP");
        xlBox.addItem("Formaldehyde");
        xlBox.addItem("EDC");
        xlBox.addItem("Disulfide");
        xlBox.setSelectedItem(0);

        deuterated = new JCheckBox("<html>The cross linker was in a mixture<br>with a deuterated variant.");
        JLabel dLabel = new JLabel("<html>How many Hydrogen were exchanged<br>by Deuterium in the heavy cross linker?");
        deuteriumCount = new JTextField(10);
        deuteriumCount.setText("4");
        // The count field starts disabled to match the unticked box, and the listener below keeps
        // the two in step.
        deuteriumCount.setEnabled(deuterated.isSelected());
        deuterated.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                deuteriumCount.setEnabled(deuterated.isSelected());
            }
        });

        xlPanel.setLayout(new GridBagLayout());
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.gridwidth = 2;
        xlPanel.add(header1, gc);
        gc.gridy = 1;
        xlPanel.add(new JLabel("<html><b>Select the cross linker used in the analysis.</b><br><br>" +
                "The elemental composition as well as the amino acids it<br>reacts with will be considered automatically.<br><br>"), gc);
        gc.gridwidth = 1;

        gc.gridy = 2;
        xlPanel.add(xlBox, gc);

        gc.gridx = 2;
        xlPanel.add(deuterated, gc);

        // The question label and the count field share a nested grid so they can sit as one row
        // spanning two columns of xlPanel; gc is briefly pointed at subPanel's cells and then
        // reset for xlPanel.
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new GridBagLayout());
        gc.gridx = 0;
        gc.gridy = 0;
        subPanel.add(dLabel, gc);
        gc.gridx = 1;
        subPanel.add(deuteriumCount, gc);

        // Row 3, two columns wide and stretched horizontally; this fill value is not reset and
        // stays in effect for the later pages.
        gc.gridy = 3;
        gc.gridwidth = 2;
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        xlPanel.add(subPanel, gc);

        gc.gridwidth = 1;
        gc.gridx = 0;
        xlPanel.add(Box.createGlue(), gc);
        gc.gridx = 6;
        xlPanel.add(Box.createGlue(), gc);

        // Modfication page:
        JLabel header2 = new JLabel("Protein Modifications");
        header2.setFont(headerFont);
        header2.setForeground(Color.BLUE);

        // Although this box is shown on the modification page, save() turns it into a protease
        // site, and only when unspecific digest is not ticked.
        nTermMethioninBox = new JCheckBox("cleavage of the protein-N-terminal methionine");
        modCBBox = new JCheckBox("The sample was treated with Iodacetamide to acetylate cysteines");
        modMmBox = new JCheckBox("Consider common oxidation of methionine");
        deamidationBox = new JCheckBox("Consider deamidation of asparagine and glutamine");
        // Cysteine treatment and methionine oxidation start ticked, and deamidation starts off.
        modCBBox.setSelected(true);
        modMmBox.setSelected(true);
        deamidationBox.setSelected(false);

        modPanel.setLayout(new GridBagLayout());
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.gridwidth = 2;
        modPanel.add(header2, gc);
        gc.gridy = 1;
        modPanel.add(new JLabel("<html>Select possible modifications that can be identified in your sample:<br><br>"), gc);
        gc.gridwidth = 1;

        gc.gridy = 2;
        modPanel.add(modCBBox, gc);

        gc.gridy = 3;
        modPanel.add(nTermMethioninBox, gc);

        gc.gridy = 4;
        modPanel.add(modMmBox, gc);

        gc.gridy = 5;
        modPanel.add(deamidationBox, gc);

        gc.gridwidth = 1;
        gc.gridx = 0;
        modPanel.add(Box.createGlue(), gc);
        gc.gridx = 7;
        modPanel.add(Box.createGlue(), gc);

        // MS precursor inputs:
        precMS1Field = new JTextField();
        precMS1Field.setText("5");
        precMS2Field = new JTextField();
        precMS2Field.setText("10");

        unitMS2Box = new JComboBox<>();
        unitMS2Box.addItem("ppm");
        unitMS2Box.addItem("Da");
        // Has no label of its own, since the question sits as a separate label in column 1;
        // unticked by default.
        deisotopeBox = new JCheckBox();

        fragmentationModeBox = new JComboBox<>();
        fragmentationModeBox.addItem("CID");
        fragmentationModeBox.addItem("HCD");
        fragmentationModeBox.addItem("ETD");
        fragmentationModeBox.addItem("ECD");
        fragmentationModeBox.addItem("ETCid");
        fragmentationModeBox.addItem("ETHcd");
        fragmentationModeBox.addItem("UVPD");

        // Mass Spectrometry page:
        msPanel.setLayout(new GridBagLayout());
        JLabel header3 = new JLabel("MS-Settings");
        header3.setFont(headerFont);
        header3.setForeground(Color.BLUE);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.gridwidth = 2;
        msPanel.add(header3, gc);
        gc.gridy = 1;
        msPanel.add(new JLabel("<html>Define Mass Spectrometry paramters<br><br>"), gc);
        gc.gridwidth = 1;

        gc.gridy = 2;
        msPanel.add(new JLabel("What is the maximum deviation in:"), gc);

        gc.gridy = 3;
        msPanel.add(new JLabel("MS1 (precursor) identification?"), gc);

        gc.gridy = 4;
        msPanel.add(new JLabel("MS2 (fragment ion) identification?"), gc);

        gc.gridy = 5;
        msPanel.add(new JLabel("Which mode of fragmentation was used?"), gc);

        gc.gridy = 6;
        msPanel.add(new JLabel("<html>Should the data be deisotoped before analysis?<br>This is highly recommended when high resolution MS2 data was acquired!"), gc);

        gc.weightx = 0;
        gc.gridx = 2;

        gc.gridy = 3;
        msPanel.add(precMS1Field, gc);

        gc.gridy = 4;
        msPanel.add(precMS2Field, gc);

        gc.gridy = 5;
        msPanel.add(fragmentationModeBox, gc);

        gc.gridy = 6;
        msPanel.add(deisotopeBox, gc);

        // The MS1 unit is a fixed ppm label, while MS2 gets the ppm/Da selector in the same
        // column.
        gc.gridx = 3;
        gc.gridy = 3;
        msPanel.add(new JLabel("ppm"), gc);

        gc.gridy = 4;
        msPanel.add(unitMS2Box, gc);

        gc.gridwidth = 1;
        gc.weightx = 1;
        gc.gridx = 0;
        msPanel.add(Box.createGlue(), gc);
        gc.gridx = 6;
        msPanel.add(Box.createGlue(), gc);

        // all panels are created - now display them:
        panelSwitch();
        setLayout(new GridBagLayout());
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 5;
        // The page area spans the five button columns and takes all extra height (weighty 1), so
        // resizing grows the page and not the button row.
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;

        gc.weighty = 1;
        add(contentPanel, gc);

        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = new Insets(10, 10, 10, 10);
        gc.weighty = 0;
        gc.gridy = 1;
        gc.gridx = 1;
        add(prevBtn, gc);
        gc.gridx = 2;
        add(nextBtn, gc);
        gc.gridx = 0;
        gc.gridx = 3;
        add(btnOk, gc);
        gc.gridx = 4;
        add(btnCancel, gc);
        gc.gridx = 0;
        // Glue in column 0 with weightx 10 takes most of the spare width and pushes the four
        // buttons to the right.
        gc.weightx = 10;
        add(Box.createGlue(), gc);
    }

    /**
     * Displays the currently active panel
     */
    private void panelSwitch() {
        // Removing everything first keeps a single page in the host; the BorderLayout CENTER slot
        // then stretches that page to fill it.
        contentPanel.removeAll();
        contentPanel.setLayout(new BorderLayout());

        // disable next or previous buttons if at start or and of panel queue:
        if (activePanel == 0)
            prevBtn.setEnabled(false);
        else
            prevBtn.setEnabled(true);

        if (activePanel == contents.size()-1)
            nextBtn.setEnabled(false);
        else
            nextBtn.setEnabled(true);

        // try to add the next panel:
        try {
            contentPanel.add(contents.get(activePanel), BorderLayout.CENTER);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // the index left the valid range - clamp it and display again:
            if (activePanel < 0)
                activePanel = 0;
            else
                activePanel = contents.size() -1;

            panelSwitch();
        }

        // The component tree changes while the dialog may already be visible, so validate and
        // repaint are needed for the new page to be laid out and drawn in place of the old one.
        contentPanel.validate();
        contentPanel.repaint();
    }

    /**
     * Load the next panel.
     */
    private void next() {
        // Next is disabled on the last page, so through the button this never goes past
        // contents.size()-1.
        activePanel++;
        panelSwitch();
    }

    /**
     * Load the previous panel.
     */
    private void back() {
        // Back is disabled on page 0, so through the button this never goes below 0.
        activePanel--;

        panelSwitch();
    }

    /**
     * Take the defined values and apply them to the program Settings.
     */
    private void save() {
        // Yes offers a backup of the current Settings before they are reset, No skips the backup,
        // and only Cancel stops the apply.
        int choice = JOptionPane.showConfirmDialog(null, "The current settings will be overwritten. Do you want to save the current Settings to a file?", "Save original settings?", JOptionPane.YES_NO_CANCEL_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            SettingsFilter settingsFilter = new SettingsFilter();

            // SETTDIR holds the last settings location; when it is empty, the general DIR property
            // is used as the start folder.
            String directory = Settings.getProperty("SETTDIR");
            if (directory.equals(""))
                directory = Settings.getProperty("DIR");

            JFileChooser fc = new JFileChooser(directory);
            fc.setFileFilter(settingsFilter);
            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String settingsFile = fc.getSelectedFile().getAbsolutePath();

                // Appends .ssf when the chosen name does not already end with it, ignoring case;
                // for example, /data/run becomes /data/run.ssf, while /data/RUN.SSF is kept as is.
                if (!settingsFile.substring(settingsFile.length() - 4, settingsFile.length()).toLowerCase().equals(".ssf")) {
                    settingsFile += ".ssf";
                    Settings.updateIni("SETTDIR", settingsFile);
                }
                Settings.save(settingsFile);
            }
            else
                choice = JOptionPane.CANCEL_OPTION;
        }

        if (choice != JOptionPane.CANCEL_OPTION) {
            // Settings are reset to standard values first, so anything not set below comes from
            // those defaults and not from the previous state.
            SettingsHandler.loadStandardSettings();

            String file = "properties.ssf";

            // get the MS-Settings:
            double precision;
            try {
                // A non-numeric entry falls back to 3.0 ppm and shows a message, but the dialog
                // still carries on with the rest of the save.
                precision = Double.parseDouble(precMS1Field.getText());
                Settings.setPrecisionMS(precision);
            } catch (NumberFormatException e) {
                Settings.setPrecisionMS(3.0);
                MessageWindow.showMessageDialog("MS-precision value: " + precMS1Field.getText() + " cannot be converted to number! Using 3 ppm.",
                        "Number conversion Exception", JOptionPane.INFORMATION_MESSAGE);
            }

            try {
                precision = Double.parseDouble(precMS2Field.getText());
                Settings.setPrecisionMS2(precision);
                // The unit is set only after the MS2 number parses; on failure both the value and
                // the unit fall back to 10 ppm.
                Settings.setMS2Unit(unitMS2Box.getSelectedIndex() == 0);
            } catch (NumberFormatException e) {
                Settings.setPrecisionMS2(10.0);
                Settings.setMS2Unit(true);
                MessageWindow.showMessageDialog("MS2-precision value: " + precMS2Field.getText() + " cannot be converted to number! Using 10 ppm.",
                        "Number conversion Exception", JOptionPane.INFORMATION_MESSAGE);
            }

            String ionType;

            // ETD and ECD map to the same czwv letters, and CID or any unlisted item gets by.
            switch (fragmentationModeBox.getSelectedItem().toString()) {
                case "HCD":
                    ionType = "aby";
                    break;
                case "ETD":
                    ionType = "czwv";
                    break;
                case "ETCid":
                    ionType = "byczwv";
                    break;
                case "ETHcd":
                    ionType = "abyczwv";
                    break;
                case "ECD":
                    ionType = "czwv";
                    break;
                case "UVPD":
                    ionType = "abcxyz";
                    break;
                case "CID":
                default:
                    ionType = "by";
                    break;
            }

            Settings.setIonType(ionType);
            // Unspecific digest is stored as a flag here and, further down, also stops every
            // protease site from being added.
            Settings.setUnspecificDigest(proteinaseKBox.isSelected());
            Settings.setDeisotope(deisotopeBox.isSelected());

            // get the CrossLinker settings:
            String xl = xlBox.getSelectedItem().toString();
            boolean deuterium = deuterated.isSelected();
            // countD stays 0 when parsing fails, and a zero count adds no heavy variant. The text
            // is parsed even when the deuterated box is unticked.
            int countD = 0;
            try {
                countD = Integer.parseInt(deuteriumCount.getText());
            }
            catch (NumberFormatException e) {
                MessageWindow.showMessageDialog("Number of Deuterium: " +
                        deuteriumCount.getText() + " cannot be converted to number! Using none!",
                        "Number conversion Exception", JOptionPane.INFORMATION_MESSAGE);
            }

            // Each choice adds one entry to the cross linker list. The first four choices add a
            // second, heavy entry when deuterated is ticked and countD is not zero, building its
            // formula by appending D<n>-H<n>; for example, DSS/BS3 with 4 gives C8H10O2D4-H4. EDC,
            // Formaldehyde and Disulfide ignore the deuterium settings.
            switch (xl) {
                case "BS2G":
                    Settings.xLinkerArrayList.add(new CrossLinker("BS2G", "C5H4O2", "K{", "KSTY{", true, false, 20, 21.0));
                    if (deuterium && countD != 0)
                        Settings.xLinkerArrayList.add(new CrossLinker("BS2G", "C5H4O2", "K{", "KSTY{",
                                "C5H4O2D" + countD + "-H" + countD, 20, 21.0));
                    break;
                case "DSS/BS3":
                    Settings.xLinkerArrayList.add(new CrossLinker("DSS/BS3", "C8H10O2", "K{", "KSTY{", true, false, 20, 24.8));
                    if (deuterium && countD != 0)
                        Settings.xLinkerArrayList.add(new CrossLinker("DSS/BS3", "C8H10O2", "K{", "KSTY{",
                                "C8H10O2D" + countD + "-H" + countD, 20, 24.8));
                    break;
                case "DST":
                    Settings.xLinkerArrayList.add(new CrossLinker("DST", "C4O4H2", "K{", "KSTY{", true, false, 20, 18.6));
                    if (deuterium && countD != 0)
                        Settings.xLinkerArrayList.add(new CrossLinker("DST", "C4O4H2", "K{", "KSTY{",
                                "C4O4H2D" + countD + "-H" + countD, 20, 18.6));
                    break;
                case "DSP/DTSSP":
                    Settings.xLinkerArrayList.add(new CrossLinker("DSP/DTSSP", "C6O2S2H6", "K{", "KSTY{", true, false, 20, 27.2));
                    if (deuterium && countD != 0)
                        Settings.xLinkerArrayList.add(new CrossLinker("DSP/DTSSP", "C6O2S2H6", "K{", "KSTY{",
                                "C6O2S2H6D" + countD + "-H" + countD, 20, 27.2));
                    break;
                case "EDC":
                    Settings.xLinkerArrayList.add(new CrossLinker("EDC", "-H2O", "K{", "DE}", true, false, 20, 11.2));
                    break;
                case "Formaldehyde":
                    Settings.xLinkerArrayList.add(new CrossLinker("Formaldehyde", "C", "KRW{", "{HYWRNQ", true, false, 20, 14.5));
                    break;
                case "Disulfide":
                    Settings.xLinkerArrayList.add(new CrossLinker("Disulfide", "-H2", "C", "C", true, false, 20, 6.6));
                    break;
            }

            // Marks the last list entry as the one in use, which is the heavy variant when one was
            // just added; for example, if the list held n entries before, a light plus heavy pair
            // makes the used index n+1.
            Settings.setUsedXl(Settings.xLinkerArrayList.size() - 1);

            // get all the chosen proteases:
            Settings.sites.clear();

            if (!proteinaseKBox.isSelected()) {
                boolean trypsin = trypsinBox.isSelected();
                boolean lysC = lysCBox.isSelected();
                boolean argC = argCBox.isSelected();
                boolean chymo = chymoTrypsinBox.isSelected();
                boolean gluC = gluCBox.isSelected();
                boolean aspN = aspNBox.isSelected();

                // The N-terminal methionine site, when ticked, is added ahead of all the protease
                // sites.
                if (nTermMethioninBox.isSelected()) {
                    Settings.sites.add(new ProteaseSite("{M?", 1, "", false));
                }

                // Trypsin alone gives R? and K? with 3 and "P". With LysC and ArgC, or with ArgC
                // alone, both get 2 and no "P". With LysC alone, R? keeps "P" at 2 and K? gets 2
                // with none. In every trypsin case, only K? has true as its last argument.
                if (trypsin) {
                    if (lysC && argC) {
                        Settings.sites.add(new ProteaseSite("R?", 2, "", false));
                        Settings.sites.add(new ProteaseSite("K?", 2, "", true));
                    }
                    else if (lysC) {
                        Settings.sites.add(new ProteaseSite("R?", 2, "P", false));
                        Settings.sites.add(new ProteaseSite("K?", 2, "", true));
                    }
                    else if (argC) {
                        Settings.sites.add(new ProteaseSite("R?", 2, "", false));
                        Settings.sites.add(new ProteaseSite("K?", 2, "", true));
                    }
                    else {
                        Settings.sites.add(new ProteaseSite("R?", 3, "P", false));
                        Settings.sites.add(new ProteaseSite("K?", 3, "P", true));
                    }
                }
                else {
                    // Without trypsin, LysC plus ArgC give R? at 3 and K? at 2 with true; either
                    // one alone adds its single site at 3; with neither, this block adds nothing.
                    if (lysC && argC) {
                        Settings.sites.add(new ProteaseSite("R?", 3, "", false));
                        Settings.sites.add(new ProteaseSite("K?", 2, "", true));
                    }
                    else if (lysC) {
                        Settings.sites.add(new ProteaseSite("K?", 3, "", false));
                    }
                    else if (argC) {
                        Settings.sites.add(new ProteaseSite("R?", 3, "", false));
                    }
                }

                // Chymotrypsin adds four sites, W? F? Y? L?, all with 3 and no extra string, on
                // top of any sites added above.
                if (chymo) {
                    Settings.sites.add(new ProteaseSite("W?", 3, "", false));
                    Settings.sites.add(new ProteaseSite("F?", 3, "", false));
                    Settings.sites.add(new ProteaseSite("Y?", 3, "", false));
                    Settings.sites.add(new ProteaseSite("L?", 3, "", false));
                }

                // GluC puts the ? after D and E, while AspN below puts it before them, so the two
                // write the same residues in opposite positions.
                if (gluC) {
                    Settings.sites.add(new ProteaseSite("D?", 3, "", false));
                    Settings.sites.add(new ProteaseSite("E?", 3, "", false));
                }
                if (aspN) {
                    Settings.sites.add(new ProteaseSite("?D", 3, "", false));
                    Settings.sites.add(new ProteaseSite("?E", 3, "", false));
                }
            }

            // get the modifications:
            Settings.modArrayList.clear();
            Settings.statArrayList.clear();

            // The methionine and deamidation entries go in as variable modifications with third
            // argument 2, and ticking deamidation adds two entries, one for N and one for Q.
            if (modMmBox.isSelected())
                Settings.addVarModification(new Modification('M', 'm', 2));
            if (deamidationBox.isSelected()) {
                Settings.addVarModification(new Modification('N', 'D', 2));
                Settings.addVarModification(new Modification('Q', 'E', 2));
            }
            // The cysteine entry is the only static modification and uses third argument 0.
            if (modCBBox.isSelected())
                Settings.addStatModification(new Modification('C', 'B', 0));

            //save settings
            Settings.save(file);
            response = SAVED;

            SettingsHandler.loadSettings(file);
        }
    }
}
