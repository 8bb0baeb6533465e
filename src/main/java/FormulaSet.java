/*
 * Reads "[name] = body" lines from a text file into formulas and renders each one as a spreadsheet
 * cell expression for a given row. loadFile builds one Formula per line, and each accepted Formula
 * appends itself to the shared formulaList. validate turns bracketed field names into column
 * letters followed by a "[0]" placeholder, and getValue later replaces that placeholder with the
 * row number. Prey-specific formulas are kept apart: the no-prey getCSV methods skip them, and the
 * prey getCSV methods include only them.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 
 * FormulaSet
 * 
 * 
 * Set of Formulas read from a text file, one "[name] = body" per line.
 * Formula ------------------------------------------------------------------------------------
 *       |-- lines without exactly one "=", with a tab, or without a bracketed name are skipped
 *       |-- a formula whose body contains "_prey" is prey specific
 *       |-- in prey specific formulas these prey data items are replaced by the prey's values:
 *       |     _prey_avemass,  _prey_kcpg,  _prey_survmax,  _prey_surva,  _prey_survb,  _prey_encounterrate,  _prey_vulnmax,  _prey_vulna,  _prey_vulnb
 *       |     any remaining "_prey" is replaced by the prey's name
 * 
 * .validate(fields)
 *        |-- field names in the formula bodies are replaced by their column letters
 * ---------------------------------------------------------------------------------------------
 * .loadFile(filename)
 *        |-- read formulas one at a time from text file 
 *        |-- stop reading at end of file or on a read error
 * 
 */
public class FormulaSet {

    /**
     * The leading space lets charAt(index) map 1 to 'A' and 26 to 'Z', so index 0 is never used.
     */
    private static String letters = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private WhaleModel model = null;
    private ArrayList<Formula> formulaList = new ArrayList<Formula>();
    /**
     * Holds the lowercased, bracketed header names; position i maps to column indexToLetters(i+1).
     * The array stays empty until validate is called.
     */
    private String[] fieldList = new String[0];
    
    
    /**
     * One formula line: [name] = body
     */
    public class Formula{
        String name = "";
        String body = "";
        boolean preySpecific = false;
        
        /**
         * Only a line that passes every check is registered. For example, "[a] = b = c" splits
         * into three parts and is dropped, and so is "[a]=", because split discards the trailing
         * empty string.
         */
        public Formula(String source){
            String[] parts = source.split("=");
            if (parts.length != 2) return;
            if (source.indexOf('\t') != -1) return;
            name = parts[0].trim();
            if (!Pattern.matches("\\[.+\\]", name)) return;
            // The body is lowercased so that it matches the lowercased field names from validate.
            body = parts[1].trim().toLowerCase();
            if (body.indexOf("_prey") != -1) preySpecific = true;          
            
            formulaList.add(this);
        }
        
        /**
         * The first header field "[mass]" becomes "A[0]" and the 27th becomes "AA[0]".
         */
        public void validate(){
            for(int i=0; i<fieldList.length; i++){
                if(body.indexOf(fieldList[i]) != -1)
                    body = body.replace(fieldList[i], indexToLetters(i+1) + "[0]");
            }
        }
        
        public String getName(){
            return name.substring(1,name.length()-1);
        }
        
        public String getName(String preyName) {
            if(!preySpecific) return getName();
            // Matches "_prey" in any letter case, so "[eaten_Prey]" with prey "Seal" gives
            // "eatenSeal".
            String ret = name.replaceAll("_[pP][rR][eE][yY]", preyName);
            return ret.substring(1,ret.length()-1);
        }

        public String getValue(String lineNum){
            if (preySpecific) return "0"; 
            // After validate, "[mass]*2" is stored as "A[0]*2", so row "5" gives "=A5*2".
            return "=" + body.replace("[0]", lineNum);
        }
        
