/*
 * Shows one result file in three tabs. The constructor loads the settings and the MGF spectra
 * stored in that same file, then rebuilds each result line between RESULTS and END against those
 * spectra by title. The results fill a read-only table whose selected row drives the spectrum
 * panel and the fragment view. The target interpeptide results make up the cross-link site table,
 * whose distances appear once a structure is loaded, and every result feeds the per-type decoy
 * histograms. Table rows and the results list share one order, as the table has no sorter.
 */
package GUI;

import Central.Candidate;
import Central.Core;
import Central.Decoy;
import Central.DecoyContainer;
import Central.IdentifiedIon;
import Central.IonType;
import Central.PrintIon;
import Central.ProteinCrossLinkSite;
import Central.Result;

import FileHandler.MassDataHandler;
import FileHandler.MassDataHandler.Spectrum;
import FileHandler.PDBHandler;
import FileHandler.SettingsHandler;

import Main.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * The results of one result file: the result table with the annotated spectrum of the selected
 * result, the cross-link sites and the decoy analysis.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by cross-link type, as are hasType and the decoy panels, so the types must be 0, 1
	 * and 2 in this order.
	 */
	private static final String[] TYPES = { "dead-end", "intrapeptidal", "interpeptidal" };

	private ArrayList<Result> results = new ArrayList<>();
	private JTabbedPane tabs = new JTabbedPane();
	private JTable table;
	private SpectrumPanel spectrumPanel = new SpectrumPanel();
	private ArrayList<ProteinCrossLinkSite> sites;
	private DefaultTableModel sitesModel = model("Protein 1", "Site 1", "Protein 2", "Site 2", "Max. score", "Chance", "Distance", "Max. distance");

	public MainFrame(File resultFile) throws IOException {
		setTitle("Results: " + resultFile.getName());
		// Settings come first because rebuilding a result uses the cross linker in use; errors are
		// shown in a dialog here rather than thrown.
		SettingsHandler.loadSettings(resultFile.getPath());
		HashMap<String, Spectrum> spectra = new HashMap<>();
		// Spectra are keyed by title, so when two spectra share a title the later one is kept.
		for (Spectrum spectrum : MassDataHandler.readMGF(resultFile.getPath()))
			spectra.put(spectrum.getTitle(), spectrum);
		try (BufferedReader reader = new BufferedReader(new FileReader(resultFile))) {
			String line;
			while ((line = reader.readLine()) != null && !line.equals("RESULTS"));
			while ((line = reader.readLine()) != null && !line.equals("END"))
				results.add(new Result(line, spectra));
		}

		DefaultTableModel resultModel = model("Score", "Spectrum", "m/z", "Charge", "Peptides", "Link sites", "Proteins", "Type", "Decoy");
		ArrayList<Result> interTargets = new ArrayList<>();
		DecoyContainer decoys = new DecoyContainer();
		// Marks which types occur, so decoy panels are drawn only for those types.
		boolean[] hasType = new boolean[3];
		for (Result result : results) {
			Candidate cand = result.getCandidate();
			int type = cand.getCrossLinkType();
			String pep1 = cand.getPeptide(true).getSequence(), pep2 = cand.getPeptide(false).getSequence();
			String protein1 = cand.getPeptide(true).getProtein(), protein2 = cand.getPeptide(false).getProtein();
			// Intrapeptide rows show one sequence, and only interpeptide rows show two proteins;
			// the score is rounded to a whole number.
			resultModel.addRow(new Object[] { Core.doubleToString(result.getScore(), 0), result.getSpectrum().getTitle(),
					Core.doubleToString(result.getSpectrum().getMz(), Settings.getDigitsMS()), result.getSpectrum().getCharge(),
					type == Candidate.INTRAPEPTIDE ? pep1 : pep1 + " - " + pep2, result.getBestLinkPos().getLinkPos1() + "-" + result.getBestLinkPos().getLinkPos2(),
					type == Candidate.INTERPEPTIDE ? protein1 + " - " + protein2 : protein1, TYPES[type], cand.getDecoy() ? "decoy" : "" });
			// Decoys and targets are kept apart by type for the histograms.
			if (cand.getDecoy())
				decoys.addDecoy(result.getScore(), result.getSpectrum().getTitle(), type);
			else
				decoys.addData(result.getScore(), result.getSpectrum().getTitle(), type);
			if (type == Candidate.INTERPEPTIDE && !cand.getDecoy())
				interTargets.add(result);
			hasType[type] = true;
		}

		table = new JTable(resultModel);
		// A cleared selection passes null, which empties the panel.
		table.getSelectionModel().addListSelectionListener(e -> spectrumPanel.show(getSelectedResult()));
		JButton fragmentBtn = new JButton("Fragment View");
		// Does nothing without a selection; each click opens a new window, with the ions matched
		// again for the best link positions.
		fragmentBtn.addActionListener(e -> {
			Result result = getSelectedResult();
			if (result == null)
				return;
			Candidate cand = result.getCandidate();
			JFrame frame = new FragmentViewFrame(cand, cand.getPeptide(true).getSequence(), cand.getPep1Letter(), cand.getPeptide(false).getSequence(), cand.getPep2Letter(),
					result.getBestLinkPos().getIntPos1(), result.getBestLinkPos().getIntPos2(), result.getIdentifiedIons());
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		});
		JPanel resultPanel = new JPanel(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), spectrumPanel);
		// The table gets 40% of any extra height.
		split.setResizeWeight(0.4);
		resultPanel.add(split, BorderLayout.CENTER);
		resultPanel.add(fragmentBtn, BorderLayout.SOUTH);
		tabs.addTab("Results", resultPanel);

		sites = ProteinCrossLinkSite.getUniqueSites(interTargets);
		// PDBHandler keeps its structure across windows, so distances show at once if a structure
		// was loaded before.
		showSites();
		JButton pdbBtn = new JButton("Load PDB");
		pdbBtn.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(Settings.getProperty("DIR"));
			fc.setFileFilter(new FileNameExtensionFilter("PDB files (*.pdb)", "pdb"));
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// A file without CA atoms throws, and the structure loaded before stays; the
					// sites are then not redrawn.
					PDBHandler.loadPDB(fc.getSelectedFile().getAbsolutePath());
					showSites();
				} catch (IOException ex) {
					MessageWindow.showErrorDialog("Error loading PDB file", ex);
				}
			}
		});
		JPanel sitesPanel = new JPanel(new BorderLayout());
		sitesPanel.add(new JScrollPane(new JTable(sitesModel)), BorderLayout.CENTER);
		sitesPanel.add(pdbBtn, BorderLayout.SOUTH);
		tabs.addTab("Cross-link sites", sitesPanel);

		// One column, with a row for each panel.
		JPanel decoyPanel = new JPanel(new GridLayout(0, 1));
		for (int type = 0; type < 3; type++)
			if (hasType[type])
				decoyPanel.add(new DecoyPanel(TYPES[type], decoys.getDecoyAnalysis(type)));
		tabs.addTab("Decoy analysis", decoyPanel);

		add(tabs);
		// Disposes the window rather than only hiding it.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	private static DefaultTableModel model(String... columns) {
		return new DefaultTableModel(columns, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	/**
	 * The row index serves as the results index, which holds because rows are never sorted or
	 * removed.
	 */
	private Result getSelectedResult() {
		int row = table.getSelectedRow();
		return row < 0 ? null : results.get(row);
	}

	/**
	 * Fills the sites table, with the shortest distance of each site once a structure is loaded.
	 */
	private void showSites() {
		// Cleared first, so refilling after a structure load replaces the rows rather than adding
		// to them.
		sitesModel.setRowCount(0);
		for (ProteinCrossLinkSite site : sites) {
			PDBHandler.LinkCombination link = site.getShortestDistance();
			String within = "";
			// A distance equal to the maximum counts as within: with a maximum of 24.8, a distance
			// of 24.8 gives within 24.8.
			if (link != null)
				within = (link.getDistance() <= Settings.getUsedCrosslinker().getMaximumDistance() ? "within " : "beyond ") + Settings.getUsedCrosslinker().getMaximumDistance();
			// The distance has one digit and names the two residues, as in 12.3 (A15-B40).
			sitesModel.addRow(new Object[] { site.getProtein1(), site.getSite1(), site.getProtein2(), site.getSite2(), Core.doubleToString(site.getMaxScore(), 0),
					site.getChance() + "%", link == null ? "" : Core.doubleToString(link.getDistance(), 1) + " (" + link + ")", within });
		}
	}

	public void showDecoy() {
		// Index 2 is the decoy tab, the third one added.
		tabs.setSelectedIndex(2);
	}

	/**
	 * The spectrum of a result as sticks: matched peaks coloured and labelled by their ion, the
	 * others as noise, and the precursor.
	 */
	private class SpectrumPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private ArrayList<PrintIon> ions = new ArrayList<>();
		private JLabel label = new JLabel();

		private SpectrumPanel() {
			setPreferredSize(new Dimension(800, 350));
			setBackground(Color.white);
		}

		/**
		 * Rebuilds the sticks from scratch for each result; null leaves only an empty plot.
		 */
		private void show(Result result) {
			ions = new ArrayList<>();
			if (result != null) {
				Spectrum spectrum = result.getSpectrum();
				// Scores the best link positions again to get the matched ions.
				ArrayList<IdentifiedIon> identified = result.getIdentifiedIons();
				for (double[] peak : spectrum.getRawPeaks()) {
					IdentifiedIon match = null;
					// Exact equality holds because matched m/z values come from the same peak
					// arrays as the raw peaks; when several ions match one peak, the first wins.
					for (IdentifiedIon ion : identified)
						if (match == null && ion.getMeasured() == peak[0])
							match = ion;
					// Unmatched peaks are drawn as noise, at their intensity relative to the
					// spectrum's highest peak.
					if (match == null)
						ions.add(new PrintIon(peak[0], peak[1] / spectrum.getMaxIntensity(), 0, 'n', "", 0, 0, "", true));
					else
						ions.add(new PrintIon(peak[0], match.getRelIntensity(), match.getDeviation(), match.getIon().getType(), match.getIon().toBoxString(),
								match.getIonPos(), match.getPeptide(), match.getIon().getLoss(), false));
				}
				// The precursor is drawn at full height.
				ions.add(new PrintIon(spectrum.getMz(), 1.0, 0, 'P', "Pre<sup>" + spectrum.getCharge() + Settings.getSign() + "</sup>", 0, 0, "", false));
			}
			repaint();
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// The axis runs 5% past the largest m/z: with a largest value of 1000 it ends at 1050,
			// with ticks every 210.
			double maxMz = 0;
			for (PrintIon ion : ions)
				maxMz = Math.max(maxMz, ion.getMass() * 1.05);
			int left = 40, bottom = getHeight() - 30, width = getWidth() - 80, height = getHeight() - 80;
			g.setColor(Color.black);
			g.drawLine(left, bottom, left + width, bottom);
			g.drawString("m/z", left + width + 5, bottom);
			// With no ions maxMz is 0, so no ticks are drawn and the loop below has nothing to
			// scale.
			for (int i = 0; i <= 5 && maxMz > 0; i++)
				g.drawString(Core.doubleToString(maxMz * i / 5, 0), left + width * i / 5, bottom + 15);
			for (PrintIon ion : ions) {
				// The position is proportional to m/z and the height to relative intensity, with
				// 1.0 reaching the full plot height.
				int x = left + (int) (width * ion.getMass() / maxMz);
				int y = bottom - (int) (height * ion.getRelIntensity());
				Color color = IonType.getColor(ion);
				g.setColor(color);
				g.drawLine(x, bottom, x, y);
				if (!ion.isNoise()) {
					label.setText("<html>" + ion.getBoxText());
					label.setForeground(color);
					Dimension size = label.getPreferredSize();
					// The shared label paints each HTML ion name centred above its stick.
					SwingUtilities.paintComponent(g, label, this, x - size.width / 2, y - size.height, size.width, size.height);
				}
			}
		}
	}

	/**
	 * The scores of targets (blue) and decoys (red) of one cross-link type as a histogram, with the
	 * score at the FDR cut-off of the settings.
	 */
	private class DecoyPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private String type;
		private Decoy decoy;

		private DecoyPanel(String type, Decoy decoy) {
			this.type = type;
			this.decoy = decoy;
			setBackground(Color.white);
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			int[] positives = decoy.getPositives(), negatives = decoy.getNegatives();
			// Starting at 1 keeps the bar scaling from dividing by zero when every bin is empty.
			int max = 1;
			for (int i = 0; i < positives.length; i++)
				max = Math.max(max, Math.max(positives[i], negatives[i]));
			// Bins share the width by integer division, and each is split into a target half and a
			// decoy half.
			int left = 40, bottom = getHeight() - 25, bin = (getWidth() - 80) / positives.length, height = getHeight() - 60;
			g.setColor(Color.black);
			// The cut-off is shown as a percentage, so 0.05 becomes 5.0%.
			g.drawString(type + ": score at " + Core.doubleToString(Settings.getFdrCutOff() * 100, 1) + "% FDR: " + decoy.getScore(Settings.getFdrCutOff())
					+ "   targets (blue), decoys (red)", left, 15);
			g.drawLine(left, bottom, left + bin * positives.length, bottom);
			for (int i = 0; i < positives.length; i++) {
				int x = left + i * bin;
				g.setColor(Color.black);
				// Each bin is labelled with i times the increment.
				g.drawString("" + i * decoy.getIncrement(), x, bottom + 15);
				g.setColor(Color.blue);
				// Bar heights are relative to the largest bin count over both series.
				g.fillRect(x, bottom - height * positives[i] / max, bin / 2, height * positives[i] / max);
				g.setColor(Color.red);
				g.fillRect(x + bin / 2, bottom - height * negatives[i] / max, bin / 2, height * negatives[i] / max);
			}
		}
	}
}
