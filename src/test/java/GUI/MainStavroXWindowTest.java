package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import FileHandler.SettingsHandler;

import Main.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainStavroXWindowTest {
	@TempDir
	Path dir;

	static <T extends Component> ArrayList<T> find(Container container, Class<T> type) {
		ArrayList<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	@Test
	void startShowsTheSettingsSummary() throws Exception {
		MainStavroXWindow.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame frame : Frame.getFrames())
			if (frame instanceof MainStavroXWindow && frame.isShowing()) {
				String summary = find((Container) frame, JLabel.class).get(0).getText();
				assertTrue(summary.contains("DSS/BS3") && summary.contains("Neutral losses only of alreday identified signals"), summary);
				frame.dispose();
				return;
			}
		throw new AssertionError("no main window");
	}

	@Test
	void settingsDialogCopiesThePanelsIntoTheSettings() {
		SettingsHandler.loadStandardSettings();
		MsPanel ms = new MsPanel();
		FDRPanel fdr = new FDRPanel();
		ArrayList<JTextField> msFields = find(ms, JTextField.class), fdrFields = find(fdr, JTextField.class);
		msFields.get(0).setText("7");
		msFields.get(1).setText("abc");
		fdrFields.get(1).setText("1");
		MainStavroXWindow.apply(ms, fdr);
		assertEquals(7.0, Settings.getPrecisionMS());
		assertEquals(0.8, Settings.getPrecisionMS2());
		assertEquals(0.01, Settings.getFdrCutOff());
		assertTrue(Settings.check().contains("Precursor Mass Deviation: 7.0 ppm"));
	}

	@Test
	void summaryNamesEachLossSetting() {
		SettingsHandler.loadStandardSettings();
		String[] lines = { "not considered", "only of alreday identified", "of all possible fragments" };
		for (int setting = 1; setting <= 3; setting++) {
			Settings.setLossSetting(setting);
			assertTrue(Settings.check().contains(lines[setting - 1]));
		}
		Settings.setLossSetting(2);
	}

	@Test
	void wizardKeepsTheReplacedSettingsInTheChosenFile() throws Exception {
		SettingsHandler.loadStandardSettings();
		Settings.setPrecisionMS(3);
		File kept = dir.resolve("before.ssf").toFile();
		// answers Yes, then picks the file, as the dialogs open
		Timer answer = new Timer(100, e -> {
			for (Window window : Window.getWindows())
				if (window.isShowing()) {
					find(window, JOptionPane.class).forEach(pane -> pane.setValue(JOptionPane.YES_OPTION));
					for (JFileChooser chooser : find(window, JFileChooser.class)) {
						chooser.setSelectedFile(kept);
						chooser.approveSelection();
					}
				}
		});
		answer.start();
		SwingUtilities.invokeAndWait(() -> {
			Wizard wizard = new Wizard(null, true);
			find(wizard.getContentPane(), AbstractButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
		});
		answer.stop();
		assertTrue(Files.readAllLines(kept.toPath()).contains("PRECISIONMS=3.0"));
		assertTrue(Files.readAllLines(Path.of("properties.ssf")).contains("PRECISIONMS=5.0"));
		assertEquals(5.0, Settings.getPrecisionMS());
		Files.delete(Path.of("properties.ssf"));
	}
}