        public String getValue(Prey prey, String lineNum){
        	if (!preySpecific) return "=" + body.replace("[0]", lineNum);
            String preyName = prey.getName();
            // The named prey data items are replaced before the bare "_prey", so that their longer
            // tokens are not split into prey name plus suffix.
            String ret = replacePreyData(prey, body);
            ret = ret.replace("_prey",preyName.toLowerCase());
            
            // Field matching is repeated because inserting the prey name can create header names,
            // for example "[n_prey]" becoming "[nseal]".
            for(int i=0; i<fieldList.length; i++){
                if(ret.indexOf(fieldList[i]) != -1)
                    ret = ret.replace(fieldList[i], indexToLetters(i+1) + "[0]");
            }
            return  "=" + ret.replace("[0]", lineNum);
        }
        private String replacePreyData(Prey prey, String data) {
        	data = data.replace("_prey_avemass", String.valueOf(prey.getOverallAverageMass()));
        	data = data.replace("_prey_kcpg", String.valueOf(prey.getKcalPerGram()));
        	data = data.replace("_prey_survmax", String.valueOf(prey.getSurvMax()));
        	data = data.replace("_prey_surva", String.valueOf(prey.getSurvA()));
        	data = data.replace("_prey_survb", String.valueOf(prey.getSurvB()));
        	data = data.replace("_prey_encounterrate", String.valueOf(prey.getEncounterRate()));
        	data = data.replace("_prey_vulnmax", String.valueOf(prey.getVulnMax()));
        	data = data.replace("_prey_vulna", String.valueOf(prey.getVulnA()));
        	data = data.replace("_prey_vulnb", String.valueOf(prey.getVulnB()));
        	
        	return data;
        }
    }   // end Formula

    
    public FormulaSet(WhaleModel model){
        this.model = model;
    }
    
    public void validate(String fields){
        // A tab-separated header such as "Mass\tAge" becomes "[mass]" and "[age]".
        fieldList = fields.split("\t");
        for(int i=0; i<fieldList.length; i++)
            fieldList[i] = "[" + fieldList[i].trim().toLowerCase() + "]";
        for(Formula f: formulaList)
            f.validate();
    }
       
    /**
     * Each name is prefixed with a tab. The result is empty when no formula qualifies.
     */
    public String getCSVNames(){
        String ret = "";
        for(Formula f: formulaList)
        if (!f.preySpecific) ret += "\t" + f.getName();
        return ret;
    }
    
    public String getCSVNames(String preyName){
        String ret = "";
        for(Formula f: formulaList){
            if (f.preySpecific)
                ret += "\t" + f.getName(preyName);
        }
        return ret;
    }
    
    public String getCSVValues(int lineNum){
        String ret = "";
        String num = String.valueOf(lineNum);
        for(Formula f: formulaList){
            if (!f.preySpecific) ret += "\t" + f.getValue(num);
        }
        return ret;
    }
    public String getCSVValues(Prey prey, int lineNum){
        String ret = "";
        String num = String.valueOf(lineNum);
        for(Formula f: formulaList){
            if (f.preySpecific) ret += "\t" + f.getValue(prey, num);
        }
        return ret;
    }
    
    /**
     * A read error ends the loop silently, and the formulas read so far stay in the list.
     */
    public void loadFile(String filename){
        BufferedReader inData = null;
        String oneLine;
        try{
        	inData = new BufferedReader(new FileReader(filename));
        	while((oneLine = inData.readLine()) != null){
        		new Formula(oneLine);
        	}
        }
        catch(Exception e){}
        try {inData.close();}
        catch (Exception e) {}
        // The filename is recorded even if opening or reading the file failed.
        model.originalFileFormulaList = filename;
    }
    
    
    /**
     * Bijective base 26 with no zero digit: 28 gives right=2 and index=(28-2)/26=1, so the result
     * is "A"+"B" = "AB". 52 gives right=26, so the result is "AZ". Inputs below 1 are clamped to
     * 1.
     */
    public static String indexToLetters(int index) {
        if (index < 1) index = 1;
        if (index <= 26) return "" + letters.charAt(index);
        int right = index % 26;
        if (right == 0) right = 26;    
        index -= right;
        index /= 26;
        return indexToLetters(index) + indexToLetters(right);
    }
    
    
    
} // end class FormulaSet
