package Central;

/**
 * This is an immutable display record for a matched or noise peak. Only the box text can change
 * after construction.
 */
public class PrintIon {
	private double mass,relIntensity,deviation;
	private String boxText;
	/**
	 * The colour lookup also accepts 'P' and '0' here.
	 */
	private char type; //abcxyz
	private int ionPos;
	/**
	 * When colouring by peptide, 1 and 2 select the alpha and beta colours, and any other value
	 * gives black.
	 */
	private int peptide;
	private String lossString;
	private boolean isNoise;
	
	/**
     * Creates a printable ion
     * @param mass the mass of the ion
     * @param relIntensity the relative intensity of the ion
     * @param deviation the deviation of the ion
     * @param type the ion type (abcxyzPMn)
     * @param boxText the text of the box
     * @param ionPos the ion position
     * @param peptide the peptide number
     * @param lossString the loss description
     * @param isNoise whether the ion is noise
     */
	public PrintIon(double mass, double relIntensity, double deviation, char type, 
			String boxText, int ionPos, int peptide, String lossString, boolean isNoise){
		this.mass=mass;
		this.relIntensity=relIntensity;
		this.deviation=deviation;
		this.boxText=boxText;
		this.type=type;
		this.ionPos=ionPos;
		this.peptide=peptide;
		this.lossString = lossString;
		this.isNoise=isNoise;
	}
	
	public void setBoxText(String boxText){
	    this.boxText=boxText;
	}
	
	public boolean isNoise(){
	    return isNoise;
	}
	
	public double getDeviation(){
		return deviation;
	}
	
	public String getLossString(){
		return lossString;
	}
	
	public int getIonPos(){
		return ionPos;
	}
	
	public int getPeptide(){
		return peptide;
	}
	
	public double getMass(){
		return mass;
	}
	
	public double getRelIntensity(){
		return relIntensity;
	}
	
	public String getBoxText(){
		return boxText;
	}
	
	public char getType(){
		return type;
	}
	
	@Override
	public String toString(){
		return String.format("%s;%s;%s",mass,relIntensity,boxText);
	}
}
