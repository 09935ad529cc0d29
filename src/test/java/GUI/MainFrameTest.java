/*
 * Runs the AnalysisData job through the queue once for the class, then opens its output in a
 * MainFrame and checks the tabs, the tables, the drawn spectrum, the fragment view and the
 * closing. It also parses every result line back. pixels paints a component off screen and counts
 * pixels of one exact color, so the drawing checks depend on the frame's size and layout.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.IdentifiedIon;
import Central.Job;
import Central.Result;

import FileHandler.MassDataHandler;
import FileHandler.MassDataHandler.Spectrum;

import Main.AnalysisData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFrameTest {
	private static Job job;

	@BeforeAll
	static void analyse(@TempDir Path dir) throws Exception {
		job = AnalysisData.write(dir);
		// Waits for the run to finish, so the output file exists before any test reads it.
		AnalysisData.runQueue(new JobQueueFrame(), new ArrayList<>(List.of(job)));
	}

	private static int pixels(Component component, Color color) {
		// BufferedImage rejects a zero width or height, so the component must already be laid out,
		// hence the frame is sized and shown first.
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		component.paint(image.getGraphics());
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				count += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
		return count;
	}

	@Test
	void windowShowsTheResultsOfTheRun() throws Exception {
		MainFrame frame = new MainFrame(new File(job.getOutputFile()));
		frame.setSize(1100, 700);
		frame.setVisible(true);
		// showDecoy selects the third tab (index 2), which holds three components.
		frame.showDecoy();
		JTabbedPane tabs = MainStavroXWindowTest.find(frame.getContentPane(), JTabbedPane.class).get(0);
		assertEquals(2, tabs.getSelectedIndex());
		assertEquals(3, ((java.awt.Container) tabs.getComponentAt(2)).getComponentCount());

		JTable results = MainStavroXWindowTest.find(frame.getContentPane(), JTable.class).get(0);
		// The three matched spectra inter, deadend and intra. The site table names PROTB 7 before
		// PROTA 9, the reverse of the result's order.
		assertEquals(3, results.getRowCount());
		assertEquals(List.of("inter", "K9-K7", "PROTA - PROTB", "interpeptidal"), List.of(results.getValueAt(0, 1), results.getValueAt(0, 5), results.getValueAt(0, 6), results.getValueAt(0, 7)));
		JTable sites = MainStavroXWindowTest.find(frame.getContentPane(), JTable.class).get(1);
		assertEquals(List.of(1, "PROTB", "7", "PROTA", "9"), List.of(sites.getRowCount(), sites.getValueAt(0, 0), sites.getValueAt(0, 1), sites.getValueAt(0, 2), sites.getValueAt(0, 3)));

		tabs.setSelectedIndex(0);
		// Selecting a row draws its spectrum into the bottom of the first split pane.
		results.setRowSelectionInterval(0, 0);
		Component spectrum = MainStavroXWindowTest.find(frame.getContentPane(), JSplitPane.class).get(0).getBottomComponent();
		// b ions red, y ions blue, the precursor green
		assertTrue(pixels(spectrum, Color.red) > 0 && pixels(spectrum, Color.blue) > 0 && pixels(spectrum, Color.green) > 0);

		// Row 1 must be selected for Fragment View. The opened FragmentViewFrame is found among
		// the showing windows and validated, so its children have sizes before painting.
		results.setRowSelectionInterval(1, 1);
		MainStavroXWindowTest.find(frame.getContentPane(), AbstractButton.class).stream().filter(b -> b.getText().equals("Fragment View")).findFirst().get().doClick();
		Window view = Arrays.stream(Window.getWindows()).filter(w -> w instanceof FragmentViewFrame && w.isShowing()).findFirst().get();
		view.validate();
		assertTrue(pixels(view, Color.black) > 0);
		view.dispose();

		// WINDOW_CLOSING must dispose the frame, not just hide it.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isDisplayable());
	}

	@Test
	void resultLinesReadBackIntoTheSameResults() throws Exception {
		HashMap<String, Spectrum> spectra = new HashMap<>();
		// The output file is read as MGF, so the matched spectra are stored in it and keyed by
		// their titles.
		for (Spectrum spectrum : MassDataHandler.readMGF(job.getOutputFile()))
			spectra.put(spectrum.getTitle(), spectrum);
		List<String> lines = Files.readAllLines(Path.of(job.getOutputFile()));
		// Result lines lie between RESULTS and the last END.
		for (String line : lines.subList(lines.indexOf("RESULTS") + 1, lines.lastIndexOf("END"))) {
			Result result = new Result(line, spectra);
			// Parsing and toLine must reproduce the line exactly, and the score must equal the
			// rounded sum of the ion probabilities.
			assertEquals(line, result.toLine());
			double score = 0;
			for (IdentifiedIon ion : result.getIdentifiedIons())
				score += ion.getIon().getProbability();
			assertEquals(result.getScore(), Math.round(score));
		}
	}
}
