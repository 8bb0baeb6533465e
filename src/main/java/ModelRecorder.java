import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Records one run: the events of the whales between sample days, a row of sample data on each
 * sample day, and the log. saveAllData writes them into the user's document folder as
 * yyyy-MM-dd-HH-mm-ss-SampleData.xls (tab-separated, with the formula list's spreadsheet
 * formulas) and yyyy-MM-dd-HH-mm-ss-Log.txt.
 */
public class ModelRecorder {

    private WhaleModel model;
    private FormulaSet formulas = null;
    private int youngestRepro = -1;
    private int oldestRepro = -1;

    // Event counts since the previous sample row
    private int births, deaths, starvations, abortions, missedPregnancies, recruits;
    private double groupSizeSum = 0;
    private int groupSizeDays = 0;

    private String header = null;
    private ArrayList<String> rows = new ArrayList<String>();
    private String initialPopulation = "";
    private ArrayList<String> messages = new ArrayList<String>();

    /**
     * Runs before the parameters are applied, so no file is read here.
     */
    public ModelRecorder(WhaleModel model) {
        this.model = model;
    }

    /**
     * Called inside buildModel once the population is loaded: notes it and loads the formula list.
     */
    public void initPopulation() {
        int females = 0, males = 0;
        for (WhaleAgent w : model.getAgentList()) {
            if (!w.isAlive()) continue;
            if (w.getSex() == 'F') females++;
            else males++;
        }
        initialPopulation = (females + males) + " live whales, " + females + " females, " + males + " males";
        if (!model.fileFormulaList.equals("")) {
            formulas = new FormulaSet(model);
            formulas.loadFile(model.filePath + model.fileFormulaList);
        }
    }

    public void setReproAges(int youngest, int oldest) {
        youngestRepro = youngest;
        oldestRepro = oldest;
    }

    public void whaleBorn(WhaleAgent w) {
        births++;
    }

    public void whaleDied(WhaleAgent w) {
        deaths++;
    }

    /** A female that reaches the youngest reproductive age is a recruit. */
    public void whaleBirthday(WhaleAgent w) {
        if (w.getSex() == 'F' && w.getAge() == youngestRepro) recruits++;
    }

    public void recordStarvation() {
        starvations++;
    }

    public void recordAbortion() {
        abortions++;
    }

    public void recordMissedPregnancy() {
        missedPregnancies++;
    }

    /** Adds the day's average group size; a day with no groups is left out. */
    public void recordGroupSize(HashMap<Integer, Group> groups) {
        if (groups.isEmpty()) return;
        int whales = 0;
        for (Group g : groups.values()) whales += g.getWhales().size();
        groupSizeSum += (double) whales / groups.size();
        groupSizeDays++;
    }

    public void recordSampleData() {
        if (header == null) header = buildHeader();
        int reproFemales = 0;
        for (WhaleAgent w : model.getAgentList()) {
            if (w.isAlive() && w.getSex() == 'F' && w.getAge() >= youngestRepro && w.getAge() <= oldestRepro)
                reproFemales++;
        }
        int females = 0, males = 0;
        String ageClasses = "";
        for (int i = 0; i < WhaleAgent.AGE_CLASSES; i++) {
            females += WhaleAgent.aliveByAgeClassF[i];
            males += WhaleAgent.aliveByAgeClassM[i];
            ageClasses += "\t" + WhaleAgent.aliveByAgeClass[i];
        }
        String row = model.year + "\t" + model.day + "\t" + model.getLiveWhales() + "\t" + females + "\t" + males
                + ageClasses + "\t" + reproFemales + "\t" + births + "\t" + deaths + "\t" + starvations
                + "\t" + abortions + "\t" + missedPregnancies + "\t" + recruits + "\t" + model.totalMass()
                + "\t" + model.averageMass() + "\t" + model.getGroupMap().size()
                + "\t" + (groupSizeDays == 0 ? 0 : groupSizeSum / groupSizeDays)
                + "\t" + model.getPreyPopulation() + "\t" + model.getPreyKilled();
        for (Prey p : Prey.preyList) row += "\t" + p.getNumPrey() + "\t" + p.getNumKilled();
        if (formulas != null) {
            // The header is spreadsheet row 1, so the first data row is row 2.
            int line = rows.size() + 2;
            row += formulas.getCSVValues(line);
            for (Prey p : Prey.preyList) row += formulas.getCSVValues(p, line);
        }
        rows.add(row);
        births = deaths = starvations = abortions = missedPregnancies = recruits = 0;
        groupSizeSum = 0;
        groupSizeDays = 0;
    }

    private String buildHeader() {
        String names = "Year\tDay\tLive Whales\tFemales\tMales";
        for (int i = 0; i < WhaleAgent.AGE_CLASSES; i++) names += "\tAge Class " + i;
        names += "\tRepro Females\tBirths\tDeaths\tStarvations\tAbortions\tMissed Pregnancies\tRecruits"
                + "\tTotal Mass\tAverage Mass\tGroups\tAverage Group Size\tPrey Population\tPrey Killed";
        for (Prey p : Prey.preyList) names += "\t" + p.getName() + " Num\t" + p.getName() + " Killed";
        if (formulas != null) {
            formulas.validate(names);
            names += formulas.getCSVNames();
            for (Prey p : Prey.preyList) names += formulas.getCSVNames(p.getName());
        }
        return names;
    }

    /** Records each prey's number and survival parameters, as after a regime shift. */
    public void recordPreyState() {
        messages.add("Prey state, year " + model.year + " day " + model.day);
        for (Prey p : Prey.preyList) {
            messages.add("  " + p.getName() + ": number " + p.getNumPrey() + ", survMax " + p.getSurvMax()
                    + ", survA " + p.getSurvA() + ", survB " + p.getSurvB());
        }
    }

    public void logMessage(String message) {
        messages.add(message);
    }

    /**
     * Writes the sample data and the log under one new prefix. A write error is printed and the run
     * goes on.
     */
    public void saveAllData() {
        String folder = WhaleModel.getUserDocumentFolder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-");
        long time = System.currentTimeMillis();
        String prefix = format.format(new Date(time));
        // Runs can end within the same second: move on until neither name is taken.
        while (new File(folder + prefix + "SampleData.xls").exists() || new File(folder + prefix + "Log.txt").exists()) {
            time += 1000;
            prefix = format.format(new Date(time));
        }
        try {
            PrintWriter out = new PrintWriter(folder + prefix + "SampleData.xls");
            out.println(header == null ? buildHeader() : header);
            for (String row : rows) out.println(row);
            out.close();

            out = new PrintWriter(folder + prefix + "Log.txt");
            out.println("Build date: " + WhaleModel.BuildDate);
            out.println("Batch file: " + model.originalFileName);
            out.println("Parameters file: " + model.originalFileParameters);
            out.println("Population file: " + model.originalFilePopulation);
            out.println("Prey file: " + model.originalFilePrey);
            out.println("Prey adjustments file: " + model.originalFilePreyAdjustments);
            out.println("Formula list file: " + model.originalFileFormulaList);
            out.println("Reproductive ages: " + youngestRepro + " to " + oldestRepro);
            out.println("Initial population: " + initialPopulation);
            String seeds = "";
            for (Long seed : model.saveSeeds) seeds += " " + seed;
            out.println("RngSeedList {");
            out.println("  set_list:" + seeds);
            out.println("}");
            for (String message : messages) out.println(message);
            out.close();
        } catch (Exception e) {
            System.out.println("Model data save error " + e);
        }
    }
}
