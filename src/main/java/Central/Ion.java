/*
 * Wraps a Molecules.Ion fragment with a charge, an extra mass, a peptide number and an optional
 * peptide letter, and derives a charge-adjusted mass and display strings from them. getMass
 * combines the wrapped ion's mass, the extra mass and charge-1 protons and then divides by the
 * charge; getRealMass and toString build on it. Each loss method returns a new object around the
 * wrapped ion's loss variant and copies this object's loss limits, while the constructors take
 * those limits from Settings.
 */
package Central;

import Main.Settings;

//a b c x y z w v
public class Ion {	
	private Molecules.Ion ion;
	/**
	 * Extra mass added to the wrapped ion's mass; any nonzero value makes isBranched true, and it
	 * is carried unchanged into loss copies.
	 */
	private long additionalMass;
	private int charge, pepNr;
	private String peptideLetter;
    /**
     * Both limits are set to Settings.getMaxLosses() by the constructors; after that only the
     * setters and the loss methods change them.
     */
    private int maxWaterLoss,maxAmineLoss;	
	
	public Ion(){}
	
	Ion(Molecules.Ion ion, int charge, long mass, int pepNr){
		this.ion=ion;
		this.charge=charge;
		additionalMass=mass;
		this.pepNr = pepNr;
        int maxLosses = Settings.getMaxLosses();
        maxAmineLoss = maxLosses;
        maxWaterLoss = maxLosses;
	}
	
	Ion (Molecules.Ion ion, int charge, long mass, int pepNr, String peptideLetter){
        this.ion = ion;
        this.charge = charge;
        this.additionalMass = mass;
        this.pepNr = pepNr;
        this.peptideLetter = peptideLetter;
        int maxLosses = Settings.getMaxLosses();
        maxAmineLoss = maxLosses;
        maxWaterLoss = maxLosses;
    }
	
	public void setPeptideLetter(String pepLetter){
	    peptideLetter=pepLetter;
	}
	
	public String getPeptideLetter(){
	    return peptideLetter;
	}
	
	public int getPepNr(){
	    return pepNr;
	}
	
	public Molecules.Ion getIon(){
		return ion;
	}
	
	public void setIon(Molecules.Ion ion){
		this.ion=ion;
	}
	
	/*
	 * If the ion has additionalMasses it is branched
	 */
	public boolean isBranched(){
		if (additionalMass!=0)
			return true;
		return false;
	}
	
	public String getSequence(){
		return ion.getSequence();
	}
	
	public char getType(){
		return ion.getType();
	}
	
	public int getCount(){
		return ion.getCount();
	}
	
	public long getMass(){
		// Charge must be nonzero. The arithmetic is on scaled long masses: with ion mass M, extra
		// mass A and charge 2, the result is (M + A + Proton)/2, truncated; charge 1 gives M + A.
		return (ion.getMass() + additionalMass+(charge-1)*Settings.Proton())/charge;
	}
	
	public int getCharge(){
		return charge;
	}
	
	public String getLoss(){
		return ion.getLoss();
	}
		
	public int getMaxWaterLoss() {
		return maxWaterLoss;
	}

	public int getMaxAmineLoss() {
		return maxAmineLoss;
	}

	public void setMaxWaterLoss(int maxWaterLoss) {
		this.maxWaterLoss = maxWaterLoss;
	}

	public void setMaxAmineLoss(int maxAmineLoss) {
		this.maxAmineLoss = maxAmineLoss;
	}
	
	Ion specificloss(){
        // The new instance's constructor takes fresh limits from Settings, so the next two lines
        // overwrite them with this ion's limits.
        Ion newIon = new Ion(getIon().specificloss(),getCharge(),
                additionalMass,getPepNr(),getPeptideLetter());
        newIon.maxWaterLoss = this.getMaxWaterLoss();
        newIon.maxAmineLoss = this.getMaxAmineLoss();
        return newIon;
    }
	
	public Ion waterloss(){
        Ion newIon = new Ion(getIon().waterloss(),getCharge(),
                additionalMass,getPepNr(),getPeptideLetter());
        newIon.maxWaterLoss = this.getMaxWaterLoss();
        newIon.maxAmineLoss = this.getMaxAmineLoss();
		return newIon;
	}
	
	public Ion amineloss(){
        Ion newIon = new Ion(getIon().amineloss(),getCharge(),
                additionalMass,getPepNr(),getPeptideLetter());
        newIon.maxWaterLoss = this.getMaxWaterLoss();
        newIon.maxAmineLoss = this.getMaxAmineLoss();
		return newIon;
	}

	public double getProbability() {
		return ion.getProbability();
	}
	
	public boolean equals(Ion ion){
		// Because getMass is compared, two ions with the same wrapped ion, charge and peptide must
		// also have equal extra mass.
		if ((this.ion.equals(ion.getIon()))
				&& charge==ion.charge
				&& getMass()==ion.getMass()
				&& pepNr==ion.getPepNr()){
			return true;
		} else {
			return false;
		}
	}

	public int getMassLoss() {
		return ion.getMassLoss();
	}
	
	public double getRealMass(){
	    // Divides the scaled long mass by 10^8 to give a double.
	    return getMass()/1E08;
	}
	
	@Override
	public String toString(){
		return String.format("%s %s%s+%s%s %s",ion.getSequence(),ion.getType(),ion.getCount(),charge,ion.getLoss(),
			getRealMass());
	}
	
	public String toBoxString() {
	    // Side effect: a null peptide letter is replaced by an empty string, which is stored in
	    // the field.
	    if (peptideLetter==null){
	        peptideLetter = "";
	    }
        String lossString="";
        int massLoss = ion.getMassLoss();

        if (massLoss!=0)
			lossString = "(-"+massLoss+")";
        
        int count = ion.getCount();
        String ionType = ion.getIonString();

		// A count of 0 writes Pre instead of the ion string and count. For example, ion string y,
		// count 4, mass loss 18 and charge 2 give y, then 4 in subscript, then (-18), then 2 and
		// the Settings sign in superscript.
		if (count!=0)
			return String.format("%s<sub>%s</sub>%s%s<sup>%s"+Settings.getSign()+"</sup>",
				   ionType,count,peptideLetter,lossString,charge);
		else
			return String.format("Pre%s%s<sup>%s"+Settings.getSign()+"</sup>",
				   peptideLetter,lossString,charge);
	} 
	
	String toSortString(){
		// The values are joined without separators, so pepNr 1, type b, charge 2 and mass loss 0
		// give 1b20.
		return String.format("%s%s%s%s",pepNr,ion.getType(),charge,ion.getMassLoss());
	}
}
