package Central;

import GUI.MessageWindow;

/*
 * Saves a score, the link position on each of the two peptides
 * and the chance of this combination
 */
public class LinkPositions {
	private int score;
	private String linkPos1,linkPos2;
	private int chance;

	public LinkPositions(int score, String linkPos1, String linkPos2){
		this.score = score ;
		this.linkPos1 = linkPos1;
		this.linkPos2 = linkPos2;
		chance = 0;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	public int getScore(){
		return score;
	}
	
	public int getChance(){
		return chance;
	}
	
	public void setChance(int chance){
		this.chance=chance;
	}
	
	/**
	 * The first character of the position string is dropped and the rest is parsed, so "K12" gives
	 * 12. A malformed string throws NumberFormatException.
	 */
	public int getIntPos1(){
		return Integer.parseInt(linkPos1.substring(1,linkPos1.length()));
	}
	
	public int getIntPos2(){
		return Integer.parseInt(linkPos2.substring(1,linkPos2.length()));
	}
	
	/**
	 * Get the first link position
	 */
	public String getLinkPos1() {
		return linkPos1;
	}
	
	/**
	 * Get the second link position
	 */
	
	public String getLinkPos2() {
		return linkPos2;
	}
	
	@Override
	public String toString(){
		// This is the "~"-separated form that the string constructor reads back.
		return String.format("%s~%s~%s~%s",score,linkPos1,linkPos2,chance);
	}
	
	/**
	 * When invert is set, the two positions are swapped. A missing or bad chance field leaves it
	 * at 0. Any other parse error opens an error dialog and leaves the fields at their defaults.
	 */
	LinkPositions(String fromString, boolean invert){
		try{
		    String[] data = fromString.split("~");
			score = Integer.parseInt(data[0]);
			if (invert){
				linkPos1 = data[2];
				linkPos2 = data[1];
			} else {
				linkPos1 = data[1];
				linkPos2 = data[2];
			}
			try{
				chance = Integer.parseInt(data[3]);
			} catch (Exception e){
				//chance keeps its default if missing or invalid
			}
		} catch (Exception e){
		    MessageWindow.showErrorDialog("Error loading link site combinations",e);
		}
	}

}
