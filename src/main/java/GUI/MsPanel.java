/*
 * Swing panel that shows and edits mass-spectrometry search options: precursor and fragment
 * tolerance, mass window, signal-to-noise ratio, ion types, deisotoping, charge polarity and
 * neutral-loss handling. The constructor fills every control from the static Settings getters,
 * wires two listeners and builds a GridBagLayout. The public getters read the controls back on
 * demand, and the numeric ones fall back to fixed defaults when the text does not parse. The unit
 * combo box's listener keeps the deisotoping box tied to the chosen fragment unit, and
 * getLossSetting needs the radio buttons the constructor places in the button group.
 */
package GUI;

import Central.IonType;

import Main.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

//GUI for MS

class MsPanel extends JPanel {

	private static final long serialVersionUID = 8403558453151508222L;
	private JTextField fieldMs1 = new JTextField(10);
	private JTextField fieldMs2 = new JTextField(10);
	private JTextField fieldLow = new JTextField(10);
	private JTextField fieldUpper = new JTextField(10);
	private JTextField fieldSnRatio = new JTextField(10);
	private JCheckBox aBox = new JCheckBox(IonType.a.getIonString());
	private JCheckBox bBox = new JCheckBox(IonType.b.getIonString());
	private JCheckBox cBox = new JCheckBox(IonType.c.getIonString());
	private JCheckBox xBox = new JCheckBox(IonType.x.getIonString());
	private JCheckBox yBox = new JCheckBox(IonType.y.getIonString());
	private JCheckBox zBox = new JCheckBox(IonType.z.getIonString());
	private JCheckBox wBox = new JCheckBox(IonType.w.getIonString());
	private JCheckBox vBox = new JCheckBox(IonType.v.getIonString());
	/**
	 * Index 0 is Da and index 1 is ppm; getMS2Unit and the combo box listener depend on this
	 * order.
	 */
	private String[] entries = {"Da", "ppm"};
	private JComboBox<String> comboBox = new JComboBox<String>(entries);
	private JCheckBox deisotopeBox = new JCheckBox();
	private JCheckBox negativeMode = new JCheckBox("");
	private JTextField fieldLoss = new JTextField(10);
	private JTextField fieldSpecific = new JTextField(10);
	private JCheckBox specificLoss;
	/**
	 * Holds the three loss radio buttons added in the constructor, so at most one is selected and
	 * getLossSetting reads its action command.
	 */
	private ButtonGroup group = new ButtonGroup();
	/**
	 * Returns the same magnitude either way, with the sign set by the negative-mode box; the
	 * constructor picks the box's initial state from the sign of Settings.ProtonRealMass().
	 */
	public double getNegativeMode(){
		if (negativeMode.isSelected()){
			return -1.00727638;
		}else{
			return 1.00727638;
		}
	
	}
	/**
	 * True means ppm (index 1) and false means Da (index 0).
	 */
	public boolean getMS2Unit() {
		if (comboBox.getSelectedIndex()==0){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Both flags are checked because the constructor sets enabled and selected from two separate
	 * saved settings, so the box can be ticked but disabled; for example, a saved Da unit with
	 * deisotoping on still returns false here.
	 */
	public boolean getDeisotope() {
		if ((deisotopeBox.isSelected() && deisotopeBox.isEnabled())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @return precision MS1 in ppm (TextField) -> Precursor accuracy e.g. 3ppm
	 */
	public double getPrecisionMS1() {
		
		// A value that does not parse, such as an empty field or "3,5", yields 3.0, and the field
		// keeps its text.
		try{
			return Double.parseDouble(fieldMs1.getText());
		} catch (NumberFormatException e){
			return 3.0;
		}
	}
	
	/** precision on ms precision text field in precision window
	 * @return precision MS2 (TextField) -> Fragment accuracy
	 */
	public double getPrecisionMS2() {

		// The fallback 0.8 is read in whatever unit the combo box currently shows, Da or ppm.
		try {
		return Double.parseDouble(fieldMs2.getText());
		} catch (NumberFormatException e){
			return 0.8;
		}
	}
	
	/**
	 * @return Lower mass limit -> min Mass of the crosslinks
	 */
	public double getLow() {
		
		// A value that does not parse gives 200.0.
		try {
			return Double.parseDouble(fieldLow.getText());
		} catch (NumberFormatException e){
			return 200.0;
		}
	}
	
	/**
	 * @return Upper mass limit -> max Mass of the crosslinks
	 */
	public double getUpper() {
		
		// A value that does not parse gives 5000.0.
		try {
			return Double.parseDouble(fieldUpper.getText());
		} catch (NumberFormatException e){
			return 5000.0;
		}
	}
	
	/**
	 * @return Signal to noise ratio
	 */
	public double getSnRatio() {
		
		// A value that does not parse gives 2.0.
		try {
			return Double.parseDouble(fieldSnRatio.getText());
		} catch (NumberFormatException e){
			return 2.0;
		}
	}

	/**
	 * @return chars of selected ion types -> calculate fragments based on that
	 * e.g. "bc" or "abxz"
	 */
	public String getIonType() {
		// Letters are appended in the fixed order a b c x y z w v, whatever order the boxes were
		// ticked in; for example, ticking y then b gives "by", and ticking none gives an empty
		// string.
		StringBuilder ionType = new StringBuilder();
		if (aBox.isSelected()) {
			ionType.append('a');
		} if (bBox.isSelected()) {
			ionType.append('b');
		} if (cBox.isSelected()) {
			ionType.append('c');
		} if (xBox.isSelected()) {
			ionType.append('x');
		} if (yBox.isSelected()) {
			ionType.append('y');
		} if (zBox.isSelected()) {
			ionType.append('z');
		} if(wBox.isSelected()) {
			ionType.append('w');
		} if (vBox.isSelected()) {
			ionType.append('v');
		}
		return ionType.toString();
	}
	
	/**
	 * Maps the chosen radio button's action command to a code; ButtonGroup.getSelection() returns
	 * null when no button is selected, so one button must be selected before this is called.
	 */
	public int getLossSetting(){
		int selection; // 1 = no losses considered, 2 = losses of identified fragments, 3 = all theoretical losses.
		String command = group.getSelection().getActionCommand();
		switch(command){
			case "no":
				selection=1;
				break;
			case "all":
				selection=3;
				break;
			case "identified":
				selection=2;
				break;
			default:
				selection=2;
			
		}
		return selection;
	}
	/**
	 * Text that does not parse, such as "two", is replaced with "0" in the field and 0 is
	 * returned, so the panel shows the value actually used.
	 */
	public int getMaxLosses(){
		try{
		return Integer.parseInt(fieldLoss.getText());
		}catch(NumberFormatException e){
		fieldLoss.setText("0");
		return 0;
		}
	}
	/**
	 * Returns the raw text even when the specific-loss box is unchecked; getIncludeSpecific tells
	 * whether it applies.
	 */
	public String getSpecificLoss(){
		return fieldSpecific.getText();
	}
	
	public boolean getIncludeSpecific(){
		if (specificLoss.isSelected()){
			return true;
		}else {return false;}
	}
	public MsPanel() {
		
		
	
		// The saved unit is applied before the listener is attached, so this initial selection
		// does not pop up the low-resolution warning.
		if (!Settings.getMS2Unit()) {
			comboBox.setSelectedIndex(0);
		} else {
			 comboBox.setSelectedIndex(1);
		}
		
		
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (comboBox.getSelectedIndex() == 0){
					MessageWindow.showMessageDialog("We do not recommend using Iontrap data or any other low resolution data to identify cross-links!", "Recommendation!", JOptionPane.WARNING_MESSAGE);
				}
				// Choosing ppm restores the saved deisotope preference instead of the box's
				// previous state, while choosing Da unticks and disables the box.
				deisotopeBox.setSelected(comboBox.getSelectedIndex() == 1 && Settings.getDeisotope());
				deisotopeBox.setEnabled(comboBox.getSelectedIndex() == 1 );
			}
		});
		
		//set standard values in textfields
		fieldMs1.setText(String.valueOf(Settings.getPrecisionMS()));
		// Values are shown with String.valueOf, so the getters parse exactly this text back unless
		// the user edits it.
		fieldMs2.setText(String.valueOf(Settings.getPrecisionMS2()));
		fieldLow.setText(String.valueOf(Settings.getMinMass()));
		fieldUpper.setText(String.valueOf(Settings.getMaxMass()));
		fieldSnRatio.setText(String.valueOf(Settings.getSnRatio()));
		// Each letter is tested with contains, so order and repeats in the saved string do not
		// matter; for example, "ba" ticks a and b.
		String ionType = Settings.getIonType();
		if (ionType.contains("a")) {
			aBox.setSelected(true);
		} else {
			aBox.setSelected(false);
		}
		if (ionType.contains("b")) {
			bBox.setSelected(true);
		} else {
			bBox.setSelected(false);
		}
		if (ionType.contains("c")) {
			cBox.setSelected(true);
		} else {
			cBox.setSelected(false);
		}
		if (ionType.contains("x")) {
			xBox.setSelected(true);
		} else {
			xBox.setSelected(false);
		}
		if (ionType.contains("y")) {
			yBox.setSelected(true);
		} else {
			yBox.setSelected(false);
		}
		if (ionType.contains("z")) {
			zBox.setSelected(true);
		} else {
			zBox.setSelected(false);
		}
		if (ionType.contains("w")) {
			wBox.setSelected(true);
		} else {
			wBox.setSelected(false);
		}
		if (ionType.contains("v")) {
			vBox.setSelected(true);
		} else {
			vBox.setSelected(false);
		}
		fieldLoss.setText(""+Settings.getMaxLosses());
		fieldSpecific.setText(Settings.getSpecificLoss());
		// Enabled follows the saved unit here and selected follows the saved deisotope flag,
		// independently of each other; getDeisotope checks both.
		deisotopeBox.setEnabled(Settings.getMS2Unit());
		deisotopeBox.setSelected(Settings.getDeisotope());
		JRadioButton noLoss = new JRadioButton("no neutral loss"); 
		JRadioButton identifiedLoss = new JRadioButton("neutral loss of identified fragments");
		JRadioButton allLoss = new JRadioButton("neutral loss of all fragments");
		negativeMode.setToolTipText("MS-Data was aquired in negative charge mode.");
		noLoss.setToolTipText("No neutral losses of ions will be considered in MS2 spectra");
		identifiedLoss.setToolTipText("Only neutral losses of already identified ions will be considered in MS2 spectra");
		allLoss.setToolTipText("Neutral losses of all theoretical ions will be considered in MS2 spectra");
		// Created here instead of at declaration, but still before any getter can be called on the
		// finished panel.
		specificLoss = new JCheckBox("specific Loss");
		specificLoss.setSelected(Settings.getIncludeSpecific());
		negativeMode.setSelected(Settings.ProtonRealMass()<0);
		// The text field is editable only while the specific-loss box is ticked, and the listener
		// below keeps the two in step.
		fieldSpecific.setEditable(Settings.getIncludeSpecific());
		specificLoss.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				fieldSpecific.setEditable(specificLoss.isSelected());
			}
			
		});
		// These commands must match the strings in getLossSetting's switch.
		noLoss.setActionCommand("no");
		identifiedLoss.setActionCommand("identified");
		allLoss.setActionCommand("all");
		group.add(noLoss);
		group.add(identifiedLoss);
		group.add(allLoss);
		// Only codes 1, 2 and 3 select a button; any other saved code leaves the group with no
		// selection.
		group.clearSelection();
		int lossSetting=Settings.getLossSetting();
		switch(lossSetting){
			case 1:
				noLoss.setSelected(true);
				break;
			case 3:
				allLoss.setSelected(true);
				break;
			case 2:
				identifiedLoss.setSelected(true);
				break;
		}
		
		//add tooltips
		fieldMs1.setToolTipText("Mass accuracy of precursor identification in MS1 in ppm");
		fieldMs2.setToolTipText("Mass accuracy of fragment ion identification in MS2-spectra");
		comboBox.setToolTipText("Select Unit for MS2-precision");
		fieldLow.setToolTipText("Minimum cross-link mass");
		fieldUpper.setToolTipText("Maximum cross-link mass");
		fieldSnRatio.setToolTipText("Signal to noise ratio for MS2 identification");
		String tooltip = "select ion types that occur during fragmentation";
		aBox.setToolTipText(tooltip);
		bBox.setToolTipText(tooltip);
		cBox.setToolTipText(tooltip);
		xBox.setToolTipText(tooltip);
		yBox.setToolTipText(tooltip);
		zBox.setToolTipText(tooltip);
		wBox.setToolTipText(tooltip);
		vBox.setToolTipText(tooltip);
		deisotopeBox.setToolTipText("Deisotope fragment ion spectra prior to analysis. Only available for high resolution MS2-data ");
		fieldLoss.setToolTipText("maximum number of neutral losses per cross link");
		fieldSpecific.setToolTipText("Composition of a specific neutral loss");
		specificLoss.setToolTipText("Include a specific neutral loss in fragment ion identification, apart from water and ammonia");
		
		//set layout
		setLayout(new GridBagLayout());
		// One constraints object is reused for every add, so each property keeps its last value
		// until it is reassigned, and each block resets the fields it relies on.
		GridBagConstraints gc = new GridBagConstraints();
		//special layout for ion types (JCheckBoxes)
		JPanel boxPanel = new JPanel();
		// Ion boxes form two rows of four, a b c w above x y z v.
		boxPanel.setLayout(new GridBagLayout());
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		boxPanel.add(aBox, gc);
		gc.gridx = 1;
		boxPanel.add(bBox, gc);
		gc.gridx = 2;
		boxPanel.add(cBox, gc);
		gc.gridx = 3;
		boxPanel.add(wBox, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		boxPanel.add(xBox, gc);
		gc.gridx = 1;
		boxPanel.add(yBox, gc);
		gc.gridx = 2;
		boxPanel.add(zBox, gc);
		gc.gridx = 3;
		boxPanel.add(vBox, gc);

		//spacing above first line
		gc.anchor = GridBagConstraints.LINE_START;
		gc.insets = new Insets(10,10,10,10);
		gc.fill = GridBagConstraints.BOTH; 
		gc.weightx = 1;
		gc.weighty = 0;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
		// Empty glue in row 0 across three columns gives the top margin through its insets.
		add(Box.createGlue(), gc);	
		
		//add labels
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(10,10,10,10); 
		gc.weightx = 3;
		gc.weighty = 0;
		gc.gridx = 0;
		gc.gridy = 1;
		add(new JLabel("Precursor precision:"), gc);
		gc.gridy = 2;
		add(new JLabel("Fragment ion precision:"), gc);
		gc.gridy = 3;
		add(new JLabel("Lower mass limit:"), gc);
		gc.gridy = 4;
		add(new JLabel("Upper mass limit:"), gc);
		gc.gridy = 5;
		add(new JLabel("S/N ratio:"), gc);
		gc.gridy = 6;
		add(new JLabel("Ion types:"), gc);
		gc.gridy = 7;
		add(new JLabel("Deisotoping:"), gc);
		gc.gridy = 8;
		add(new JLabel("Negative Mode:"), gc);
		gc.gridwidth = 2;
		gc.gridy = 10;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.LINE_END;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL; 
		gc.weightx = 1; 
		gc.weighty = 0;
		gc.gridx = 1;
		gc.gridy = 1;
		
		//add TextFields
		add(fieldMs1, gc);
		gc.gridy = 2;
		add(fieldMs2, gc);
		gc.gridy = 3;
		add(fieldLow, gc);
		gc.gridy = 4;
		add(fieldUpper, gc);
		gc.gridy = 5;
		add(fieldSnRatio, gc);
		
		gc.gridy = 6;
		// The ion-type grid spans three columns so its eight boxes are not squeezed into one cell.
		gc.gridwidth = 3;
		add(boxPanel, gc);
		gc.gridy = 7;
		gc.gridwidth = 1;
		add(deisotopeBox, gc);
		gc.gridy = 8;
		add(negativeMode, gc);
		//unit labels
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.LINE_START;
		gc.weightx = 0.5;
		gc.weighty = 0;
		gc.gridx = 3;
		gc.gridy = 1;
		add(new JLabel("ppm"), gc);
		gc.gridy = 2;
		// The unit combo box stands in column 3 beside the fragment precision field, where the
		// other rows have fixed unit labels.
		add(comboBox, gc);
		gc.gridy = 3;
		add(new JLabel("Da"), gc);
		gc.gridy = 4;
		add(new JLabel("Da"), gc);
		
		// The vertical separator in column 4 spans rows 1 to 11 and divides the precision settings
		// from the loss settings in columns 5 to 7.
		gc.gridheight = 11;
		gc.gridx = 4;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.VERTICAL; 
		add(new JSeparator(JSeparator.VERTICAL), gc);
		
		gc.fill = GridBagConstraints.NONE; 
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.weightx = 1;
		gc.gridx = 5;
		gc.gridy = 1;
		// Loss controls use columns 5 to 7: the label in column 5, the radio buttons spanning 6
		// and 7, and the count and composition fields in column 7.
		add(new JLabel("Losses:"), gc);
		gc.gridwidth = 2;
		gc.gridx = 6;
		gc.gridy = 1;
		add(noLoss, gc);
		gc.gridy = 2;
		add(identifiedLoss, gc);
		gc.gridy = 3;
		add(allLoss, gc);
		gc.gridwidth = 1;
		gc.gridy = 4;
		add(new JLabel("Max. Losses"), gc);
		gc.gridy = 5;
		add(specificLoss, gc);
		gc.fill = GridBagConstraints.HORIZONTAL; 
		gc.weightx = 2;
		gc.gridx = 7;
		gc.gridy = 4;
		add(fieldLoss, gc);
		gc.gridy = 5;
		add(fieldSpecific, gc);
		gc.fill = GridBagConstraints.NONE; 
		//spacing below last line
		gc.weightx = 10;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.VERTICAL; 
		gc.gridx = 0;
		gc.gridy = 12;
		gc.gridwidth = 3;
		add(Box.createGlue(), gc);
		gc.insets = null;
		gc.fill = GridBagConstraints.NONE; 
		
		
	}
	

	public String getTitle() {
		return "Mass Comparison" ;
	}
}
