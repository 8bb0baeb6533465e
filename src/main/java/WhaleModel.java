/*
 * Runs a killer whale population simulation under the Repast framework, advancing one day per
 * step. Most parameter get/set pairs read and write static fields of WhaleAgent, Group and
 * WhaleTracker, so their values are shared by every agent and every model instance. buildModel
 * loads the population parameters, the population, prey and prey adjustments, then builds the
 * display. begin picks and records the random seed for each run. step moves the day forward, lets
 * the tracker advance the whales, and passes results to the Displayer and the recorder. main
 * builds a controller from a generated batch parameter file, falls back to a parameter-file panel,
 * and then starts the GUI.
 */
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import uchicago.src.sim.engine.BatchController;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimpleModel;
import uchicago.src.sim.engine.gui.RepastParamPanel;
import uchicago.src.sim.parameter.ParameterSetter;
import uchicago.src.sim.parameter.ParameterSetterFactory;
import uchicago.src.sim.util.Random;

public class WhaleModel extends SimpleModel {

    public static final String BuildDate = "2012-02-26 01:25";

    public static final int FIRST_DAY_OF_YEAR = 0;
    public static final int LAST_DAY_OF_YEAR = 364;
    /**
     * Days are indexed 0..364, so sampleDates has one slot per day, and lastSampleDate and
     * nextSampleDate shift by this amount to reach across a year boundary.
     */
    public static final int DAYS_IN_YEAR = 365;
    /**
     * buildModel flags this day when no sample day has been set.
     */
    public static final int DEFAULT_SAMPLE_DATE = 243;
    /**
     * Shared by all instances. The constructor creates it only when none exists yet, and
     * resetModelData replaces it only outside a BatchController, so batch runs keep writing to one
     * recorder.
     */
    public static ModelRecorder recorder;
    public static FileGenerator fg;

    private static WhaleModel model;
    private WhaleTracker whaleTracker;
    private PreyAdjustments preyAdjustments;

    public boolean useConstantPreyPopulation = false;
    private boolean flagSavePopulation = false;
    private boolean batchMode = false; 
    private long runLength = 0;
    /**
     * Joined to each file name by plain string concatenation, so it must end with a separator, as
     * in "./KillerWhaleParms/".
     */
    public String filePath = "";                        // parameter
    private String fileParameters = "";                 // parameter
    private String filePopulation = "";                 // parameter
    private String filePrey = "";                       // parameter
    private String filePreyAdjustments = "";            // parameter
    public String fileFormulaList = "";                 // parameter
    public boolean probabalisticDeaths = false;         // parameter
    public boolean showDiagnostics = false;             // parameter
    public String requiredParameters = "";              // parameter
    private int sampleDate = DEFAULT_SAMPLE_DATE;       // parameter
    /**
     * One flag per day of the year; step records sample data on each day whose flag is set.
     */
    private boolean[] sampleDates = new boolean[DAYS_IN_YEAR];
    /**
     * Highest agent ID seen. Both loaders raise it to the largest ID they read, and getNewID
     * pre-increments it, so if the largest loaded ID is 57, the first newborn gets 58.
     */
    private int lastID;
    /**
     * Counts every step and is never reset when the year rolls over, unlike day.
     */
    long totalDays = 0;
    public int year = FIRST_DAY_OF_YEAR;
    public int day = FIRST_DAY_OF_YEAR;

    public String originalFileName;
    public String originalFileParameters = "";
    public String originalFilePopulation = "";
    public String originalFilePrey = "";
    public String originalFilePreyAdjustments = "";
    public String originalFileFormulaList = "";

    private String batchFileName = "";

    /**
     * Each run's seed is appended in begin; loadSeeds is read in order through seedIndex, so each
     * run uses the next unused entry.
     */
    public ArrayList<Long> saveSeeds = new ArrayList<Long>();
    public ArrayList<Long> loadSeeds = new ArrayList<Long>();
    private long currentSeed = 1;
    int seedIndex = 0;

