/*
 * Loads prey types from a CSV file into the shared static preyList and simulates each type's
 * numbers day by day. A 15-field line yields one adult class; a 28-field line yields an adult
 * class plus a linked young class that share a birthing date. dailyStep applies daily Ricker
 * survival from the pair's combined count, and on the birthing day the adult's yearlyStep folds
 * the young into the adults and creates new young. Whale foraging reads encounter rate,
 * vulnerability and energy value, and preyKilled lowers the count. loadPreyFile must run before
 * any instance method, because it sets the static model they read.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import uchicago.src.sim.util.Random;

public class Prey {

	/**
	 * Static list shared by every load: loadPreyFile only appends, so loading twice without reset
	 * doubles the entries.
	 */
	public static ArrayList<Prey> preyList = new ArrayList<Prey>();
	/**
	 * Set only by loadPreyFile; the day, the constant-population flag and logging all come from
	 * it.
	 */
	private static WhaleModel model;
	
	public static void reset() {
		preyList = new ArrayList<Prey>();
	}
	
	/**
	 * The path is the two arguments joined; when both are empty, a chooser filtered to prey files
	 * asks for the file, and if it is cancelled the empty path fails to open and the run is
	 * stopped.
	 */
	public static void loadPreyFile(WhaleModel pModel,String filePath,String filePrey) {
		model = pModel;
		BufferedReader	inData = null;
		String oneLine;
		
		String filename = filePath + filePrey;
		if (filename.equals(""))
			filename = ParentFile.loadFile("Select prey file", ParentFile.PREY);
		
		try {
			inData = new BufferedReader(new FileReader(filename));
			// The first line is skipped here, just as PreyFilter judges a file by its second line.
			oneLine = inData.readLine(); //skip the first line (a comment)
			while ((oneLine = inData.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(oneLine, ",", false);
				// StringTokenizer merges adjacent commas, so an empty field lowers the count and
				// the line falls through to the token-count log.
				if (st.countTokens() == 15) {
					String name = st.nextToken();
					int pop = Integer.parseInt(st.nextToken().trim());
					double vuln = Double.parseDouble(st.nextToken());
					double encounter = Double.parseDouble(st.nextToken());
					double kCpg = Double.parseDouble(st.nextToken());
					double ave_mass = Double.parseDouble(st.nextToken());
					
					double maxBirth = Double.parseDouble(st.nextToken());
					
					double minMort = Double.parseDouble(st.nextToken());
					
					double deathRB = Double.parseDouble(st.nextToken());
					double deathRT = Double.parseDouble(st.nextToken());
					double birthRB = Double.parseDouble(st.nextToken());
					double birthRT = Double.parseDouble(st.nextToken());
					int birthingDate = Integer.parseInt(st.nextToken().trim());
					
					double vuln_a = Double.parseDouble(st.nextToken());
					double vuln_b = Double.parseDouble(st.nextToken());
					// The file gives minimum mortality, stored as maximum survival 1-minMort;
					// availability 0 to DAYS_IN_YEAR makes this prey encounterable on every day.
					Prey adult = new Prey(name, pop, birthingDate, ave_mass, kCpg, maxBirth, birthRB, birthRT, 1.0-minMort, deathRB,
							deathRT, encounter, vuln, vuln_a, vuln_b, 0, WhaleModel.DAYS_IN_YEAR);					
					preyList.add(adult);
	            } 
				else if (st.countTokens() == 28) {
					String name = st.nextToken();
					int pop0 = Integer.parseInt(st.nextToken().trim());
					int popA = Integer.parseInt(st.nextToken().trim());
						
					int birthingDate = Integer.parseInt(st.nextToken().trim());
					
					double mass0Start = Double.parseDouble(st.nextToken());
					double mass0End = Double.parseDouble(st.nextToken());
					double massA = Double.parseDouble(st.nextToken());
					double kCpg0 = Double.parseDouble(st.nextToken());
					double kCpgA = Double.parseDouble(st.nextToken());					
					double birth_max = Double.parseDouble(st.nextToken());
					double birth_a = Double.parseDouble(st.nextToken());
					double birth_b = Double.parseDouble(st.nextToken());
					double surv0_max = Double.parseDouble(st.nextToken());
					double surv0_a = Double.parseDouble(st.nextToken());
					double surv0_b = Double.parseDouble(st.nextToken());
					double survA_max = Double.parseDouble(st.nextToken());
					double survA_a = Double.parseDouble(st.nextToken());
					double survA_b = Double.parseDouble(st.nextToken());
					double encounter0 = Double.parseDouble(st.nextToken());
					double vuln0_max = Double.parseDouble(st.nextToken());
					double vuln0_a = Double.parseDouble(st.nextToken());
					double vuln0_b = Double.parseDouble(st.nextToken());
					double encounterA = Double.parseDouble(st.nextToken());
					double vulnA_max = Double.parseDouble(st.nextToken());
					double vulnA_a = Double.parseDouble(st.nextToken());
					double vulnA_b = Double.parseDouble(st.nextToken());
				
					int availStart = Integer.parseInt(st.nextToken().trim());
					int availEnd = Integer.parseInt(st.nextToken().trim());
                              
					Prey adult = new Prey(name, popA,birthingDate, massA, kCpgA, birth_max, birth_a, birth_b, survA_max, survA_a, survA_b,
							encounterA, vulnA_max, vulnA_a, vulnA_b, availStart, availEnd);
										
					// The young-class constructor takes no birth parameters, so the young never
					// breed; its name gets the suffix " (0)".
					Prey child = new Prey(name + " (0)", pop0, mass0Start, mass0End, kCpg0, surv0_max, surv0_a, surv0_b,
							encounter0, vuln0_max, vuln0_a, vuln0_b, availStart, availEnd);
					
					// The two-way link lets dailyStep count both classes toward density and lets
					// the adult's yearlyStep move young into adults.
					adult.child0AgeClass = child;
					child.parentAdultAgeClass = adult;
					// The young-class constructor has no birthing-date argument, and
					// getAverageMass needs this date to age the young.
					child.birthingDate = birthingDate;
					
					
					// The adult goes in first, so each young class directly follows its adult in
					// preyList.
					preyList.add(adult);
					preyList.add(child);
                            } 
				else
					model.logData("Token count: " + st.countTokens());
			}
			inData.close();
			// Recorded only when the whole file was read without error.
			model.originalFilePrey = filename;
			
        } catch(Exception e) {
			// A bad number ends reading at that line; classes from earlier lines stay in preyList.
			model.logData("Prey File read error " + e);
			model.stop();
		}
		// Covers the error path; if the file never opened, inData is null and the exception is
		// swallowed.
		try {inData.close();}
		catch (Exception e) {}
	}
	
	/**
	 * survMax, survA and survB shape the Ricker survival curve; vulnMax, vulnA and vulnB shape the
	 * logistic vulnerability curve.
	 */
	private double	survMax, survA, survB, encounterRate, vulnMax, vulnA, vulnB;
	private double	startMass, endMass, average_mass, birthMax, birthA, birthB;
	private double	kcal_per_gram;
	/**
	 * When availStart is greater than availEnd, the window wraps past the end of the year.
	 */
	private int	availStart, availEnd; // days of the year during which this prey can be encountered
	private String	name;
	/**
	 * In constant-population mode, yearlyStep restores numPrey to this value.
	 */
	private int	initialNumPrey;	
	private int	numPrey, numKilled;
	/**
	 * Selects a fixed mass and breeding for adults, or linear growth and no breeding for young.
	 */
	private boolean isAdultAgeClass;
	private int birthingDate;
	
	/**
	 * Counts kills since the last resetNumKilledToday, alongside the running total numKilled.
	 */
	private int numKilledToday = 0;
	
	/**
	 * Set only on an adult from a 28-field line; it receives the new births each year.
	 */
	private Prey child0AgeClass = null;
	private Prey	parentAdultAgeClass = null;
	
	/**
	 * Index is the group size passed to preyKilled; the value is the number of kills by groups of
	 * that size.
	 */
	ArrayList<Integer>  groupSizes = new ArrayList<Integer>();
		
	/**
	 * These three arrays hold one slot per whale age class.
	 */
	double[] eatenByAgeClass = new double[WhaleAgent.AGE_CLASSES];
	double[] eatenByAgeClassSq = new double[WhaleAgent.AGE_CLASSES];
	int[] eatenByAgeClassN = new int[WhaleAgent.AGE_CLASSES];

	/**
	 * Adult constructor: marks the class as adult and adds the birth parameters and fixed mass to
	 * the shared setup.
	 */
	private Prey(String name, int initialNumPrey, int birthingDate, double average_mass, double kcal_per_gram, double birthMax,
			double birthA, double birthB, double survMax, double survA, double survB,
			double encounterRate, double vulnMax, double vulnA, double vulnB,
			int availStart, int availEnd) {
		this(name, initialNumPrey, kcal_per_gram, survMax, survA, survB, encounterRate, vulnMax, vulnA, vulnB, availStart, availEnd);
		isAdultAgeClass = true;
		this.birthingDate = birthingDate;
		this.average_mass = average_mass;
		this.birthMax = birthMax;
		this.birthA = birthA;
		this.birthB = birthB;
	}

	/**
	 * Young-class constructor: birth parameters stay 0, and birthingDate stays 0 until the loader
	 * sets it.
	 */
	private Prey(String name, int initialNumPrey, double startMass, double endMass,
			double kcal_per_gram, double survMax, double survA, double survB,
			double encounterRate, double vulnMax, double vulnA, double vulnB,
			int availStart, int availEnd) {
		this(name, initialNumPrey, kcal_per_gram, survMax, survA, survB, encounterRate, vulnMax, vulnA, vulnB, availStart, availEnd);
		isAdultAgeClass = false;
		this.startMass = startMass;
		this.endMass = endMass;
	}
	
	/**
	 * Shared setup for both age classes; the current count starts equal to the initial count.
	 */
	private Prey(String name, int initialNumPrey, double kcal_per_gram, double survMax, double survA, double survB,
			double encounterRate, double vulnMax, double vulnA, double vulnB,
			int availStart, int availEnd) {
		this.name = name;
		this.initialNumPrey = initialNumPrey;
		this.kcal_per_gram = kcal_per_gram;
		this.survMax = survMax;
		this.survA = survA; this.survB = survB;
		this.encounterRate = encounterRate;
		this.vulnMax = vulnMax; this.vulnA = vulnA; this.vulnB = vulnB; 
		this.availStart = availStart; this.availEnd = availEnd;
		this.numPrey = initialNumPrey;
	}
	
	/**
	 * Copy with a new population: the count and initial count both become num, and the copy has no
	 * linked class.
	 */
	public Prey(Prey p,int num) {
		this(p.name,p.initialNumPrey,p.kcal_per_gram,p.survMax,p.survA,p.survB,p.encounterRate,p.vulnMax,p.vulnA,p.vulnB,p.availStart,p.availEnd);
		this.endMass = p.endMass;
		this.startMass = p.startMass;
		this.birthingDate = p.birthingDate;
		this.isAdultAgeClass = p.isAdultAgeClass;
		this.average_mass = p.average_mass;
		this.birthMax = p.birthMax; this.birthA = p.birthA; this.birthB = p.birthB;
		this.numPrey = num;
		this.initialNumPrey = num;
	}
	
	/**
	 * Copy whose current count is p's initial count, not p's current count.
	 */
	public Prey(Prey p) {
		this(p.name,p.initialNumPrey,p.kcal_per_gram,p.survMax,p.survA,p.survB,p.encounterRate,p.vulnMax,p.vulnA,p.vulnB,p.availStart,p.availEnd);
		this.birthingDate = p.birthingDate;
		this.startMass = p.startMass; this.endMass = p.endMass; this.average_mass = p.average_mass;
		this.birthMax = p.birthMax; this.birthA = p.birthA; this.birthB = p.birthB;
		this.isAdultAgeClass = p.isAdultAgeClass;
	}
	
	/**
	 * Births run before survival, so new young already face today's survival; only adults trigger
	 * them.
	 */
	public void dailyStep() {
		if(isAdultAgeClass && model.day==birthingDate)
			yearlyStep();
		
		// Density uses the adult and young counts together. For example, with survMax 0.9, survA 0
		// and DAYS_IN_YEAR 365, the daily factor is 0.9^(1/365) ≈ 0.99971, so 1000 prey give
		// 999.71 plus a uniform draw, which truncates to 1000 about 71% of the time.
		int totalPrey = numPrey;
		
		if(isAdultAgeClass && child0AgeClass != null)
			totalPrey += child0AgeClass.numPrey;
		else if(!isAdultAgeClass && parentAdultAgeClass != null)
			totalPrey += parentAdultAgeClass.numPrey;
		
		//yearly Ricker survival spread over the days of the year; a part of an animal left over
		// survives with that chance, so over the year the losses match the yearly survival
		numPrey = (int)(numPrey * Math.pow(survMax*Math.exp(-survA*Math.pow(totalPrey, survB)), 1.0/WhaleModel.DAYS_IN_YEAR)
				+ Random.uniform.nextDouble());
	}
	
	/**
	 * Without constant population, the young first join the adults, and Ricker births computed on
	 * that total go to the young class, or straight into the adults when there is none.
	 */
	public void yearlyStep() {
		
		if(!model.useConstantPreyPopulation) {
		
			if(child0AgeClass != null)
				numPrey += child0AgeClass.numPrey;
			
			// For example, 100 prey with birthMax 0.5, birthA 0.01 and birthB 1 give 100 × 0.5 ×
			// e^-1 ≈ 18.39, which the cast truncates to 18.
			int newBirths = (int) (numPrey * birthMax * Math.exp(-birthA*Math.pow(numPrey, birthB)));
			
			if(child0AgeClass != null)
				child0AgeClass.numPrey = newBirths;
			else
				numPrey += newBirths;
		}
		else {
			// In constant mode each birthing day restores both classes to their loaded counts.
			numPrey = initialNumPrey;
			if(child0AgeClass != null) child0AgeClass.numPrey = child0AgeClass.initialNumPrey;
		}
	}
	
	/**
	 * Multiplies kcal per gram by 1000 so a mass in kilograms yields kilocalories; for example,
	 * 1.5 kcal/g at 2 kg gives 3000.
	 */
	public double getKcals() {
		return kcal_per_gram * 1000 * getAverageMass();
	}
	
	public String getName() { return name; }
	
	public double getAverageMass() {
		if(isAdultAgeClass)
			return average_mass;
		
		//young prey grow linearly from start to end mass over the year since birth
		double maxR = endMass-startMass;
		// Before the birthing day, the negative difference wraps: with birthingDate 300, day 100
		// and 365 days, 100-300+365 = 165, so the scale is 165/365.
		double daysSinceBirth = model.day-birthingDate;
		if(daysSinceBirth < 0) daysSinceBirth += WhaleModel.DAYS_IN_YEAR;
		double scale = daysSinceBirth/WhaleModel.DAYS_IN_YEAR;
		return startMass+maxR*scale;
	}
	
	/**
	 * Young classes use the midpoint of their growth range, whatever the day.
	 */
	public double getOverallAverageMass() {
		if(isAdultAgeClass)
			return average_mass;
		else
			return startMass + (endMass - startMass)/2;
	}
	
	public double getKcalPerGram() { return kcal_per_gram; }
	
	public double getSurvMax() { return survMax; }
	public double getSurvA() { return survA; }
	public double getSurvB() { return survB; }
	/**
	 * The window includes both end days; with availStart 300 and availEnd 50, days 320 and 20 both
	 * qualify and day 100 does not.
	 */
	public double getEncounterRate() { 
		if((availStart<=availEnd && model.day >= availStart && model.day <= availEnd)
				|| availStart>availEnd && (model.day >= availStart || model.day <= availEnd))
			return encounterRate;
		return 0;
	}
	public double getVulnMax() { return vulnMax; }
	public double getVulnA() { return vulnA; }
	public double getVulnB() { return vulnB; }
	public int getNumPrey() { return numPrey; }
	public void setNumPrey(int numPrey) { this.numPrey = numPrey; }
	
	/**
	 * In constant-population mode the kill is still counted, but numPrey is unchanged.
	 */
	public void preyKilled(int size) { 
		numKilled++;
		numKilledToday++;
		if(!model.useConstantPreyPopulation)
			numPrey--;
		
		// Pads with zeros so the index exists: size 3 on an empty list gives [0,0,0,1].
		while(groupSizes.size() < size+1) {
			groupSizes.add(0);
		}
		groupSizes.set(size, groupSizes.get(size) +1);
		
	}
	
	public int getNumKilled() { return numKilled;}
	
	public void resetNumKilledToday() {
		numKilledToday = 0;
	}
	
	public ArrayList<Integer> getGroupSizes() { return groupSizes; }
	
	public void resetGroupSizes() {
		groupSizes.clear();
	}
	
	/**
	 * Logistic in group size: at size 1, x is e^vulnA, so vulnA 0 gives vulnMax/2, and a positive
	 * vulnB raises vulnerability for larger groups.
	 */
	public double getVulnerability(double effectiveGroupSize) {
		double x = Math.exp(vulnA+vulnB*(effectiveGroupSize-1));
		return vulnMax*(x/(1+x));
	}
	
	/**
	 * Replaces only the Ricker shape parameters, leaving survMax and birthMax unchanged, then
	 * records the new prey state through the static recorder.
	 */
	public void setRickerParameters(double pSurvA, double pSurvB,
			double pBirthA, double pBirthB) {
		survA = pSurvA;
		survB = pSurvB;
		birthA = pBirthA;
		birthB = pBirthB;
		WhaleModel.recorder.recordPreyState();
	}
}
