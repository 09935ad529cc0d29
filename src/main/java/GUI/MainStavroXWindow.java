/*
 * Shows a column of five buttons beside a scrollable summary of the current settings, whose text
 * comes from Settings.check(). Every button except the job queue one calls refresh when its action
 * ends, so the summary shows whatever the wizard, the settings dialog or a loaded file changed.
 * The settings dialog copies its panels into the static Settings through apply only on OK. Loading
 * and saving remember the chosen file's folder under SETTDIR, which settingsChooser reads next
 * time. main loads the standard settings, then an optional properties.ssf on top, before building
 * the window.
 */
package GUI;

import Central.IonType;

import FileHandler.FileNameHandler;
import FileHandler.SettingsHandler;

import Filter.SettingsFilter;

import Main.Settings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The main window: the summary of the current settings and the buttons to change them and to open
 * the job queue.
 */
public class MainStavroXWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * The window icon, a blank placeholder.
	 */
	public static Image StavroXIcon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);

	/**
	 * refresh replaces this label's text, and the label sits in a scroll pane so a long summary
	 * can scroll.
	 */
	private JLabel summary = new JLabel();

	public MainStavroXWindow() {
		setTitle("Cross-link identification");
		setIconImage(StavroXIcon);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JButton wizardBtn = new JButton("Wizard");
		JButton settingsBtn = new JButton("Settings");
		JButton loadBtn = new JButton("Load Settings");
		JButton saveBtn = new JButton("Save Settings");
		JButton queueBtn = new JButton("Job Queue");
		wizardBtn.addActionListener(e -> {
			// refresh follows so the summary shows whatever the wizard stored in the settings.
			new Wizard(this, true).setVisible(true);
			refresh();
		});
		settingsBtn.addActionListener(e -> {
			// New panels are built for each opening, so Cancel drops the edits and only OK passes
			// them to apply.
			MsPanel msPanel = new MsPanel();
			FDRPanel fdrPanel = new FDRPanel();
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(msPanel.getTitle(), msPanel);
			tabs.addTab(fdrPanel.getTitle(), fdrPanel);
			if (JOptionPane.showConfirmDialog(this, tabs, "Settings", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
				apply(msPanel, fdrPanel);
			refresh();
		});
		loadBtn.addActionListener(e -> {
			JFileChooser fc = settingsChooser();
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// SETTDIR is stored before loading, so the next chooser opens in this folder even
				// if loading fails.
				Settings.updateIni("SETTDIR", fc.getSelectedFile().getParent());
				SettingsHandler.loadSettings(fc.getSelectedFile().getAbsolutePath());
			}
			refresh();
		});
		saveBtn.addActionListener(e -> {
			JFileChooser fc = settingsChooser();
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				String file = fc.getSelectedFile().getAbsolutePath();
				// The extension check ignores case: "run.SSF" is kept as it is, while "run"
				// becomes "run.ssf"; the folder stays the same either way.
				if (!FileNameHandler.getExtension(file).equalsIgnoreCase("ssf"))
					file += ".ssf";
				Settings.updateIni("SETTDIR", fc.getSelectedFile().getParent());
				Settings.save(file);
			}
			refresh();
		});
		queueBtn.addActionListener(e -> {
			JobQueueFrame queue = new JobQueueFrame();
			queue.setIconImage(StavroXIcon);
			queue.setVisible(true);
		});

		// Zero rows with one column lets the grid grow with the buttons; in the NORTH of a
		// BorderLayout panel they keep their preferred height instead of stretching down the
		// window.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 10, 10));
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (JButton button : new JButton[] { wizardBtn, settingsBtn, loadBtn, saveBtn, queueBtn })
			buttons.add(button);
		JPanel west = new JPanel(new BorderLayout());
		west.add(buttons, BorderLayout.NORTH);
		summary.setVerticalAlignment(JLabel.TOP);
		summary.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(west, BorderLayout.WEST);
		add(new JScrollPane(summary), BorderLayout.CENTER);
		setSize(800, 700);
		// This first refresh shows the settings that main loaded before building the window.
		refresh();
	}

	private JFileChooser settingsChooser() {
		String directory = Settings.getProperty("SETTDIR");
		// An empty SETTDIR, before any load or save, falls back to the DIR folder.
		if (directory.equals(""))
			directory = Settings.getProperty("DIR");
		JFileChooser fc = new JFileChooser(directory);
		fc.setFileFilter(new SettingsFilter());
		return fc;
	}

	private void refresh() {
		summary.setText(Settings.check());
	}

	/**
	 * Copies every value of the settings dialog's panels into the settings.
	 */
	static void apply(MsPanel ms, FDRPanel fdr) {
		// Each panel value goes straight to its setter with no checks here, so any range check
		// lies in the panels or setters.
		Settings.setProton(ms.getNegativeMode());
		Settings.setMS2Unit(ms.getMS2Unit());
		Settings.setDeisotope(ms.getDeisotope());
		Settings.setPrecisionMS(ms.getPrecisionMS1());
		Settings.setPrecisionMS2(ms.getPrecisionMS2());
		Settings.setMinMass(ms.getLow());
		Settings.setMaxMass(ms.getUpper());
		Settings.setSnRatio(ms.getSnRatio());
		Settings.setIonType(ms.getIonType());
		Settings.setLossSetting(ms.getLossSetting());
		Settings.setMaxLoss(ms.getMaxLosses());
		Settings.setSpecificLoss(ms.getSpecificLoss());
		Settings.setIncludeSpecific(ms.getIncludeSpecific());
		Settings.setDecoyType(fdr.getDecoyType());
		Settings.setApplyFdr(fdr.getApplyFdr());
		Settings.setOneWrongDecoy(fdr.getOneWrongDecoy());
		Settings.setPerformDecoy(fdr.getPerformDecoy());
		Settings.setFdrCutOff(fdr.getFdrCutOff());
		Settings.setPreScore(fdr.getPreScore());
		Settings.setScoreDepth(fdr.getScoreSetting());
		Settings.setScoreCutOff(fdr.getScoreCutOff());
		Settings.setPreScoreLimit(fdr.getPreScoreLimit());
	}

	public static void main(String[] args) {
		SettingsHandler.loadStandardSettings();
		// The relative path resolves against the working directory; this file is loaded after the
		// standard settings, so it is applied on top of them.
		if (new File("properties.ssf").exists())
			SettingsHandler.loadSettings("properties.ssf");
		IonType.loadColorScheme();
		// The window is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> new MainStavroXWindow().setVisible(true));
	}
}