    public WhaleModel() {
        name = "Killer Whale Simulation";
        params = new String[0];

        // Created only if no earlier instance has made one, so later models reuse the same
        // recorder until resetModelData replaces it.
        if (recorder == null) recorder = new ModelRecorder(WhaleModel.this);

        // Create initial objects to avoid null pointers.
        whaleTracker = new WhaleTracker();
        // batchMode still holds its default of false here; setBatchMode later updates
        // Displayer.batchMode directly.
        preyAdjustments = new PreyAdjustments(WhaleModel.this);
        Displayer.init(WhaleModel.this, batchMode);
        Group.model = WhaleModel.this;

    }
    /**
     * Each name is matched to the get/set (or is/set) pair of the same name below. For example,
     * "BatchRunLength" uses getBatchRunLength and setBatchRunLength, which convert between years
     * and days.
     */
    public String[] getInitParam() {
        String[] params = {"FilePath", "FileParameters", "FilePopulation", "FilePrey", "FilePreyAdjustments",
                           "FileFormulaList", "BatchFileName", "BatchMode", "BatchRunLength", "FMRConstant",
                           "FMRExponent", "PreyToEnergyEfficiency", "MassToEnergyEfficiency", "MilkToEnergyEfficiency",
                           "EnergyToMassEfficiency", "EnergyToMilkEfficiency", "WhaleKcalPerKg",
                           "MilkKcalPerGram", "EnergyToFetusEfficiency", "GutMassPercent",
                           "StarveBeginPercent", "StarveEndPercent", "FemaleMaxMass", "FemaleVonBert",
                           "MaleMaxMass", "MaleVonBert", "PregnancyThreshold", "DaysPregnancy",
                           "BirthMass", "BirthMassLoss", "PregnancyWeightGain", "PregnancyTissueMass",
                           "AbortionThreshold", "LactationDecrease", "LactationCease",
                           "reproK", "scaleReproKAges10_12", "UseDensityDependence",
                           "UseConstantPreyPopulation", "NeonateK", "JuvenileK",
                           "JuvenileMax", "ProbabalisticDeaths", "FeedByAge", "FeedByAgePercentSatiation", "EffectiveSizeMax",
                           "HuntAgeMin", "HuntAgeMax", "ProbGroupsMeet", "ProbJoinRandomGroup",
                           "SampleDate", "SampleDates", "RequiredParameters", "ShowDiagnostics", "ScaleEnergy", "PadFactor"};
    
        return params;
    }
    public void setBatchFileName(String newName) {
        batchFileName = newName;
    }
    public String getBatchFileName() {
        return batchFileName;
    }
    public boolean isBatchMode() {
        // Reads the Displayer's copy, which setBatchMode keeps equal to the local field.
        return Displayer.batchMode;
    }
    public void setBatchMode(boolean v) {
        batchMode = v;
        Displayer.batchMode = v;
    }
    /**
     * For example, a runLength of 3650 days is returned as 10.0 years.
     */
    public double getBatchRunLength() {
        // Stored as days, returned as years.
        return (double)runLength / (double)DAYS_IN_YEAR;
    }
    /**
     * The cast truncates: 2.5 years becomes 912.5 and then 912 days. A result of zero or less
     * means buildModel sets no stopping time.
     */
    public void setBatchRunLength(double v) {
        // Set as years, convert to days.
        runLength = (long)(v * DAYS_IN_YEAR);
    }

    public boolean isUseConstantPreyPopulation() {
        return useConstantPreyPopulation;
    }

    public void setUseConstantPreyPopulation(boolean v) {
        useConstantPreyPopulation = v;
    }
    public double getProbJoinRandomGroup() {
        // The probability is held statically in WhaleTracker, so it is not reset when
        // resetModelData runs.
        return WhaleTracker.getJoinRandomGroupProb();
    }

    public void setProbJoinRandomGroup(double v) {
        WhaleTracker.setJoinRandomGroupProb(v);
    }

    public double getProbGroupsMeet() {
        return WhaleTracker.getGroupMeetProb();
    }

    public void setProbGroupsMeet(double v) {
        WhaleTracker.setGroupMeetProb(v);
    }

    public boolean isFeedByAge() {
        return Group.getFeedByAge();
    }
    public void setFeedByAge(boolean b)
    {
        Group.setFeedByAge(b);
    }
    public double getFeedByAgePercentSatiation() {
        return Group.getFeedByAgePercentSatiation();
    }
    public void setFeedByAgePercentSatiation(double d)
    {
        Group.setFeedByAgePercentSatiation(d);
    }

    public boolean isShowDiagnostics() {
        return showDiagnostics;
    }

    public void setShowDiagnostics(boolean v) {
        showDiagnostics = v;
    }

    public String getFilePath() {
        // Spaces are stored internally but exposed as '|', so the parameter value contains no
        // spaces. "C:/My Data/" is returned as "C:/My|Data/", and the setter turns it back.
        return filePath.replace(' ', '|');
    }

    public void setFilePath(String v) {
        filePath = v.replace('|', ' ');
    }

    public String getFileParameters() {
        return fileParameters.replace(' ', '|');
    }

    public void setFileParameters(String v) {
        fileParameters = v.replace('|', ' ');
    }

    public String getFilePopulation() {
        return filePopulation.replace(' ', '|');
    }

    public void setFilePopulation(String v) {
        filePopulation = v.replace('|', ' ');
    }

    public String getFilePrey() {
        return filePrey.replace(' ', '|');
    }

    public void setFilePrey(String v) {
        filePrey = v.replace('|', ' ');
    }

    public String getFilePreyAdjustments() {
        return filePreyAdjustments.replace(' ', '|');
    }

    public void setFilePreyAdjustments(String v) {
        filePreyAdjustments = v.replace('|', ' ');
    }

    public String getFileFormulaList() {
        return fileFormulaList.replace(' ', '|');
    }

    public void setFileFormulaList(String v) {
        fileFormulaList = v.replace('|', ' ');
    }

    public int getSampleDate() {
        return sampleDate;
    }

    public void setSampleDate(int v) {
        // Values outside 0..364 are ignored. A valid value adds a flag without clearing the
        // others, so repeated calls collect several sample days.
        if (v >= FIRST_DAY_OF_YEAR && v <= LAST_DAY_OF_YEAR) {
            sampleDates[v] = true; // Turns on sampleDates array
            sampleDate = v;
        }
    }

    /**
     * Builds an ascending colon-separated list, for example "100:243" when days 100 and 243 are
     * flagged. It returns "" when no day is flagged.
     */
    public String getSampleDates() {
        String ret = "";
        for (int i = 0; i < sampleDates.length; i++) {
            if (sampleDates[i]) {
                if (ret.equals("")) {
                    ret = String.valueOf(i);
                } else {
                    ret += ":" + String.valueOf(i);
                }
            }
        }
        return ret;
    }

