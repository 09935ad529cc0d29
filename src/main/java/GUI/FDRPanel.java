/*
 * Swing panel for scoring and false-discovery-rate options. The constructor fills most controls
 * from the static getters of Settings, adds listeners that enable or grey out dependent fields,
 * and arranges everything in a GridBagLayout. The public getters read the current control state
 * back. Percent text fields become fractions, and unparsable text falls back to a fixed default.
 * Fractions held in Settings are shown multiplied by 100, so the constructor and the getters must
 * scale in opposite directions.
 */
package GUI;

import Main.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FDRPanel
extends JPanel
{
	private static final long serialVersionUID = 3719009069576369378L;
	
	// Controls for FDR
	private JTextField fieldFDRCutOff = new JTextField(5);
	private JTextField fieldScoreCutOff = new JTextField(5);
	/**
	 * Shows a percentage of total ion current; getPreScoreLimit divides the text by 100.
	 */
	private JTextField fieldPreScoreLimit = new JTextField(5);
	/**
	 * Range 0 to 4 is set in the constructor; each value maps to a description in getScoreString.
	 */
	private JSlider scoreSlider = new JSlider();
	private JLabel scoreSettings = new JLabel();
	private JCheckBox preScore = new JCheckBox("");
	private JCheckBox oneWrongDecoyBox = new JCheckBox("(Recommended to be always active!)");
	private JCheckBox performDecoyBox = new JCheckBox("(Recommended to be always active!)");
	private JCheckBox applyFdrBox = new JCheckBox("");
	/**
	 * Makes the three decoy radio buttons mutually exclusive, so getDecoyType needs to find only
	 * one selected button.
	 */
	private ButtonGroup decoyGroup = new ButtonGroup();
	private JRadioButton shuffleBtn = new JRadioButton("shuffle sequences");
	private JRadioButton invertBtn = new JRadioButton("invert sequences");
	private JRadioButton shuffleAndKeepBtn = new JRadioButton("shuffle sequences but keep protease sites (recommended)");



	/** Get selected decoy type as int. 0 means shuffling sequences while keeping protease sites.
	 * 1 means shuffling sequences randomly.
	 * 2 means sequence inversion */
	public int getDecoyType()
	{
		// Invert is checked first, then shuffle; if neither is selected, including when no button
		// was ever selected, the result is 0.
		if ( invertBtn.isSelected() ) {
			return 2;
		}
		else if ( shuffleBtn.isSelected() ) {
			return 1;
		}
		else {
			return 0;
		}
	}
	
	public boolean getApplyFdr()
	{
		return applyFdrBox.isSelected();
	}
	
	public boolean getOneWrongDecoy()
	{
		return oneWrongDecoyBox.isSelected();
	}
	
	public boolean getPerformDecoy()
	{
		return performDecoyBox.isSelected();
	}
	
	public double getFdrCutOff()
	{
		try {
			// The field holds a percentage, so "5" yields 0.05; empty or non-numeric text yields
			// 0.
			return Double.parseDouble(fieldFDRCutOff.getText())/100;
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public boolean getPreScore()
	{
		return preScore.isSelected();
	}
	
	public int getScoreSetting()
	{
		return scoreSlider.getValue();
	}
	
	public String getScoreString()
	{
		// Values 0 to 3 have their own text; 4, the slider maximum, falls to the default branch.
		switch (scoreSlider.getValue()) {
			case 0:
				return "no scoring";
			case 1:
				return "simple, very fast scoring";
			case 2:
				return "standard scoring";
			case 3:
				return "slow, more acurate scoring";
			default:
				return "slow, precise scoring";
		}
	}
	public double getScoreCutOff()
	{
		try {
			// Unlike the two percent fields, the score cut off is used unscaled, so "2.5" yields
			// 2.5.
			return Double.parseDouble(fieldScoreCutOff.getText());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public double getPreScoreLimit()
	{
		try {
			// "10" yields 0.10; unparsable text also yields 0.10, matching the standard 10% TIC
			// named in the tooltip.
			return Double.parseDouble(fieldPreScoreLimit.getText())/100;
		}
		catch (NumberFormatException e) {
			return 0.10;
		}
	}

	public FDRPanel()
	{
		// initialize gui elements
		fieldFDRCutOff.setToolTipText("<html>Candidates with a score corresponding to a false discovery rate<br>" +
			"above the given value will be removed from the result file.");
		fieldScoreCutOff.setToolTipText("<html>Candidates have to have at least this score<br>to be stored in the result file.");
		scoreSlider.setToolTipText("define score settings");
		preScore.setToolTipText("<html>Include a prescoring algorithm.<br>Candidates not passing prescoring get a score of -1");
		fieldPreScoreLimit.setToolTipText("<html>Specify minimum fraction of signal intensity identified,<br>" +
			"compared to total ion current (standard 10% TIC)");
		oneWrongDecoyBox.setToolTipText("<html>Include mixed decoy species in FDR calculation.<br>" +
			"Mixed decoy species contain one peptide<br>from the original database and one peptide from the decoy database.");
		performDecoyBox.setToolTipText("Perform automatic decoy analysis.");
		applyFdrBox.setToolTipText("Apply false discovery rate cut off to results");
		shuffleBtn.setToolTipText("shuffle sequence database randomly for target-decoy analysis");
		shuffleAndKeepBtn.setToolTipText("shuffle sequences but keep protease sites for target-decoy analysis");
		invertBtn.setToolTipText("invert sequence database for target-decoy analysis");


		// set decoy option buttons
		decoyGroup.add(invertBtn);
		decoyGroup.add(shuffleBtn);
		decoyGroup.add(shuffleAndKeepBtn);
		// Uses the same codes as getDecoyType; a value outside 0 to 2 leaves every decoy button
		// unselected.
		switch (Settings.getDecoyType()) {
			case 0:
				shuffleAndKeepBtn.setSelected(true);
				break;
				
			case 1:
				shuffleBtn.setSelected(true);
				break;
				
			case 2:
				invertBtn.setSelected(true);
				break;
				
			default:
				break;
		}
		
		// init components and their event listeners
		scoreSlider.setMinimum(0);
		scoreSlider.setMaximum(4);
		// The maximum is set before the value, so a stored depth up to 4 is not clamped by the
		// slider's default range.
		scoreSlider.setValue(Settings.getScoreDepth());
		scoreSlider.setMinorTickSpacing(1);
		scoreSlider.setPaintTicks(true);
		scoreSlider.setSnapToTicks(true);
		scoreSlider.setPaintLabels(true);
		scoreSlider.addChangeListener(
			new ChangeListener()
			{
				public void stateChanged(ChangeEvent arg0)
				{
					// Keeps the description label in step with the slider while it is dragged.
					scoreSettings.setText(getScoreString());
				}
			}
		);
		// Sets the initial description, since the change listener fires only on later changes.
		scoreSettings.setText(getScoreString());
		
		preScore.setSelected(Settings.getPreScore());
		
		// Converts the stored fraction to a percentage for display, for example 0.1 becomes
		// "10.0".
		fieldPreScoreLimit.setText(String.valueOf(100*Settings.getPreScoreLimit()));
		
		fieldScoreCutOff.setText(String.valueOf(Settings.getScoreCutOff()));
		
		// Same conversion as the prescore limit, for example 0.01 becomes "1.0"; getFdrCutOff
		// divides by 100 again.
		fieldFDRCutOff.setText(String.valueOf(Settings.getFdrCutOff()*100));
		
		oneWrongDecoyBox.setSelected(Settings.getOneWrongDecoy());
		
		performDecoyBox.setSelected(Settings.getPerformDecoy());
		
		applyFdrBox.setSelected(Settings.getApplyFdr());

		// The limit field only applies while prescoring is on, so it starts disabled otherwise.
		fieldPreScoreLimit.setEnabled(preScore.isSelected());

		// Declared final so the anonymous listener below can refer to them.
		final JLabel largerLabel = new JLabel(">");
		final JLabel ticLabel = new JLabel("%intensity");
		preScore.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fieldPreScoreLimit.setEnabled(preScore.isSelected());
					largerLabel.setForeground((preScore.isSelected()? Color.black : Color.LIGHT_GRAY));
					ticLabel.setForeground((preScore.isSelected()? Color.black : Color.LIGHT_GRAY));
				}
			}
		);
		
		final JLabel smallerLabel = new JLabel("<");
		final JLabel percentLabel = new JLabel("%");
		// Sets the initial enabled state and label colours; the listener below repeats the same
		// logic on each toggle.
		fieldFDRCutOff.setEnabled(applyFdrBox.isSelected());
		smallerLabel.setForeground((applyFdrBox.isSelected() ? Color.black : Color.LIGHT_GRAY));
		percentLabel.setForeground((applyFdrBox.isSelected() ? Color.black : Color.LIGHT_GRAY));
		applyFdrBox.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fieldFDRCutOff.setEnabled(applyFdrBox.isSelected());
					smallerLabel.setForeground((applyFdrBox.isSelected() ? Color.black : Color.LIGHT_GRAY));
					percentLabel.setForeground((applyFdrBox.isSelected() ? Color.black : Color.LIGHT_GRAY));
				}
			}	
		);


		// init panel with components and layout
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for every add; GridBagLayout copies the constraints at
		// each add, but fields such as fill and gridwidth carry over to later adds unless reset.
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(10,10,10,10);
		JPanel preScorePanel = new JPanel();
		preScorePanel.setLayout(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.CENTER;
		preScorePanel.add(preScore, gc);
		gc.gridx = 1;
		preScorePanel.add(largerLabel, gc);
		gc.gridx = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		preScorePanel.add(fieldPreScoreLimit, gc);
		gc.gridx = 3;
		gc.fill = GridBagConstraints.NONE;
		preScorePanel.add(ticLabel, gc);

		// The second subpanel mirrors the prescore row: checkbox, "<" label, cut off field and
		// percent label in columns 0 to 3.
		JPanel fdrPanel  = new JPanel();
		fdrPanel.setLayout(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.CENTER;
		fdrPanel.add(applyFdrBox, gc);
		gc.gridx = 1;
		fdrPanel.add(smallerLabel, gc);
		gc.gridx = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		fdrPanel.add(fieldFDRCutOff, gc);
		gc.gridx = 3;
		gc.fill = GridBagConstraints.NONE;
		fdrPanel.add(percentLabel, gc);
		
		// The left column holds the row captions, right-aligned toward their controls.
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.anchor = GridBagConstraints.EAST;
		add (new JLabel("Apply Prescore"), gc);
		gc.gridy = 1;
		add (new JLabel("FDR cut off"), gc);
		gc.gridy = 2;
		add (new JLabel("Score cut off"), gc);
		gc.gridy = 3;
		add (new JLabel("Score Settings"), gc);
		gc.gridy = 4;
		add (new JLabel("Mixed Target-Decoys"), gc);
		gc.gridy = 5;
		add (new JLabel("Perform decoy analysis"), gc);

		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 1;
		gc.weightx = 0;
		gc.gridy = 0;
		// Both subpanels span columns 1 and 2, and the width is reset to 1 before the score field.
		gc.gridwidth = 2;
		add(preScorePanel, gc);
		gc.gridy = 1;
		add(fdrPanel, gc);
		gc.gridwidth = 1;
		gc.gridy = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add (fieldScoreCutOff, gc);
		gc.gridy = 3;
		scoreSlider.setPreferredSize(new Dimension(100, 30));
		add (scoreSlider, gc);
		// Places the score description beside the slider in column 2 of the same row.
		gc.gridx = 2;
		gc.anchor = GridBagConstraints.WEST;
		add (scoreSettings, gc);
		gc.gridx = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridwidth = 2;
		gc.gridy = 4;
		add (oneWrongDecoyBox, gc);
		gc.gridy = 5;
		add (performDecoyBox, gc);
		gc.gridy = 6;
		// The three decoy buttons take rows 6 to 8 with no caption in the left column.
		add (invertBtn, gc);
		gc.gridy = 7;
		add (shuffleBtn, gc);
		gc.gridy = 8;
		add (shuffleAndKeepBtn, gc);

		// add glue
		gc.gridwidth = 1;
		// Glue in the cell past the last row and column takes the large weights, so spare space
		// goes there and the controls stay packed at the top left.
		gc.gridy = 9;
		gc.gridx = 3;
		gc.weightx = 10;
		gc.weighty = 10;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gc);
	}

	/**
	 * Returns a fixed title for this panel.
	 */
	public String getTitle()
	{
		return "Score & FDR";
	}
}
