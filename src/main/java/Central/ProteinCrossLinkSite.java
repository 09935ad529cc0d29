/*
 * Groups search results by the cross-link site they imply at the protein level. Each Result
 * becomes a site by adding each peptide's start offset to its link positions. getUniqueSites sorts
 * these sites, merges neighbours with the same text form and then records each group's highest
 * score. The side with the lower best position is stored first, so the same link found with the
 * peptides swapped produces the same text and is merged.
 */
package Central;

import FileHandler.PDBHandler;

import Sorter.SortProteinCrossLinkSite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProteinCrossLinkSite {
	private String protein1, protein2;
	private String site1, site2;
	private int chance;
	/**
	 * Starts at -1 and is only raised, by setMaxScore, once the results of a merged group are
	 * final.
	 */
	private double maxScore = -1; // maximum
	private ArrayList<Result> results;
	private boolean isSelected = false;
	private Set<Integer> positions1 = new HashSet<Integer>();
	private Set<Integer> positions2 = new HashSet<Integer>();
	
    /**
     * Copies the collection before sorting, so the position sets themselves are left unchanged.
     */
    public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
      List<T> list = new ArrayList<T>(c);
      java.util.Collections.sort(list);
      return list;
    }
	
	private ProteinCrossLinkSite(Result result) {
		int pep1 = result.getCandidate().getPeptide(true).getFrom();
		// A start above zero is lowered by one before the link position is added; a start of 0 is
		// used as is. For example, start 10 and link position K5 (getIntPos1 parses what follows
		// the first character) give 9 + 5 = 14.
		if (pep1>0){
		    pep1--;
		}
		int pos1 =  pep1 + result.getBestLinkPos().getIntPos1();
		int pep2 = result.getCandidate().getPeptide(false).getFrom();
		if (pep2>0){
		    pep2--;
		}
		int pos2 = pep2 + result.getBestLinkPos().getIntPos2();
		
		this.chance = result.getBestLinkPos().getChance();
		
		// Every alternative link position with the same chance as the best one is included, so a
		// site can list several positions, sorted and joined with slashes as in 14/16.
		for (LinkPositions linkPos : result.getLinkPosition()){
		    if (linkPos.getChance()==this.chance){
		        positions1.add(pep1+linkPos.getIntPos1());
		        positions2.add(pep2+linkPos.getIntPos2());
		    }
		}
		
		List<Integer> list = asSortedList(positions1);
		String position1 = ""+list.get(0);
		for (int i=1; i<list.size(); i++){
		    position1 += "/"+list.get(i);
		}
		list = asSortedList(positions2);
        String position2 = ""+list.get(0);
        for (int i=1; i<list.size(); i++){
            position2 += "/"+list.get(i);
        }
        
		// The site with the lower best position goes first, at equal positions the one of the
		// protein whose name sorts first, so swapped candidates produce the same toString and get
		// merged.
		if (pos1<pos2 || pos1==pos2 && result.getCandidate().getPeptide(true).getProtein().compareTo(result.getCandidate().getPeptide(false).getProtein())<=0) {
			this.protein1 = result.getCandidate().getPeptide(true).getProtein();
			this.protein2 = result.getCandidate().getPeptide(false).getProtein();
			this.site1 = position1;
			this.site2 = position2;
		} else {
            this.protein1 = result.getCandidate().getPeptide(false).getProtein();
            this.protein2 = result.getCandidate().getPeptide(true).getProtein();
            this.site1 = position2;
            this.site2 = position1;
		}
		
		results = new ArrayList<Result>();
		results.add(result);
	}

	public boolean equals(ProteinCrossLinkSite o) {
		// Sites match in either orientation, with proteins and site strings compared pairwise.
		if ((this.protein1.equals(o.protein1) && this.site1.equals(o.site1) &&
		     this.protein2.equals(o.protein2) && this.site2.equals(o.site2))
		  || (this.protein1.equals(o.protein2) && this.site1.equals(o.site2) &&
             this.protein2.equals(o.protein1) && this.site2.equals(o.site1)) 
		      ) {
			return true;
		} else {
			return false;
		}
	}
	
	private void setMaxScore() {
		for (Result result : results) {
			this.maxScore = Math.max(maxScore, result.getScore());
		}
	}
	
	public void setSelected(boolean select) {
		isSelected = select;
	}
	
	public int getChance(){
	    return chance;
	}
	
	public boolean getSelected() {
		return isSelected;
	}
	
	public double getMaxScore() {
		return maxScore;
	}
	
	public String getProtein1() {
		return protein1;
	}
	
	public String getProtein2() {
		return protein2;
	}
	
	public String getSite1() {
		return site1;
	}

	public String getSite2() {
		return site2;
	}

	public PDBHandler.LinkCombination getShortestDistance() {
		PDBHandler.LinkCombination link = null;
		for (Result res : this.results) {
			
			PDBHandler.LinkCombination	thisLink = res.getDistance();
			// Results without a distance are skipped; null is returned if none has one.
			if (thisLink!=null && (link == null || link.getDistance()>thisLink.getDistance())) {
				link = thisLink;
			}
		}
		return link;
	}
	
	
	
	
	public ArrayList<Result> getResults(){
		return results;
	}
	
	private void addSite(ArrayList<Result> results) {
		// Only appends results; maxScore is recomputed separately by setMaxScore.
		this.results.addAll(results);
	}	
	
	public static ArrayList<ProteinCrossLinkSite> getUniqueSites(ArrayList<Result> resultArray) {
		ArrayList<ProteinCrossLinkSite> uniqueSites = new ArrayList<ProteinCrossLinkSite>();	
		
		if (resultArray.size()>0) {
			for (Result result : resultArray) {
				uniqueSites.add(new ProteinCrossLinkSite(result));
			}
			
			Collections.sort(uniqueSites, new SortProteinCrossLinkSite() );
			
			ProteinCrossLinkSite lastSite = Core.lastElement(uniqueSites);
			ProteinCrossLinkSite thisSite;
			
			// Walks backward from the second-to-last element and compares each site only with its
			// right neighbour in the sorted order, so equal sites merge only when the sorter
			// places them next to each other. On a match, the neighbour's results are moved into
			// this site and the neighbour is removed; the merged site keeps the chance and
			// positions of its own first result.
			for (int i = uniqueSites.size() - 2; i >= 0; i--){
				thisSite = uniqueSites.get(i);
				if (thisSite.toString().equals(lastSite.toString())) {
					thisSite.addSite(lastSite.results);
					uniqueSites.set(i, thisSite);
					uniqueSites.remove(i+1);
				}
				lastSite = thisSite;
			}
			// Runs after all merges so that each maximum covers every result in its group.
			for (ProteinCrossLinkSite site : uniqueSites) {
				site.setMaxScore();
			}
			
			return uniqueSites;
		} else {
			return uniqueSites;
		}
	}
		
	@Override
	public String toString() {
		return String.format("%s(%s) %s(%s)", protein1, site1, protein2, site2);
	}
	
}