    /**
     * Every flag is cleared before the listed days are set. Entries that are not numbers or fall
     * outside 0..364 are skipped without notice, so "10:abc:400:243" flags only days 10 and 243.
     * An empty string leaves all days off.
     */
    public void setSampleDates(String v) {
        // Turns off sampleDates array
        String[] s = v.split(":");
        for (int i = 0; i < sampleDates.length; i++) {
            sampleDates[i] = false;
        }
        // Sets the values sent
        for (int i = 0; i < s.length; i++) {
            try {
                sampleDates[Integer.parseInt(s[i])] = true;
            }
            catch (NumberFormatException e) {}
            catch (ArrayIndexOutOfBoundsException e) {}
        }
    }

    public String getRequiredParameters() {
        return requiredParameters;
    }

    public void setRequiredParameters(String v) {
        requiredParameters = v;
    }

    public boolean isProbabalisticDeaths() {
        return probabalisticDeaths;
    }

    public void setProbabalisticDeaths(boolean v) {
        probabalisticDeaths = v;
    }

    public void setScaleEnergy(boolean scale) {
        // Writes a static Group field, so the change applies to every group immediately.
        Group.SCALE_ENERGY = scale;
    }

    public boolean isScaleEnergy() {
        return Group.SCALE_ENERGY;
    }

    public void setPadFactor(double factor) {
        Group.PAD_FACTOR = factor;
    }

    public double getPadFactor() {
        return Group.PAD_FACTOR;
    }

    public int getNeonateK() {
        // Like the setters that follow, this reads a static WhaleAgent field, so a change affects
        // all agents, including those already created.
        return WhaleAgent.NEONATE_K;
    }

    public void setNeonateK(int neonateK) {
        WhaleAgent.NEONATE_K = neonateK;
    }

    public int getJuvenileK() {
        return WhaleAgent.JUVENILE_K;
    }

    public void setJuvenileK(int juvenileK) {
        WhaleAgent.JUVENILE_K = juvenileK;
    }

    public int getJuvenileMax() {
        return WhaleAgent.JUVENILE_MAX;
    }

    public void setJuvenileMax(int juvenileMax) {
        WhaleAgent.JUVENILE_MAX = juvenileMax;
    }

    public int getReproK() {
        return WhaleAgent.REPRO_K;
    }

    public void setReproK(int reproK) {
        WhaleAgent.REPRO_K = reproK;
    }

    public boolean isUseDensityDependence() {
        return WhaleAgent.USE_DENSITY_DEPENDENCE;
    }
    public void setUseDensityDependence(boolean v){
        WhaleAgent.USE_DENSITY_DEPENDENCE = v;
    }
    /**
     * Returns the female survival probabilities by age.
     */
    public ArrayList<Double> getFSurv() {
        // Returns the shared static list itself, not a copy. LoadPopParms replaces it with one
        // entry per data row, in file order.
        return WhaleAgent.F_SURV;
    }

    public void setFSurv(ArrayList<Double> fSurv) {
        WhaleAgent.F_SURV = fSurv;
    }

    /**
     * Returns the male survival probabilities by age.
     */
    public ArrayList<Double> getMSurv() {
        return WhaleAgent.M_SURV;
    }

    public void setMSurv(ArrayList<Double> mSurv) {
        WhaleAgent.M_SURV = mSurv;
    }

    /**
     * Returns the female reproduction probabilities by age.
     */
    public ArrayList<Double> getFRepro() {
        return WhaleAgent.F_REPRO;
    }

    public void setFRepro(ArrayList<Double> fRepro) {
        WhaleAgent.F_REPRO = fRepro;
    }

    public boolean isScaleReproKAges10_12() {
        return WhaleAgent.SCALE_REPRO_K_AGES_10_12;
    }

    public void setScaleReproKAges10_12(boolean scaleReproKAges10_12) {
        WhaleAgent.SCALE_REPRO_K_AGES_10_12 = scaleReproKAges10_12;
    }

    public double getPreyToEnergyEfficiency() {
        return WhaleAgent.PREY_TO_ENERGY_EFFICIENCY;
    }

    public void setPreyToEnergyEfficiency(double v) {
        WhaleAgent.PREY_TO_ENERGY_EFFICIENCY = v;
    }

    public double getMassToEnergyEfficiency() {
        return WhaleAgent.MASS_TO_ENERGY_EFFICIENCY;
    }

    public void setMassToEnergyEfficiency(double v) {
        WhaleAgent.MASS_TO_ENERGY_EFFICIENCY = v;
    }

    public double getMilkToEnergyEfficiency() {
        return WhaleAgent.MILK_TO_ENERGY_EFFICIENCY;
    }

    public void setMilkToEnergyEfficiency(double v) {
        WhaleAgent.MILK_TO_ENERGY_EFFICIENCY = v;
    }

    public double getEnergyToMassEfficiency() {
        return WhaleAgent.ENERGY_TO_MASS_EFFICIENCY;
    }

    public void setEnergyToMassEfficiency(double v) {
        WhaleAgent.ENERGY_TO_MASS_EFFICIENCY = v;
    }

