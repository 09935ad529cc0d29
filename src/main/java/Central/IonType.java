/*
 * Defines the fragment ion kinds. Each kind holds whether it is N-terminal, a composition string
 * whose mass Molecule computes, a one-character code, a display string and a display colour.
 * Static lookups map a character code to its kind or display string and fall back to n or to the
 * character itself. A shared colour scheme colours printed ions either by kind or by peptide
 * number, and it is written to and read back from the COLORSCHEME setting in a semicolon-separated
 * form. The w and v kinds can be redefined at runtime from a semicolon string.
 */
package Central;

import Main.Settings;

import Molecules.Molecule;

import java.awt.Color;

public enum IonType {
    a (true,   "-CHO",'a',"a",Color.red),
    b (true,   "-H"  ,'b',"b",Color.red),
    c (true,   "NH2" ,'c',"c",Color.red),
    x (false,  "CO-H",'x',"x",Color.blue),
    y (false,  "H",'y',"y",Color.blue),
    z (false,  "-NH2",'z',"z",Color.blue),
    w (false,  "-NH",'w',"z'",Color.blue),
    v (false,  "-N",'v',"z''",Color.blue),
    P (false,  "",'P',"P",Color.green),
    n (true,   "",'n',"none",Color.black);
    
    private boolean nTerminal;
    private long specificMass;
    private String composition;
    private char ionChar;
    private String ionString;
    private Color ionColor;
    
    private static boolean colorByType=true;
    /**
     * These colours are used when colorByType is false: peptide 1 gets alphaColor and peptide 2
     * gets betaColor. diverse is used for ion type code '0' when colouring by type.
     */
    private static Color alphaColor=Color.blue,betaColor=Color.red,diverse=Color.MAGENTA;
    
    public static String getIonString(char ionChar) {
        for (IonType t : values()) {
            if (ionChar==t.getIonChar())
                return t.getIonString();
        }
        // An unknown code falls back to the character itself as a one-character string.
        return ""+ionChar;
    }
    
    public static IonType getIonType(char ionChar) {
        for (IonType t : values()) {
            if (ionChar==t.getIonChar())
                return t;
        }
        return IonType.n;
    }
    
    /**
     * Only i values 6 and 7 have an effect, updating w and v. csv holds the display string, the
     * composition and a field in which any N marks the type as N-terminal, so it needs at least
     * three fields.
     */
    public static void changeIonType(String csv,int i){
        String[] dataArray = csv.split(";");
        if (i==6){
            w.setIonString(dataArray[0]);
            w.setComposition(dataArray[1]);
            w.setNTerminal(dataArray[2].contains("N"));
        }
        if (i==7){
            v.setIonString(dataArray[0]);
            v.setComposition(dataArray[1]);
            v.setNTerminal(dataArray[2].contains("N"));
        }
    }
    
    IonType(boolean nTerminal, String composition, char ionChar, String ionString, Color ionColor) {
        this.nTerminal = nTerminal;
        // The mass is computed once, when the enum constants are created; later changes go through
        // setComposition.
        this.specificMass = (new Molecule(composition)).getMass();
        this.ionChar = ionChar;
        this.ionString=ionString;
        this.composition=composition;
        this.ionColor=ionColor;
    }
    
    public static void refreshIons(){
        for (IonType type : values()){
            // Runs Molecule again on each stored composition to recompute specificMass; the
            // composition strings themselves are unchanged.
            type.setComposition(type.composition);
        }
    }
    
    public boolean isNTerminal(){
        return nTerminal;
    }
    
    public long getSpecificMass(){
        return specificMass;
    }
    
    public char getIonChar(){
        return ionChar;
    }
    
    public String getIonString(){
        return ionString;
    }
    
    public String getComposition(){
        return composition;
    }
    
    public Color getIonColor(){
        return ionColor;
    }
    
    public void setNTerminal(boolean nTerminal){
        this.nTerminal = nTerminal;
    }
    
    public void setComposition(String composition){
        // specificMass and composition are replaced together, so the mass always matches the
        // stored formula.
        specificMass = (new Molecule(composition)).getMass();
        this.composition=composition;
    }
    
    public void setIonChar(char ionChar){
        this.ionChar=ionChar;
    }
    
    public void setIonString(String ionString){
        this.ionString=ionString;
    }
    
    public void setIonColor(Color ionColor){
        this.ionColor=ionColor;
    }
    
    public static Color getColor(PrintIon ion){
        // Precursor ions always get P's colour, whichever colouring mode is active.
        if (ion.getType()=='P'){
            return P.ionColor;
        }
        if (colorByType){
            char ionType = ion.getType();
            if (ionType=='0'){
                return diverse;
            }
            return getIonType(ionType).getIonColor();
        } else {
            // Peptide numbers other than 1 and 2 fall back to black.
            if (ion.getPeptide()==1){
                return alphaColor;
            } else if (ion.getPeptide()==2){
                return betaColor;
            } else {
                return Color.black;
            }
        }
    }
    
    public static void saveColorScheme(){
        Settings.updateIni("COLORSCHEME", IonType.colorSchemeToString());
    }
    
    public static String colorSchemeToString(){
        StringBuilder sb = new StringBuilder();
        
        // The format is the mode flag, alpha RGB, beta RGB, then one code,RGB entry per ion type
        // in declaration order, for example 1;-16776961;-65536;a,-65536 and so on.
        sb.append(colorByType?"1":"0");
        sb.append(";"+alphaColor.getRGB());
        sb.append(";"+betaColor.getRGB());
        
        for (IonType saveType : values()){
            sb.append(";"+saveType.getIonChar()+","+Integer.toString(saveType.getIonColor().getRGB()));
        }
        return sb.toString();
    }
    
    public static void loadColorScheme(){
        String colorScheme = Settings.getProperty("COLORSCHEME");
        String[] dataArray = colorScheme.split(";");
        // The string needs more than three fields, or the current colours stay. Each entry after
        // the third is read as code, comma, RGB, so substring(2) skips both of those; an unknown
        // code resolves to n through getIonType. A parse failure stops the loop but keeps any
        // values set before it.
        if (dataArray.length>3){
            try{
                colorByType=(dataArray[0].equals("1"));
                alphaColor = new Color(Integer.parseInt(dataArray[1]));
                betaColor = new Color(Integer.parseInt(dataArray[2]));
                for (int i=3; i<dataArray.length;i++){
                    String color = dataArray[i];
                    Color c = new Color(Integer.parseInt(color.substring(2)));
                    getIonType(color.charAt(0)).setIonColor(c);
                }
            } catch (Exception e){
                //Do nothing use the standard color scheme
            }
        }
    }
    
    public static void setColorByType(boolean colorByType){
        IonType.colorByType=colorByType;
    }
    
    public static void setAlphaColor(Color color){
        alphaColor=color;
    }
    
    public static void setBetaColor(Color color){
        betaColor=color;
    }
    
    public static boolean getColorByType(){
        return colorByType;
    }
    
    public static Color getAlphaColor(){
        return alphaColor;
    }
    
    public static Color getBetaColor(){
        return betaColor;
    }
    
}
