/*
 * Opens a window that draws one cross-link candidate as a linear fragmentation diagram. The
 * peptide strings are drawn in a monospaced font, linker lines mark the link sites, and a short
 * coloured tick sits at each identified ion's cleavage position, coloured by relative intensity,
 * with a colour scale below. The constructor creates a FragmentView, hands all data to showView
 * (which only stores it in fields and asks for a repaint), and paintComponent later reads those
 * fields. A pep2 of "1" selects a single-peptide layout with two link sites on pep1. A pep2 of "0"
 * selects the dead-end layout.
 */
package GUI;

import Central.Candidate;
import Central.IdentifiedIon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Fragment view: Shows detailed match to a spectrum
 * Bar colors indicate the relative intensity of the identified ions.
 */
class FragmentViewFrame extends JFrame {
	private static final long serialVersionUID = -4978016593915728209L;
	private FragmentView fragmentView;
	
	/*
	 * FragmentViewFrame: Constructor
	 */
	FragmentViewFrame(Candidate cand, String pep1, 
				String pep1Letter, String pep2, String pep2Letter, 
				int linkPos1, int linkPos2, 
				ArrayList<IdentifiedIon> identifiedIon) {
		
		super("Fragmentation View - Details");
		// A fixed size is set and pack is not called, so the panel's 640x480 preferred size does
		// not decide the window size; the constructor also does not make the frame visible.
		this.setSize(700,700);
		fragmentView = new FragmentView();
		
		fragmentView.showView(
					cand,
					pep1,pep1Letter,pep2,pep2Letter,
					linkPos1,linkPos2,identifiedIon);
		getContentPane().add(fragmentView);
	}
	
	
	/*
	 * FragmentView: 
	 * JPanel, a subpart of the overall container
	 * Drawing of linear fragmentation view
	 */
	private class FragmentView extends JPanel {
		private static final long serialVersionUID = -8593413659544545228L;
		private String pep1 = new String();
		private String pep2 = new String();
		private int linkPos1=0;
		private int linkPos2=0;
		private String pep1Letter;
		private String pep2Letter;
		private Candidate cand;
		private ArrayList<IdentifiedIon> identifiedIon;
		
		/*
		 * Initialization
		 */
		public FragmentView() {
			setBorder(BorderFactory.createTitledBorder("Fragmentation View"));
			setPreferredSize(new Dimension(640,480));	
			// Starting with an empty list and an empty pep1 makes paintComponent draw nothing,
			// without a null access, until showView supplies data.
			identifiedIon = new ArrayList<IdentifiedIon>(); identifiedIon.clear();
			pep1 = "";pep2="";
		}
		
		/*
		 * Trigger the new display of another spectrum: Focus: Repaint
		 */
		private void showView(Candidate cand, String pep1, 
				String pep1Letter, String pep2, String pep2Letter, 
				int linkPos1, int linkPos2, 
				ArrayList<IdentifiedIon> identifiedIon) {
			this.cand = cand;
			this.pep1 = pep1; this.pep2 = pep2;
			this.pep1Letter = pep1Letter;
			this.pep2Letter = pep2Letter;
			this.linkPos1 = linkPos1;
			this.linkPos2 = linkPos2;
			// The caller's list is kept by reference, so later changes to it show on the next
			// repaint.
			this.identifiedIon = identifiedIon;
			repaint();
		}
		
		/*
		 * Draw a thick line
		 */
		private void drawThickLine(int x1, int y1, int x2, int y2, Graphics g) {
			// Drawing on a copy keeps the stroke change off the caller's Graphics, while the copy
			// inherits the current colour set for the ion; dispose releases the copy.
			Graphics2D g2d = (Graphics2D)g.create();
			g2d.setStroke(new BasicStroke(2));
			g2d.drawLine(x1, y1, x2, y2);
			g2d.dispose();
		}
		