    public double getEnergyToMilkEfficiency() {
        return WhaleAgent.ENERGY_TO_MILK_EFFICIENCY;
    }

    public void setEnergyToMilkEfficiency(double v) {
        WhaleAgent.ENERGY_TO_MILK_EFFICIENCY = v;
    }

    public double getEnergyToFetusEfficiency() {
        return WhaleAgent.ENERGY_TO_FETUS_EFFICIENCY;
    }

    public void setEnergyToFetusEfficiency(double v) {
        WhaleAgent.ENERGY_TO_FETUS_EFFICIENCY = v;
    }

    public double getWhaleKcalPerKg() {
        return WhaleAgent.WHALE_KCAL_PER_KG;
    }

    public void setWhaleKcalPerKg(double v) {
        WhaleAgent.WHALE_KCAL_PER_KG = v;
    }

    public double getMilkKcalPerGram() {
        return WhaleAgent.MILK_KCAL_PER_GRAM;
    }

    public void setMilkKcalPerGram(double v) {
        WhaleAgent.MILK_KCAL_PER_GRAM = v;
    }

    public double getPregnancyThreshold() {
        return WhaleAgent.PREGNANCY_THRESHOLD;
    }

    public void setPregnancyThreshold(double v) {
        WhaleAgent.PREGNANCY_THRESHOLD = v;
    }

    public int getDaysPregnancy() {
        return WhaleAgent.DAYSPREGNANCY;
    }

    public void setDaysPregnancy(int v) {
        WhaleAgent.DAYSPREGNANCY = v;
    }

    public int getBirthMass() {
        return WhaleAgent.BIRTHMASS;
    }

    public void setBirthMass(int v) {
        WhaleAgent.BIRTHMASS = v;
    }

    public double getBirthMassLoss() {
        return WhaleAgent.BIRTH_MASS_LOSS;
    }

    public void setBirthMassLoss(double v) {
        WhaleAgent.BIRTH_MASS_LOSS = v;
    }

    public double getPregnancyWeightGain() {
        return WhaleAgent.PREGNANCY_WEIGHT_GAIN;
    }

    public void setPregnancyWeightGain(double v) {
        WhaleAgent.PREGNANCY_WEIGHT_GAIN = v;
    }

    public double getPregnancyTissueMass() {
        return WhaleAgent.PREGNANCY_TISSUE_MASS;
    }

    public void setPregnancyTissueMass(double v) {
        WhaleAgent.PREGNANCY_TISSUE_MASS = v;
    }

    public double getAbortionThreshold() {
        return WhaleAgent.ABORTION_THRESHOLD;
    }

    public void setAbortionThreshold(double v) {
        WhaleAgent.ABORTION_THRESHOLD = v;
    }

    public double getStarveEndPercent() {
        return WhaleAgent.STARVE_END_PERCENT;
    }

    public void setStarveEndPercent(double v) {
        WhaleAgent.STARVE_END_PERCENT = v;
    }

    public double getLactationDecrease() {
        return WhaleAgent.LACTATION_DECREASE;
    }

    public void setLactationDecrease(double v) {
        WhaleAgent.LACTATION_DECREASE = v;
    }

    public double getLactationCease() {
        return WhaleAgent.LACTATION_CEASE;
    }

    public void setLactationCease(double v) {
        WhaleAgent.LACTATION_CEASE = v;
    }

    public double getGutMassPercent() {
        return WhaleAgent.GUT_MASS_PERCENT;
    }

    public void setGutMassPercent(double v) {
        WhaleAgent.GUT_MASS_PERCENT = v;
    }

    public double getFMRConstant() {
        return WhaleAgent.FMR_CONSTANT;
    }

    public void setFMRConstant(double v) {
        WhaleAgent.FMR_CONSTANT = v;
    }

    public double getFMRExponent() {
        return WhaleAgent.FMR_EXPONENT;
    }

    public void setFMRExponent(double v) {
        WhaleAgent.FMR_EXPONENT = v;
    }

    public double getFemaleMaxMass() {
        return WhaleAgent.FEMALE_MAX_MASS;
    }

    public void setFemaleMaxMass(double v) {
        WhaleAgent.FEMALE_MAX_MASS = v;
    }

    public double getFemaleVonBert() {
        return WhaleAgent.FEMALE_VON_BERT;
    }

    public void setFemaleVonBert(double v) {
        WhaleAgent.FEMALE_VON_BERT = v;
    }

    public double getMaleMaxMass() {
        return WhaleAgent.MALE_MAX_MASS;
    }

    public void setMaleMaxMass(double v) {
        WhaleAgent.MALE_MAX_MASS = v;
    }

    public double getMaleVonBert() {
        return WhaleAgent.MALE_VON_BERT;
    }

    public void setMaleVonBert(double v) {
        WhaleAgent.MALE_VON_BERT = v;
    }

    public int getMuFemale() {
        return WhaleAgent.MU_FEMALE;
    }

    public void setMuFemale(int v) {
        WhaleAgent.MU_FEMALE = v;
    }

    public int getSigmaFemale() {
        return WhaleAgent.SIGMA_FEMALE;
    }

    public void setSigmaFemale(int v) {
        WhaleAgent.SIGMA_FEMALE = v;
    }

    public int getMuMale() {
        return WhaleAgent.MU_MALE;
    }

