/*
 * Drives the Swing windows: it starts the main window and reads its settings summary, copies the
 * MS and FDR panels into Settings, names each loss setting, and presses OK on the Wizard while a
 * timer answers its dialogs. find walks a container tree and is also used by MainFrameTest. The
 * two wizard tests write properties.ssf into the working directory and delete it at their end.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import FileHandler.SettingsHandler;

import Main.Settings;

import Molecules.ProteaseSite;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

	/**
	 * Depth first, so a match is listed before the matches nested in it. The tests pick components
	 * by index, so they rely on this order.
	 */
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
		// Waits until the events already queued on the event thread have run.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame frame : Frame.getFrames())
			if (frame instanceof MainStavroXWindow && frame.isShowing()) {
				String summary = find((Container) frame, JLabel.class).get(0).getText();
				assertTrue(summary.contains("DSS/BS3") && summary.contains("Neutral losses only of alreday identified signals"), summary);
				frame.dispose();
				return;
			}
		// Reached only when no MainStavroXWindow is showing.
		throw new AssertionError("no main window");
	}

	@Test
	void settingsDialogCopiesThePanelsIntoTheSettings() {
		SettingsHandler.loadStandardSettings();
		MsPanel ms = new MsPanel();
		FDRPanel fdr = new FDRPanel();
		ArrayList<JTextField> msFields = find(ms, JTextField.class), fdrFields = find(fdr, JTextField.class);
		msFields.get(0).setText("7");
		// "abc" is no number, so the fragment precision keeps its standard 0.8. The FDR field is
		// in percent, so 1 becomes 0.01.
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
		// Index setting - 1 maps settings 1 to 3 onto their phrases; the last line restores
		// setting 2.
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
		// Answering YES and picking before.ssf stores the replaced 3.0 there, while properties.ssf
		// and the live settings get the wizard's 5.0.
		wizardOk(JOptionPane.YES_OPTION, kept, Set.of());
		assertTrue(Files.readAllLines(kept.toPath()).contains("PRECISIONMS=3.0"));
		assertTrue(Files.readAllLines(Path.of("properties.ssf")).contains("PRECISIONMS=5.0"));
		assertEquals(5.0, Settings.getPrecisionMS());
		Files.delete(Path.of("properties.ssf"));
	}

	/**
	 * Toggles the named boxes of a new wizard and presses OK, answering the question whether to
	 * keep the replaced settings, and picking the file when it asks for one.
	 */
	private static void wizardOk(int answer, File kept, Set<String> toggled) throws Exception {
		// The OK click runs inside invokeAndWait, so the dialogs it opens are closed by this
		// timer. Every 100 ms it sets the answer on any showing option pane and approves any file
		// chooser with the given file.
		Timer answering = new Timer(100, e -> {
			for (Window window : Window.getWindows())
				if (window.isShowing()) {
					find(window, JOptionPane.class).forEach(pane -> pane.setValue(answer));
					for (JFileChooser chooser : find(window, JFileChooser.class)) {
						chooser.setSelectedFile(kept);
						chooser.approveSelection();
					}
				}
		});
		answering.start();
		SwingUtilities.invokeAndWait(() -> {
			Wizard wizard = new Wizard(null, true);
			// Toggling inverts the current state, so naming a box that is on by default clears it.
			for (AbstractButton button : find(wizard.getContentPane(), AbstractButton.class))
				if (toggled.contains(button.getText()))
					button.setSelected(!button.isSelected());
			find(wizard.getContentPane(), AbstractButton.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().doClick();
		});
		// Stopped only after OK has returned, so a late tick cannot answer a later test's dialog.
		answering.stop();
	}

	@Test
	void wizardCutsAfterArginineOnlyWithArgCAlone() throws Exception {
		// NO keeps nothing. With Trypsin and ArgC toggled, only R? remains as a site.
		wizardOk(JOptionPane.NO_OPTION, null, Set.of("Trypsin", "ArgC"));
		assertEquals(List.of("R?"), Settings.sites.stream().map(ProteaseSite::getUserSite).toList());
		Files.delete(Path.of("properties.ssf"));
	}
}