		/*
		 * Painting of the subpart
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			// An empty pep1 (the state before showView) skips all drawing, including the intensity
			// scale.
			if (pep1.length()>0) {
				g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 17));
				int maxCharge = 0;
				
				// Every ion counts here, even those with a loss that are not drawn later; with an
				// empty list maxCharge stays 0 and no charge rows or labels appear.
				for (int i=0; i<identifiedIon.size(); i++) 
					maxCharge = Math.max(maxCharge, identifiedIon.get(i).getIon().
						getCharge());
					
				FontMetrics metrics = g.getFontMetrics();
				int textHeight = metrics.getHeight();
				int topBorder = 10;
				// Each charge level reserves 0.84 text lines above pep1, e.g. textHeight 20 and
				// maxCharge 3 give 10+(int)50.4 = 60. pep2Top mirrors this from the bottom,
				// leaving 70 px for the scale.
				int pep1Top = topBorder + (int)(0.84*maxCharge*textHeight);
				int pep2Top = getHeight() - (int)(0.84*maxCharge*textHeight)-70;
				
				// Normal cross-link fragmentation view
				if (!pep2.equals("1")) {
					// When pep2 is the dead-end placeholder "0", the candidate's protein string (the
					// molecule) stands in for it, with its link site at the middle, and its charge
					// labels are not drawn. Locals keep the fields for the next paint.
					String pep2 = this.pep2;
					int linkPos2 = this.linkPos2;
					boolean isDeadEnd = pep2.equals("0");
					if (isDeadEnd) {
						pep2 = cand.getPeptide(false).getProtein();
						linkPos2 = pep2.length()/2;
					}
				
					// In the monospaced font these widths are proportional to residue counts, so
					// the link residues can be aligned by pixel offsets.
					int linkSite1 = metrics.stringWidth(pep1.substring(0,linkPos1));
					int linkSite2 = metrics.stringWidth(pep2.substring(0,linkPos2));
					// The box holds the longer left part plus the longer right part. For "ABCKDE"
					// linked at 3 and "XKYZ" linked at 1, that is max(3,1)+max(3,3) = 6
					// characters.
					int boxwidth = Math.max(metrics.stringWidth(pep1.substring(linkPos1)), metrics.stringWidth(pep2.substring(linkPos2)))
									+ Math.max(linkSite1,linkSite2);
					int panelWidth = getWidth();
					// When the box plus an 80 px margin does not fit, the layout uses the wider
					// width and raises the preferred size to that width by 600.
					if (panelWidth < boxwidth + 80) {
						panelWidth = boxwidth+80;
						this.setPreferredSize(new Dimension(panelWidth,600));	
					}
					int leftBorder = (panelWidth-(boxwidth+10))/2;
					// Labels 1+ to maxCharge+ sit right of the box, level with the upper tick rows
					// (0.6*(0.4+i) lines above) and the lower rows (0.6*i+0.2 lines below) used
					// for ions of that charge.
					for (int i=1; i<=maxCharge; i++) {
						g.drawString(i+"+", boxwidth+leftBorder + 20, pep1Top-(int)(0.6*(0.4+i)*textHeight));
						g.drawString(i+"+", boxwidth+leftBorder + 20, pep1Top+(int)((0.6*i+0.2)*textHeight));
						if (!isDeadEnd) {
							g.drawString(i+"+", boxwidth+leftBorder + 20, pep2Top-(int)(0.6*(0.4+i)*textHeight));
							g.drawString(i+"+", boxwidth+leftBorder + 20, pep2Top+(int)((0.6*i+0.2)*textHeight));
						}
					}
					
					int pep1Pos;
					int pep2Pos;
					// The peptide with the shorter left part is shifted right so both link
					// residues share one x. In the example above, pep2Pos = leftBorder + 2
					// character widths.
					if (linkSite1>linkSite2) {
						pep1Pos = leftBorder;
						pep2Pos = leftBorder + linkSite1-linkSite2;
					} else {
						pep1Pos = leftBorder + linkSite2-linkSite1;
						pep2Pos = leftBorder;
					}
					g.drawString(pep1,pep1Pos,pep1Top);
					g.drawString(pep2,pep2Pos,pep2Top);
					
					// Each peptide label ends one label-width left of leftBorder, on its peptide's
					// baseline.
					g.drawString(pep1Letter, leftBorder-2*metrics.stringWidth(pep1Letter), pep1Top);
					g.drawString(pep2Letter, leftBorder-2*metrics.stringWidth(pep2Letter), pep2Top);

					// This is the centre of pep1's link residue, which also lies over pep2's link
					// residue after the alignment. linkPos1 must be below pep1.length() or
					// substring throws.
					int linkSite = (Math.max(linkSite1, linkSite2) 
									+ leftBorder
									+ metrics.stringWidth(pep1.substring(linkPos1,linkPos1+1))/2 ); // middle of this character
					
					int[] linker = new int[3];
					linker[0] = pep1Top + (int)((0.5+0.6*maxCharge+0.4)*textHeight);
					linker[1] = pep2Top - (int)((1.0+0.6*maxCharge+0.4)*textHeight);
					linker[2] = linker[1]-linker[0];
								
					// Linker lines
					g.drawLine(linkSite, 
							pep1Top + (int)(0.5*textHeight), 
							linkSite, 
							pep2Top - (int)(1.1*textHeight));
					
					//display identified peaks:
					for (int i=0; i<identifiedIon.size(); i++) {
						IdentifiedIon ion = identifiedIon.get(i);
						// Only ions whose loss string is a single space are drawn; ions with a
						// loss are skipped.
						if (ion.getIon().getLoss().equals(" ")) {
							int ionPos = ion.getIonPos();
							// The colour stays set on g for the following ticks and the later
							// scale until setColor(Color.black) resets it; the peptide text was
							// already drawn in the earlier colour.
							Color color = intensityToColor(ion.getRelIntensity());
							g.setColor(color);
							char type;
							int charge = ion.getIon().getCharge();
							
							if (ionPos>0) { // ions at position 0 are not displayed
								if (ion.getPeptide()==1) {
									// linePos is the x of the boundary after ionPos residues of
									// pep1.
									int linePos = metrics.stringWidth(pep1.substring(0,ionPos))	+ pep1Pos;
									type = ion.getIon().getType();
									// For y, x, z, v and w ions, the tick rises from
									// 0.6*(0.4+charge) to 0.6*(1+charge) lines above the baseline
									// (16 to 24 px for charge 1, height 20), then hooks right by
									// 30% of the next residue's width. This needs ionPos < length.
									if (type=='y' || type=='x' || type=='z' || type=='v' || type=='w') {
										drawThickLine(linePos, pep1Top -(int)(0.6*(0.4+charge)*textHeight), 
												 linePos, pep1Top -(int)(0.6*(1+charge)*textHeight), g);
										drawThickLine(linePos, pep1Top -(int)(0.6*(1+charge)*textHeight), 
												 ((int)(linePos+metrics.stringWidth(pep1.substring(ionPos,ionPos+1))*0.3)), 
												 pep1Top -(int)(0.6*(1+charge)*textHeight), g);
									}
									else if (type=='a'|| type=='b'|| type=='c') {
										// For a, b and c ions, the tick lies below the baseline
										// between 0.6*charge±0.2 lines and hooks left by 30% of
										// the preceding residue's width. Other ion types draw
										// nothing.
										drawThickLine(linePos, pep1Top +(int)((0.6*(charge)+0.2)*textHeight), 
												 linePos, pep1Top +(int)((0.6*(charge)-0.2)*textHeight), g);
										drawThickLine(linePos, pep1Top +(int)((0.6*(charge)+0.2)*textHeight), 
												 ((int)(linePos-metrics.stringWidth(pep1.substring(ionPos-1,ionPos))*0.3)),
												 pep1Top +(int)((0.6*(charge)+0.2)*textHeight), g);	
									}
								}
								if (ion.getPeptide()==2) {
									// The geometry matches peptide 1 but uses pep2, which in the
									// dead-end case is the protein string.
									int linePos = metrics.stringWidth(pep2.substring(0,ionPos))+pep2Pos;
									type = ion.getIon().getType();
									if (type=='y' || type=='x' || type=='z' || type=='v' || type=='w') {
										drawThickLine(linePos, pep2Top - (int)(0.6*(0.4+charge)*textHeight), 
												 linePos, pep2Top - (int)(0.6*(1+charge)*textHeight), g);
										drawThickLine(linePos, pep2Top - (int)(0.6*(1+charge)*textHeight), 
												 ((int)(linePos + metrics.stringWidth(pep2.substring(ionPos,ionPos+1))*0.3)),
												 pep2Top - (int)(0.6*(1+charge)*textHeight), g);
									}
									else if (type=='a'|| type=='b'|| type=='c') {
										drawThickLine(linePos, pep2Top + (int)((0.6*charge+0.2)*textHeight), 
												 linePos, pep2Top + (int)((0.6*charge-0.2)*textHeight), g);
										drawThickLine(linePos, pep2Top +(int)((0.6*charge+0.2)*textHeight), 
												 ((int)(linePos - (metrics.stringWidth(pep2.substring(ionPos-1,ionPos))*0.3))),
												 pep2Top +(int)((0.6*charge+0.2)*textHeight), g);
									}
								}
							}
						}
					}// for all identified ions
					
				} else { // single peptide with two link sites
					
					// Both link sites are positions in pep1, measured the same way as in the
					// two-peptide layout.
					int linkSite1 = metrics.stringWidth(pep1.substring(0,linkPos1));
					int linkSite2 = metrics.stringWidth(pep1.substring(0,linkPos2));
					int boxwidth = metrics.stringWidth(pep1);
					
					//ensure a minimal border on both sides
					int panelWidth = getWidth();
					// Unlike the two-peptide branch, this widens only the local layout width and
					// leaves the preferred size unchanged.
					if (panelWidth < boxwidth + 80) {
						panelWidth = boxwidth+80;
					}
					// The string is centred, then shifted 20 px further left.
					int leftBorder = (panelWidth-(boxwidth))/2 - 20;
					int pep1Pos = leftBorder;
					g.drawString(pep1,pep1Pos,pep1Top);
					g.drawString(pep1Letter, leftBorder-2*metrics.stringWidth(pep1Letter), pep1Top);
					// With no second peptide drawn, the pep2 label still appears at the lower
					// baseline.
					g.drawString(pep2Letter, leftBorder-2*metrics.stringWidth(pep2Letter), pep2Top);
					int linkSiteA = (linkSite1 
									+ leftBorder
									+ metrics.stringWidth(pep1.substring(linkPos1,linkPos1+1))/2 ); // middle of this character
					int linkSiteB = (linkSite2 
							+ leftBorder
							+ metrics.stringWidth(pep1.substring(linkPos2,linkPos2+1))/2 ); // middle of this character

					// The array holds the top y (half a line below pep1), the bottom y (1.1 lines
					// above pep2Top), and the x of each link site.
					int[] linker = new int[5];
					linker[0] = pep1Top + (int)(0.5*textHeight);
					linker[1] = pep2Top - (int)(1.1*textHeight);
					linker[2] = linker[1]-linker[0];
					linker[3] = linkSiteA;
					linker[4] = linkSiteB;
								
					// Linker lines
					g.drawLine(linkSiteA, linker[0], linkSiteA, linker[0]+15*maxCharge);
					g.drawLine(linkSiteB, linker[0], linkSiteB, linker[0]+15*maxCharge);
					g.drawLine(linkSiteA, linker[0]+15*maxCharge, linker[3], linker[1] );
					g.drawLine(linkSiteB, linker[0]+15*maxCharge, linker[4], linker[1]);
					g.drawLine(linker[3], linker[1], linker[4], linker[1]);
					
					// Charge rows are labelled only for pep1, since no other peptide line exists
					// here.
					for (int i=1; i<=maxCharge; i++) {
						g.drawString(i+"+", boxwidth+leftBorder + 20, pep1Top-(int)(0.6*(0.4+i)*textHeight));
						g.drawString(i+"+", boxwidth+leftBorder + 20, pep1Top+(int)((0.6*i+0.2)*textHeight));
					}
					
					//display IDENTIFIED PEAKS
					for (int i=0; i<identifiedIon.size(); i++) {
						IdentifiedIon ion = identifiedIon.get(i);
						if (ion.getIon().getLoss().equals(" ")) {
							
							int ionPos = ion.getIonPos();
							
							Color color = intensityToColor(ion.getRelIntensity());
							g.setColor(color);
							char type;
							int charge = ion.getIon().getCharge();
							
							// This unbraced if governs the whole peptide-1 block, so only ions of
							// peptide 1 beyond position 0 are drawn.
							if (ionPos>0) // ions at position 0 are not displayed
							if (ion.getPeptide()==1) {
								int linePos = metrics.stringWidth(pep1.substring(0,ionPos))+pep1Pos;
								type = ion.getIon().getType();
								if (type=='y' || type=='x' || type=='z' || type=='v' || type=='w') {
									drawThickLine(linePos, pep1Top -(int)(0.6*(0.4+charge)*textHeight), 
											 linePos, pep1Top -(int)(0.6*(1+charge)*textHeight), g);
									drawThickLine(linePos, pep1Top -(int)(0.6*(1+charge)*textHeight), 
											 ((int)(linePos+metrics.stringWidth(pep1.substring(ionPos,ionPos+1))*0.3)), 
											 pep1Top -(int)(0.6*(1+charge)*textHeight), g);
								}
								else if (type=='a'|| type=='b'|| type=='c') {
									drawThickLine(linePos, pep1Top +(int)((0.6*(charge)+0.2)*textHeight), 
											 linePos, pep1Top +(int)((0.6*(charge)-0.2)*textHeight), g);
									drawThickLine(linePos, pep1Top +(int)((0.6*(charge)+0.2)*textHeight), 
											 ((int)(linePos-metrics.stringWidth(pep1.substring(ionPos-1,ionPos))*0.3)),
											 pep1Top +(int)((0.6*(charge)+0.2)*textHeight), g);	
								}
							}
						}
					}// for all identified ions
				}
				
				// intensity scale:
				g.setColor(Color.black);				
				g.setFont(new Font("SANS_SERIF", Font.PLAIN, 16));
				metrics = g.getFontMetrics();
				// The gradient is 180 px wide, centred, and 12 px tall, ending 50 px above the
				// bottom. Column i shows intensity i/180, so the last column is about 0.994.
				int scaleTop = getHeight()-50;
				int leftBorder = (getWidth()-180)/2;
				
				for (int i=0; i<180; i++) {
					g.setColor(intensityToColor(i/180.0));
					g.drawLine(leftBorder + i,scaleTop,leftBorder + i,scaleTop-12);
				}
				
				// The labels sit one text line below the bar's bottom edge, with "rel. intensity"
				// centred under column 90.
				scaleTop = scaleTop+metrics.getHeight();
				g.setColor(Color.black);
				g.drawString("0%",leftBorder,scaleTop);
				g.drawString("rel. intensity", leftBorder + 90-metrics.stringWidth("rel. intensity")/2, scaleTop);
				g.drawString("100%", leftBorder + 180-metrics.stringWidth("100%"), scaleTop);

			}
		}
		
		/* 
		 * Scales 
		 * low value (0.0) -> blue, 0.1 -> green
		 * high value (1.0) -> red (high intensity)
		 * values outside [0,1] -> black
		 */
		private Color intensityToColor(double intensity) {
			// The colour is linear between blue (0,0,155) at 0, green (54,200,26) at 0.1 and red
			// at 1. For example, 0.55 gives t = 0.5 and (154,100,13). Values outside [0,1], and
			// NaN, fail the test and return black.
			Color color = new Color(0,0,0);
			
			if (intensity>=0.0 && intensity<=1.0) {
				double colorPos = 0.1;
				int red0 = 0,green0=0,blue0=155;// blue
				int red1 = 54,green1=200,blue1=26;//green	
				int red2 = 255,green2=0,blue2=0;// red
				int red,green,blue;
				
				if (intensity<colorPos) {
					red = (int)((intensity/colorPos)*(red1-red0) + red0);
					green = (int)((intensity/colorPos)*(green1-green0) + green0);
					blue = (int)((intensity/colorPos)*(blue1 - blue0) + blue0);
				} else {
					red = (int)(((intensity-colorPos)/(1-colorPos))*(red2-red1) + red1);
					green = (int)(((intensity-colorPos)/(1-colorPos))*(green2-green1) + green1);
					blue = (int)(((intensity-colorPos)/(1-colorPos))*(blue2 - blue1) + blue1);
				}
				
				color = new Color(red,green,blue);
				
			}
			return color;
		}
	}
}