    public void setMuMale(int v) {
        WhaleAgent.MU_MALE = v;
    }

    public int getSigmaMale() {
        return WhaleAgent.SIGMA_MALE;
    }

    public void setSigmaMale(int v) {
        WhaleAgent.SIGMA_MALE = v;
    }

    public double getStarveBeginPercent() {
        return WhaleAgent.STARVE_BEGIN_PERCENT;
    }

    public void setStarveBeginPercent(double v) {
        WhaleAgent.STARVE_BEGIN_PERCENT = v;
    }

    public double getEffectiveSizeMax() {
        return WhaleAgent.EFFECTIVE_SIZE_MAX;
    }

    public void setEffectiveSizeMax(double v) {
        WhaleAgent.EFFECTIVE_SIZE_MAX = v;
    }

    public int getHuntAgeMin() {
        return WhaleAgent.HUNT_AGE_MIN;
    }

    public void setHuntAgeMin(int v) {
        WhaleAgent.HUNT_AGE_MIN = v;
    }

    public int getHuntAgeMax() {
        return WhaleAgent.HUNT_AGE_MAX;
    }

    public void setHuntAgeMax(int v) {
        WhaleAgent.HUNT_AGE_MAX = v;
    }

    public void setAgentMap(HashMap<Integer, WhaleAgent> agentMap) {
        // Replaces the tracker's whole map; the loaders install their maps the same way once
        // parsing finishes.
        whaleTracker.setAgentMap(agentMap);
    }

    public int getLiveWhales() {
        return whaleTracker.getNumLiveWhales();
    }

    public int getNumLiveAgents() {
        return whaleTracker.getNumLiveAgents();
    }

    public int getPreyPopulation() {
        return whaleTracker.getPreyPopulation();
    }

    public int getPreyKilled() {
        return whaleTracker.getPreyKilled();
    }

    public Prey getFromPreyList(int i) {
        return whaleTracker.getFromPreyList(i);
    }

    public int getPreyListSize() {
        return whaleTracker.getPreyListSize();
    }

    public void whaleBorn(WhaleAgent wBaby) {
        // The tracker is updated before the recorder, so the recorder sees the newborn already
        // counted.
        whaleTracker.whaleBorn(wBaby);
        recorder.whaleBorn(wBaby);
    }

    public void whaleDied(WhaleAgent w) {
        // Same order as whaleBorn: the tracker updates first, then the recorder logs the death.
        whaleTracker.whaleDied(w);
        recorder.whaleDied(w);
    }

    public ArrayList<WhaleAgent> getAgentList() {
        return whaleTracker.getAgentList();
    }

    public HashMap<Integer, WhaleAgent> getAgentMap() {
        return whaleTracker.getAgentMap();
    }

    public HashMap<Integer, Group> getGroupMap() {
        return whaleTracker.getGroupMap();
    }

    public int getNewID() {
        // Pre-increment, so the returned ID is always greater than every ID loaded or issued
        // before.
        lastID++;
        return lastID;
    }

    public double averageMass() {
        return whaleTracker.averageMass();
    }

    public double totalMass() {
        return whaleTracker.totalMass();
    }

    public void addGroup(Group g) {
        whaleTracker.addGroup(g);
    }

    public void removeGroup(Group g) {
        whaleTracker.removeGroup(g);
    }

    public void setSeedsList(ArrayList<Long> seeds) {
        loadSeeds = seeds;
    }

    public void setOriginalFileName(String s) {
        originalFileName = s;
    }

    /**
     * Keeps only the last backslash-separated token: "C:\runs\batch.txt" gives "batch.txt".
     * Forward slashes are not split, so "./KillerWhaleParms/batch.txt" is kept whole. An empty or
     * all-backslash string makes the first nextToken throw NoSuchElementException.
     */
    public void setupOriginalFileName(String s) {
        StringTokenizer st = new StringTokenizer(s, "\\",false);

        String token = st.nextToken();
        while( st.hasMoreTokens() ) {
          token = st.nextToken();
        }
    	originalFileName = token;
    }

    /**
     * Day 364 wraps to 0 and the year increases. step calls this first, so the first step
     * processes day 1 and the wrap happens on the 365th step.
     */
    private void incDay() {
        totalDays++;
        day++;
        if (day > LAST_DAY_OF_YEAR) {
            day = FIRST_DAY_OF_YEAR;
            year++;
        }
    }

    /**
     * Searches back from yesterday to day 0, then from day 364 down to tomorrow, returning that
     * day minus 365. On day 10 with only 243 flagged, the result is 243 - 365 = -122. Today is
     * never returned. With no flags set, the result is -730.
     */
    public int lastSampleDate() {
        for (int i = day - 1; i >= 0; i--) {
            if (sampleDates[i]) return i;
        }
        for (int i = LAST_DAY_OF_YEAR; i > day; i--) {
            if (sampleDates[i]) return i - DAYS_IN_YEAR;
        }
        return -2 * DAYS_IN_YEAR;
    }

    /**
     * Includes today. It searches forward to day 364, then wraps and adds 365. On day 250 with
     * only 243 flagged, the result is 243 + 365 = 608. With no flags set, it returns 365.
     */
    public int nextSampleDate() {
        for (int i = day; i <= LAST_DAY_OF_YEAR; i++) {
            if (sampleDates[i]) return i;
        }
        for (int i = 0; i < day; i++) {
            if (sampleDates[i]) return i + DAYS_IN_YEAR;
        }
        return 1 * DAYS_IN_YEAR;
    }

    /**
     * Reads a comma-separated file. It skips one header line, then reads a neonate row holding an
     * age and a survival probability, then rows of age, female survival, male survival and female
     * reproduction. Any error prints a message and ends the JVM through System.exit.
     */
    public void LoadPopParms() {

        ArrayList<Double> fSurv = new ArrayList<Double>();
        ArrayList<Double> mSurv = new ArrayList<Double>();
        ArrayList<Double> fRepro = new ArrayList<Double>();
        BufferedReader inData = null;

        String filename = filePath + fileParameters;
        int youngestRepro = -1;
        int oldestRepro = -1;

        // The name is empty only when both the path and the file name are empty, which happens
        // after main falls back to an empty path. The user is then asked to choose the file.
        if (filename.equals("")) {
            filename = ParentFile.loadFile("Select population parameters file",ParentFile.POP_PARAMS);
        }

        try {
            inData = new BufferedReader(new FileReader(filename));

            // Ignore header line. Column labels.
            inData.readLine();

            // Read the special neonate survival probability; its age column is skipped.
            String oneLine = inData.readLine();
            StringTokenizer stNeonate = new StringTokenizer(oneLine, ",", false);
            Integer.parseInt(stNeonate.nextToken());
            double neonateSurv = Double.parseDouble(stNeonate.nextToken());
            WhaleAgent.P_NEONATE_SURV = neonateSurv;

            while ((oneLine = inData.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(oneLine, ",", false);
                int age = Integer.parseInt(st.nextToken());
                double fs = Double.parseDouble(st.nextToken());
                double ms = Double.parseDouble(st.nextToken());
                double fr = Double.parseDouble(st.nextToken());

                fSurv.add(fs);
                mSurv.add(ms);
                fRepro.add(fr);
                // The first and last ages, in file order, with reproduction at or above 0.30 are
                // kept. If rows for ages 10, 11, 12 and 40 have 0.2, 0.35, 0.4 and 0.31, the
                // youngest is 11 and the oldest is 40. With no such row, both stay -1.
                if (fr >= 0.30) {
                    if (youngestRepro == -1) {
                      oldestRepro = age;
                      youngestRepro = age;
                    }
                    else {
                      oldestRepro = age;
                    }
                }
            }

            inData.close();

            // The static lists are replaced only after the whole file has parsed, so a read error
            // exits before any of them change.
            WhaleAgent.F_SURV = fSurv;
            WhaleAgent.M_SURV = mSurv;
            WhaleAgent.F_REPRO = fRepro;

            originalFileParameters = filename;
            recorder.setReproAges(youngestRepro,oldestRepro);
        } catch (Exception e) {
            System.out.println("Poplation parameters read error " + e);
            System.exit(0);
        }
    }

    /**
     * A file whose first line is the version header holds a count followed by that many agent
     * records, each read by WhaleAgent.load from the same reader. Any other first line sends the
     * file to MakeSomeAgents instead. Errors stop the run through stop() rather than exiting.
     */
    public void LoadPopulation() {
        BufferedReader inData = null;
        String filename = filePath + filePopulation;
        HashMap<Integer, WhaleAgent> agentMap = new HashMap<Integer, WhaleAgent>();

        if (filename.equals("")) {
            filename = ParentFile.loadFile("Select population file",ParentFile.POPULATION);
        }

        try {
        	inData = new BufferedReader(new FileReader(filename));
        	originalFilePopulation = filename;
        	String oneLine;
        	// On an empty file, readLine returns null and this call throws, which sends control to
        	// the error handler below.
        	if (!(oneLine = inData.readLine()).equals("Population File, Version 1")) {
        		// Not a versioned population file; read it as an individuals file.
        		inData.close();
        		MakeSomeAgents(filename);
        		return;
        	}
  
            int populationCount = Integer.parseInt(inData.readLine());
            
            while (populationCount > 0) {
            	// Load in the agent and put it into the current list.
            	WhaleAgent w = WhaleAgent.load(WhaleModel.this, inData);
            	int ID = w.getID(); 
                if (ID > lastID) lastID = ID;
                // The tracker's live count is kept separately from the map, so it is raised here
                // for each living loaded agent.
                if (w.isAlive()) whaleTracker.incNumLiveWhales();
                agentMap.put(ID, w);
                populationCount--;
            }
            
            // Runs only after every record is in the map, so each living whale has its Familygroup
            // before any parent links are made in the next loop.
            for (WhaleAgent w : agentMap.values()) {
                if (w.isAlive()) w.family = new Familygroup(w);
            }

            for (WhaleAgent w : agentMap.values()) {
                if (w.getParentID() >= 0) {
                    // The cast expects each parent ID to belong to a female; any other agent
                    // raises ClassCastException, which the handler below catches. A parent ID
                    // missing from the map is skipped.
                    FemaleAgent wPar = (FemaleAgent) agentMap.get(w.getParentID());
                    if (wPar != null) wPar.setAsOffspring(w);
                }

            }
            whaleTracker.setAgentMap(agentMap);
            inData.close();
        } catch (Exception e) {
            System.out.println("Population File read error " + e);
            e.printStackTrace();
            stop();
        }
        // Closes the reader again in case an exception skipped the earlier close. If the file
        // never opened, inData is null and the exception is ignored.
        try {inData.close();}
        catch (Exception e) {}
    }

    /**
     * Each line reads ID, sex, age, parent ID, status, for example "12,F,23,-1,A". No header line
     * is skipped. A sex of 'F' makes a FemaleAgent and any other first letter makes a MaleAgent.
     * Only the status "A" counts as alive, and a negative parent ID means no parent link.
     */
    public void MakeSomeAgents(String filename) {

        BufferedReader inData = null;
        HashMap<Integer, WhaleAgent> agentMap = new HashMap<Integer, WhaleAgent>();

        try {
            inData = new BufferedReader(new FileReader(filename));

            String oneLine;
            while ((oneLine = inData.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(oneLine, ",", false);
                int ID = Integer.parseInt(st.nextToken());
                if (ID > lastID) lastID = ID;
                char sex = st.nextToken().charAt(0);
                int age = Integer.parseInt(st.nextToken());
                int parentID = Integer.parseInt(st.nextToken());
                boolean alive = (st.nextToken().equals("A"));

                if (alive) {
                   whaleTracker.incNumLiveWhales();
                }
                WhaleAgent w;
                if (sex == 'F') {
                    w = new FemaleAgent(WhaleModel.this,
                            ID, sex, age, parentID, alive);
                } else {
                    w = new MaleAgent(WhaleModel.this,
                            ID, sex, age, parentID, alive);
                }
                agentMap.put(w.getID(), w);
            }

            for (WhaleAgent w : agentMap.values()) {
                if (w.isAlive()) {
                    w.family = new Familygroup(w);
                }
            }

            for (WhaleAgent w : agentMap.values()) {
                if (w.getParentID() >= 0) {
                    // Unlike LoadPopulation, a parent ID absent from the map is not skipped; the
                    // resulting exception goes to the handler below.
                    FemaleAgent wPar = (FemaleAgent) agentMap.get(w.getParentID());
                    wPar.setAsOffspring(w);
                }

            }
            whaleTracker.setAgentMap(agentMap);
            inData.close();

        } catch (Exception e) {
            System.out.println("Individual File read error: ");
            e.printStackTrace();
            // Turning autoStep off before stop() keeps the GUI from continuing to step after a
            // failed load.
            autoStep = false;
            stop();
        }
        try {inData.close();}
        catch (Exception e) {}
    }

    /**
     * Writes the versioned format that LoadPopulation reads: the header, the agent count, then the
     * tracker's records. A failure is only printed, and the run continues.
     */
    public void SavePopulation() {

        PrintWriter outData = null;

        ParentFile openfile = new ParentFile();
        String filename = openfile.saveFile();

        try {
            outData = new PrintWriter(filename);

            outData.println("Population File, Version 1");
            outData.println(whaleTracker.getAgentListSize());
            whaleTracker.savePopulation(outData);
            outData.close();
        } catch (Exception e) {
            System.out.println("Population File save error " + e);
        }
    }

    // Diagnostic messages are printed and logged only when diagnostics are on.
    public void logData(String message) {
        if (showDiagnostics) {
            System.out.println(message);
            recorder.logMessage(message);
        }
    }


    /**
     * The recorder is replaced only outside a BatchController. The year and the day both restart
     * at zero.
     */
    private void resetModelData() {
        whaleTracker.resetModelData();
        preyAdjustments = new PreyAdjustments(WhaleModel.this);
        if (!(getController() instanceof BatchController)) {
            recorder = new ModelRecorder(WhaleModel.this);
        }
        year = FIRST_DAY_OF_YEAR;
        day = FIRST_DAY_OF_YEAR;
        Displayer.resetModelData(batchMode);
    }

    public void buildModel() {
        // When no sample day has been flagged, for example after SampleDates was set to "", day
        // 243 is flagged and sampleDate is set to match.
        boolean sampleDateSet = false;
        for (int i = 0; i < sampleDates.length; i++) {
            if (sampleDates[i]) {
                sampleDateSet = true;
                break;
            }
        }
        if (!sampleDateSet) sampleDates[sampleDate = DEFAULT_SAMPLE_DATE] = true;
        // Population parameters are loaded before the population, and recorder.initPopulation runs
        // only after the agents are in the tracker. Prey and prey adjustments are loaded
        // afterwards.
        LoadPopParms();
        LoadPopulation();
        recorder.initPopulation();
        whaleTracker.flagFirstBornMales();
        // Load prey values
        Prey.loadPreyFile(WhaleModel.this, filePath, filePrey);
        // If there is a preyAdjustments file, load it.
        if (!filePreyAdjustments.equals("")) {
            preyAdjustments.loadFile(filePath + filePreyAdjustments);
        }
        // Associate matrilines to Displayer.
        Displayer.buildMatrilines();
        // In batch mode the group list and the display are not built.
        if (!batchMode) {
            whaleTracker.setupGroupList(200);
            Displayer.buildModel(year, whaleTracker.getGroupList(), whaleTracker.getNumLiveWhales());
        }
        // Set stopping time if a run length is given.
        if (runLength > 0) setStoppingTime(runLength);

    }

    /**
     * super.setup() runs first. The toolbar button only raises a flag, so the file dialog and the
     * save happen in the next step rather than inside the button handler.
     */
    public void setup() {
        super.setup();

        Displayer.setup();

        // Setting toolbars for the application
        modelManipulator.init();
        modelManipulator.addButton("Save Population", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                flagSavePopulation = true;
            };
        });
        modelManipulator.addComponent(new Label("Build ID: "
        		+ WhaleModel.BuildDate));
        resetModelData();

    }

    /**
     * A run takes the next loaded seed while any remain. Otherwise, if the generator still holds
     * seed 1, a new seed is generated. With loadSeeds [5, 9], the first two runs use 5 and then 9.
     */
    public void begin() {
        super.begin();
        // if we've got random seeds, set the seed to be the
        // next in the list.

        if(loadSeeds.size() > seedIndex ) {
		    currentSeed = loadSeeds.get(seedIndex++);
            setRngSeed(currentSeed);
        }
        else if(getRngSeed() == 1) {
            generateNewSeed();
        }
        // Reads back the seed actually in use, whichever branch ran, so saveSeeds records every
        // run.
        currentSeed = Random.getSeed();
		saveSeeds.add(currentSeed);
        
		// The distributions are created after the seed is set, so they draw from the seeded
		// generator.
		Random.createUniform();
        Random.createNormal(WhaleAgent.MEAN_DAY_PREGNANT, WhaleAgent.ST_DEV_DAY_PREGNANT);
    }

    /**
     * The day is advanced first, so every step below sees the new day. Prey adjustments tick
     * before the tracker steps. A pending save runs after the display update, and prey populations
     * are updated after that.
     */
    public void step() {
        incDay();

        preyAdjustments.tick();
		whaleTracker.step();
        Displayer.step(whaleTracker.getAveGroupSize(), day);
        if (flagSavePopulation) {
        	SavePopulation();
        	flagSavePopulation = false;
        }

        whaleTracker.updatePreyPopulations();

        // On day 0 on new year, replot population count.
        if (day == 0) {
            // Runs on the step where incDay wraps to day 0, so the graphs receive the year that
            // has just begun.
            Displayer.updatePopulationGraphs(year, whaleTracker.getNumLiveWhales());

        }
        // Group sizes are recorded on every step, while sample data is recorded only on flagged
        // days.
        recorder.recordGroupSize(whaleTracker.getGroupMap());

        // sample on given days
        if (sampleDates[day]) {
            // day is always in 0..364 because of incDay, so this index stays within the array.
            recorder.recordSampleData();
        }
    }

    public void postStep() {
    	// Repast calls this after step; the work is passed straight to the tracker.
    	whaleTracker.postStep();

    }

    public void atEnd() {
        // Under a BatchController, this method writes nothing.
        if (!(getController() instanceof BatchController)) {
            recorder.saveAllData();
        }
    }

    /**
     * Windows names containing "vista" or "unknown" map to the Documents folder, other Windows
     * names map to My Documents, and any other system maps to the home folder. Each result ends
     * with a slash.
     */
    public static String getUserDocumentFolder() {
        String os = System.getProperty("os.name").toLowerCase();
        if(os.indexOf("windows") >= 0) {
            if(os.indexOf("vista") >= 0 || os.indexOf("unknown") >= 0)
                return System.getProperty("user.home") + "/Documents/";

            return System.getProperty("user.home") + "/My Documents/";
        }
        return System.getProperty("user.home") + "/";
    }

     /**
      * First tries the batch file at a fixed path. FileGenerator turns it into a parameter file
      * name and a list of seeds. If no controller can be built from that file, the user chooses a
      * parameter file. If that also fails, a controller without parameters is used.
      */
     public static void main(String[] args) {

        new SimInit();
        WhaleModel model = new WhaleModel();
        ParameterSetter ps = null;
        KWController control = null;
        boolean filefound = false;

            FileGenerator fg = new FileGenerator();
            String filename = "./KillerWhaleParms/batch.txt";
            model.setFilePath("./KillerWhaleParms/");
            // The generated file's name feeds the parameter setter below, and its seeds become
            // loadSeeds, which begin uses in order.
            String paramFileName = fg.generateFile(filename);
            model.loadSeeds = fg.getSeeds();
            model.setupOriginalFileName(filename);
            // get the parameter file name and set up the parameter setter.
            try {
                ps = ParameterSetterFactory.createParameterSetter(paramFileName);
                control = new KWController(ps);
                filefound = true;
            } catch(Exception ex) {
                // no file found
            }
        // filefound is false only when creating the parameter setter or the controller threw an
        // exception.
        if(!filefound) {
            try {
                // Present the user with a list of parameter files
                RepastParamPanel parameterFilePanel = new RepastParamPanel(model);
                // Get the name of the filename from the parameterFilePanel
                paramFileName = parameterFilePanel.getParameterFileName();
                ps = ParameterSetterFactory.createParameterSetter(paramFileName);
                control = new KWController(ps);
             } catch(Exception ex) {
                // The user did not choose a file; the loaders then ask for each input file.
                model.setFilePath("");
                control = new KWController();
             }
        }
        // The model and the controller are linked both ways, and the controller listens for
        // simulation events before setup and display run.
        model.setController(control);
        control.setModel(model);
        control.setExitOnExit(true);
        model.addSimEventListener( control );
        control.setup();
        control.display();
    }
}
