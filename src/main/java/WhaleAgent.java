import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import uchicago.src.sim.util.Random;

/**
 * Base whale holding the shared model parameters and the daily life cycle. Subclasses supply
 * expectedMass, and the pregnancy and offspring hooks here do nothing.
 */
abstract class WhaleAgent {

	// Model Unknowns //
	public static double PREY_TO_ENERGY_EFFICIENCY = 0.85;
	public static double MASS_TO_ENERGY_EFFICIENCY = 0.6;
	public static double MILK_TO_ENERGY_EFFICIENCY = 0.95;

	public static double ENERGY_TO_MASS_EFFICIENCY = 0.6;
	public static double ENERGY_TO_MILK_EFFICIENCY = 0.75;

	public static double ENERGY_TO_FETUS_EFFICIENCY = .2;
	public static double WHALE_KCAL_PER_KG = 3408.0;
	public static double MILK_KCAL_PER_GRAM = 3.69;

	// Coefficients of the field metabolic rate: FMR = FMR_CONSTANT * mass ^ FMR_EXPONENT
	public static double FMR_CONSTANT = 405.39;
	public static double FMR_EXPONENT = .756;

	// Female Parameters
	public static double FEMALE_MAX_MASS = 2700; // kg

	public static double FEMALE_VON_BERT = 0.0004;

	// Male Parameters
	public static double MALE_MAX_MASS = 4733; // kg

	public static double MALE_VON_BERT = 0.0004;

	// The proportion of mass consumed by a female
	// which will cause her to become pregnant

	public static double PREGNANCY_THRESHOLD = 0.0;

	// days from conception to parturition
	public static int DAYSPREGNANCY = 510;

	public static int BIRTHMASS = 182;
	public static double BIRTH_MASS_LOSS = 0.2;

	public static double PREGNANCY_WEIGHT_GAIN = 0.0;
	public static double PREGNANCY_TISSUE_MASS = 0.2; // fraction of new
														// tissue that is fetus

	public static double ABORTION_THRESHOLD = 0.8;

	// The fraction of expected mass below which a whale starves to death
	public static double STARVE_END_PERCENT = 0.7;
	public static double LACTATION_DECREASE = 0.85;
	public static double LACTATION_CEASE = 0.75;

	public static double GUT_MASS_PERCENT = 0.04;

	public static final int AGE_CLASS_0 = 0;
	public static final int AGE_CLASS_1 = 1;
	public static final int AGE_CLASS_2 = 2;
	public static final int AGE_CLASS_JUVENILE = 3;
	public static final int AGE_CLASS_ADULT = 4;
	public static final int AGE_CLASSES = 5;

	public static final int JUVENILE_AGE = 3;
	public static final int ADULT_AGE = 10;

	public static int MU_FEMALE = 8;
	public static int SIGMA_FEMALE = 7;

	public static int MU_MALE = 5;
	public static int SIGMA_MALE = 5;

	// The fraction of expected mass below which the whale becomes less active
	public static double STARVE_BEGIN_PERCENT = 0.9;

	public static double EFFECTIVE_SIZE_MAX = 1.0;

	// The minimum age at which a whale contributes to the hunt
	public static int HUNT_AGE_MIN = 3;

	// The age at which effective size becomes constant.
	public static int HUNT_AGE_MAX = 12;

	public static int LEAVE_GROUP_IF_OLDER_MALE = 15;

	// Survival probability used for calves in their first 182 days
	public static double P_NEONATE_SURV = 0.7;
	public static int NEONATE_K = 500;

	public static int JUVENILE_K = 5000;

	// Age below which juvenile density dependence applies
	public static int JUVENILE_MAX = 20;

	public static int REPRO_K = 500;

	// Whether to scale up carrying capacity for ages 10-12
	public static boolean SCALE_REPRO_K_AGES_10_12 = false;

	// Whether juvenile survival is scaled by population density
	public static boolean USE_DENSITY_DEPENDENCE = false;

	// Mean,st dev. for pregnancy cycle in days
	public static final double MEAN_DAY_PREGNANT = 165;
	public static final double ST_DEV_DAY_PREGNANT = 35;
	public static final int BREEDING_SEASON_START_DAY = 60;
	public static final int BREEDING_SEASON_END_DAY = 270;

	public static ArrayList<Double> F_SURV = new ArrayList<Double>();
	public static ArrayList<Double> M_SURV = new ArrayList<Double>();
	public static ArrayList<Double> F_REPRO = new ArrayList<Double>();

	// Model Variables

	protected Familygroup family;

	/**
	 * Live counts indexed by age class 0 to 4. Construction, birthdays, death and load keep them
	 * in step.
	 */
	public static int[] aliveByAgeClass = new int[AGE_CLASSES];
	public static int[] aliveByAgeClassM = new int[AGE_CLASSES];
	public static int[] aliveByAgeClassF = new int[AGE_CLASSES];

	// tree node variables
	public WhaleMutableTreeNode gTreeNode;
	public WhaleMutableTreeNode mTreeNode;

	protected char sex;
	protected int ID;
	protected int parentID;

	protected int age = 0;
	protected int days = 0;

	protected boolean alive;

	protected int daysToBirth = -1;

	protected double pregnancyCost = 0.0;
	protected double conceptionDay = 1000;
	protected boolean hadMaleChild = false;

	protected double mass = 0.0;
	protected double kcalsConsumed = 0.0;
	protected double milkKgsProduced = 0.0;

	/**
	 * Every consumeFood call overwrites this with the usable kcal per kg of the latest meal.
	 */
	protected double rememberedKcalsPerKg = WHALE_KCAL_PER_KG / PREY_TO_ENERGY_EFFICIENCY;

	// for depth first ordering
	public int searchMarker;

	protected WhaleModel model;

	protected ArrayList<WhaleAgent> children = new ArrayList<WhaleAgent>();
	protected WhaleAgent parent = null;

	protected boolean firstBornMale = false;

	protected int groupID = -1;

	// used to count interactions to assort movers
	protected HashMap<Integer, Integer> interactions = new HashMap<Integer, Integer>();

	protected WhaleAgent(WhaleModel model, int ID, char sex, int age, int parentID, boolean alive) {
		init(model, ID, sex, age, parentID, alive);
	}

	// In this version of the constructor, the whale is added to the parent's family.
	//
	protected WhaleAgent(WhaleModel model, int ID, char sex, int age, WhaleAgent parent, boolean alive) {

		// The parent's family must already be set, since the new whale joins it.
		init(model, ID, sex, age, parent.getID(), alive);
		parent.family.add(this);

	}

	private void init(WhaleModel model, int ID, char sex, int age, int parentID, boolean alive) {

		// set up tree nodes for GUI tree view
		gTreeNode = new WhaleMutableTreeNode(this);
		mTreeNode = new WhaleMutableTreeNode(this);

		this.model = model;
		this.ID = ID;
		this.parentID = parentID;
		this.sex = sex;
		this.age = age;
		this.alive = alive;
		// expectedMass is abstract and runs here during construction, before subclass field
		// initializers, so it must not rely on them.
		this.mass = this.expectedMass() * 1.0;
		if (alive)
			incAliveByAgeClass(getAgeClass());
	}

	protected WhaleAgent(WhaleModel model) {
		gTreeNode = new WhaleMutableTreeNode(this);
		mTreeNode = new WhaleMutableTreeNode(this);

		this.model = model;
	}

	public String toString() {
		return "ID=" + ID + " parentID=" + parentID + " age=" + age + " days=" + days + " alive=" + (alive ? "T" : "F")
				+ " sex=" + sex + " groupID=" + groupID + " Mass = " + String.format("%2.2f", getMass())
				+ " of ExpectedMass=" + String.format("%2.2f", expectedMass()) + " DaysToBirth=" + daysToBirth
				+ " ConceptionDay = " + conceptionDay;
	}

	public HashMap<Integer, Integer> getInteractions() {
		return interactions;
	}

	public char getSex() {
		return sex;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getParentID() {
		return parentID;
	}

	protected void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void addOffspring(WhaleAgent w) {
	}

	public ArrayList<WhaleAgent> getOffspring() {
		return new ArrayList<WhaleAgent>();
	}

	protected void setParent(WhaleAgent p) {
		parent = p;
	}

	public WhaleAgent getParent() {
		return parent;
	}

	public void setGroupID(int id) {
		groupID = id;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setAge(int a) {
		age = a;
	}

	public int getAge() {
		return age;
	}

	public int getBirthday() {
		// Result wraps into 0 to 364; e.g. model day 10 with 20 days lived gives 355.
		int ret = model.day - days;
		if (ret < 0)
			ret += WhaleModel.DAYS_IN_YEAR;
		return ret;
	}

	public void setFirstBornMale(boolean b) {
		firstBornMale = b;
	}

	protected boolean getFirstBornMale() {
		return firstBornMale;
	}

	protected void setHadMaleChild(boolean b) {

	}

	protected boolean getHadMaleChild() {
		return false;
	}

	protected int getDaysToBirth() {
		return -1;
	}

	public String getVitals() {
		return ID + " Mass: " + String.format("%2.2f", getMass()) + "/" + String.format("%2.2f", expectedMass());
	}

	public int getAgeClass() {
		return WhaleAgent.getAgeClass(age);
	}

	/**
	 * Ages 0, 1 and 2 are their own classes, 3 to 9 are juvenile, and 10 or more is adult.
	 */
	public static int getAgeClass(int age) {
		switch (age) {
		case 0:
		case 1:
		case 2:
			return age;
		default:
			return age < ADULT_AGE ? AGE_CLASS_JUVENILE : AGE_CLASS_ADULT;
		}
	}

	protected void incAliveByAgeClass(int ageClass) {
		aliveByAgeClass[ageClass]++;

	}

	protected void decAliveByAgeClass(int ageClass) {
		aliveByAgeClass[ageClass]--;

	}

	public double getMass() {
		return mass;
	}

	abstract public double expectedMass();

	public double getKcalsConsumed() {
		return kcalsConsumed;
	}

	public void setKcalsConsumed(double k) {
		kcalsConsumed = k;
	}

	public void consumeFood(double kgs, double kCpg, double efficiency) {
		// kCpg is per gram, hence the factor 1000; e.g. 2 kg at 3.69 kcal/g and 0.95 efficiency
		// adds about 7011 kcal.
		kcalsConsumed += kCpg * 1000.0 * kgs * efficiency;

		rememberedKcalsPerKg = 1000.0 * kCpg * efficiency;
	}

	public double computeFMR() {

		double percentActualMass = getMass() / expectedMass();
		double fmr = 0.0;

		if (percentActualMass < STARVE_BEGIN_PERCENT) {

			// Below starveBeginPercent the whale becomes less active: the FMR
			// constant drops by 13.5 for each percent of expected mass she is
			// short, but never below zero.
			double lessActiveCorrectionFactor = (STARVE_BEGIN_PERCENT - percentActualMass) * 100.0 * 13.5;

			// The cap keeps FMR from going negative; it is reached when mass falls to about 60% of
			// expected.
			if (lessActiveCorrectionFactor > FMR_CONSTANT) {
				lessActiveCorrectionFactor = FMR_CONSTANT;
			}
			fmr = (FMR_CONSTANT - lessActiveCorrectionFactor) * Math.pow(getMass(), FMR_EXPONENT);
		} else
			fmr = FMR_CONSTANT * Math.pow(getMass(), FMR_EXPONENT);

		return fmr;
	}

	// computes amount of food (in kg) the whale wants to eat, rising toward
	// the gut capacity as the whale falls below its expected mass
	//
	public double desiredFoodKgs() {

		final double A = 25.0;
		final double B = -25.0;

		double realMass = getMass();
		double targetMass = expectedMass();
		// x/(1+x) is one half at expected mass, about 0.92 at 90% and 0.08 at 110%. Intake
		// therefore moves from the FMR-based amount toward a gut capacity of 4% of expected mass.
		double x = Math.exp(A + B * realMass / targetMass);
		double cFMR = computeFMR() / PREY_TO_ENERGY_EFFICIENCY / WHALE_KCAL_PER_KG;
		double kgs = cFMR + (GUT_MASS_PERCENT * targetMass - cFMR) * (x / (1.0 + x));

		return kgs;
	}

	public double effectiveSize() {

		double effectiveSize = 1.0;

		try { // possible exception

			if (age < HUNT_AGE_MIN)
				return 0.0;

			double massPercent = getMass() / expectedMass();

			if (massPercent < STARVE_END_PERCENT)
				return 0;

			if (age < HUNT_AGE_MAX) {
				// Hunting weight ramps linearly from 0 at age 3 to 1 at age 12; e.g. age seven and
				// a half gives 0.5.
				effectiveSize *= (age - HUNT_AGE_MIN + days / (double) WhaleModel.DAYS_IN_YEAR) / (HUNT_AGE_MAX - HUNT_AGE_MIN);
			}

			// Whales between 70% and 90% of expected mass get a larger share, 1.5 times at 80% and
			// 2 times at 70%. At or above expected mass the result is 1.0 whatever the age.
			if (massPercent < STARVE_BEGIN_PERCENT) {
				effectiveSize *= 1.0 + WhaleAgent.EFFECTIVE_SIZE_MAX / (STARVE_BEGIN_PERCENT - STARVE_END_PERCENT)
						* (STARVE_BEGIN_PERCENT - massPercent);
			} else if (massPercent < 1.0) {
				effectiveSize *= 1.0 + (WhaleAgent.EFFECTIVE_SIZE_MAX - 1.0) / (1.0 - STARVE_BEGIN_PERCENT)
						* (1.0 - massPercent);
			} else
				return 1.0;

			if (effectiveSize < 0) {
				System.out.println("Whale " + ID + " has negative effective size");
				System.out.println("mass  = " + getMass());
				System.out.println("expected mass = " + expectedMass());
				System.out.println("massPercent = " + massPercent);
				System.out.println("age = " + getAge());
				System.out.println("days = " + days);
				System.out.println("hunt_age_min = " + HUNT_AGE_MIN);
				System.out.println("hunt_age_max = " + HUNT_AGE_MAX);
				throw new Exception();
			}

		} catch (Exception e) {
			// Any exception in the block, including the one thrown for a negative size, stops the
			// model and returns the size reached so far.
			model.stop();
		}
		return effectiveSize;
	}

	protected void incAge() {
		days++;
		// days runs 0 to 364, and the birthday hook fires as it wraps.
		if (days == WhaleModel.DAYS_IN_YEAR) {
			days = 0;
			age++;
			whaleBirthday();
		}
	}

	public void whaleBirthday() {
		// Ages 1 to 3 each cross an age-class boundary. Ages 4 to 9 stay juvenile, and ADULT_AGE
		// moves the whale from juvenile to adult.
		if (age < 4) {
			decAliveByAgeClass(getAgeClass(age - 1));
			incAliveByAgeClass(getAgeClass());
		} else if (age == ADULT_AGE) {
			decAliveByAgeClass(WhaleAgent.AGE_CLASS_JUVENILE);
			incAliveByAgeClass(WhaleAgent.AGE_CLASS_ADULT);
		}

		model.recorder.whaleBirthday(this);
	}

	public void incrementInteractions(ArrayList<WhaleAgent> whales) {
		for (WhaleAgent w : whales) {
			// Only other live whales are counted, one per whale present per call.
			if (w == this)
				continue;
			if (!w.isAlive())
				continue;
			int id = w.getID();
			if (interactions.containsKey(id)) {
				int val = interactions.get(id);
				interactions.put(id, val + 1);
			} else {
				interactions.put(id, 1);
			}
		}
	}

	public void removeInteractions(int whaleID) {
		if (interactions.containsKey(whaleID)) {
			interactions.remove(whaleID);
		}
	}

	public void hourlyStep() {
		if (!alive)
			return;
	}

	protected void dailyStep() {
		if (!alive)
			return;
		// Aging comes first, so the survival lookup uses the age after any birthday.
		incAge();

		boolean dead;

		double pSurv;
		try {
			// Indexed by age in years. An age past the end of the table gives survival 0, which
			// forces death below.
			pSurv = M_SURV.get(age);
		} catch (Exception e) {
			model.logData("Age exception: age = " + age);
			if (model.showDiagnostics)
				System.out.println("Age exception: age=" + age);
			pSurv = 0.0;
		}

		dead = checkDieProbabilistically(pSurv);
		if (dead)
			return;

		// Mass changes only for survivors, and starvation is judged on the new mass.
		computeNewMass();

		dead = checkStarveToDeath();
		if (dead)
			return;

		// Intake is cleared only after the whole day is processed, so the next day's meals start
		// from zero.
		kcalsConsumed = 0.0;
	}

	// Starve to death if too small

	public boolean checkStarveToDeath() {
		if (mass < STARVE_END_PERCENT * expectedMass()) {
			die();
			model.logData("Whale starved: " + toString());
			model.recorder.recordStarvation();
			return true;
		}
		return false;
	}

	// Probabilistically die.
	public boolean checkDieProbabilistically(double pSurv) {
		// Density Dependence for juveniles
		if (age < JUVENILE_MAX) {

			if (USE_DENSITY_DEPENDENCE) {
				// scale survival by the total number of live whales
				pSurv *= (1.0 - (double) model.getLiveWhales() / JUVENILE_K);
			}
			if (pSurv < 0)
				pSurv = 0.0;
		}

		double pDie;

		// convert the survival probability to a daily death probability
		if (age == 0) {
			if (days < 182) {
				pSurv = P_NEONATE_SURV;
			}
			// Exponent 2/365 spreads the probability over half a year, so 0.7 survival applies
			// across the first 182 days.
			pDie = 1 - Math.pow(pSurv, (2.0 / WhaleModel.DAYS_IN_YEAR));
		} else
			pDie = 1 - Math.pow(pSurv, (1.0 / WhaleModel.DAYS_IN_YEAR));

		double d = Random.uniform.nextDouble();

		// Survival below 0.01 is certain death regardless of the draw.
		if (d < pDie || pSurv < 0.01) {
			die();
			model.logData("Whale died probabilistically : " + toString());

			return true;
		}
		return false;
	}

	public void computeNewMass() {

		double caldiff = kcalsConsumed - computeFMR();

		// Imbalances under 0.01 kcal leave mass unchanged. A 3408 kcal surplus adds 0.6 kg, while
		// a 3408 kcal deficit removes about 1.67 kg because burned mass is divided by
		// MASS_TO_ENERGY_EFFICIENCY.
		if (Math.abs(caldiff) < 0.01) {

			return;

		} else if (caldiff > 0) {

			mass += (caldiff / WHALE_KCAL_PER_KG * ENERGY_TO_MASS_EFFICIENCY);

		} else { // caldiff < 0.0

			// Consume mass
			mass += (caldiff / WHALE_KCAL_PER_KG / MASS_TO_ENERGY_EFFICIENCY);
		}

	}

	public void die() {
		// alive is cleared before the family and model are told, so they see a dead whale. family
		// must be set.
		alive = false;
		decAliveByAgeClass(getAgeClass());
		family.whaleDied(this);
		model.whaleDied(this);
	}

	public Group getFamily() {
		return family;
	}

	// returns the color associated with this whale's group
	// note that the ordering of this colors is dependent on the
	// order that the group is created, a future version
	// could make the colors more user friendly but would need to make
	// the group keep track of the color
	public Color getGroupIDColor() {

		Color color = Color.BLACK;

		if (groupID >= 0) {
			// Colors repeat every ten group IDs, and whales with a negative group ID stay black.
			switch (groupID % 10) {
			case 0:
				color = Color.BLUE;
				break;
			case 1:
				color = Color.CYAN;
				break;
			case 2:
				color = Color.DARK_GRAY;
				break;
			case 3:
				color = Color.GREEN;
				break;
			case 4:
				color = Color.MAGENTA;
				break;
			case 5:
				color = Color.ORANGE;
				break;
			case 6:
				color = Color.PINK;
				break;
			case 7:
				color = Color.RED;
				break;
			case 8:
				color = Color.YELLOW;
				break;
			case 9:
				color = Color.LIGHT_GRAY;
				break;
			}
		}
		return color;
	}

	protected double momAttraction() {

		double mu = 0.0;
		double sigma = 1.0;

		// firstBornMale selects the MU_FEMALE and SIGMA_FEMALE pair. Attraction is 1 up to age mu,
		// then falls as a Gaussian; e.g. age 10 with mu 5 and sigma 5 gives about 0.61.
		if (firstBornMale) {
			mu = MU_FEMALE;
			sigma = SIGMA_FEMALE;
			if (age <= mu)
				return 1.0;
			double val = (age - mu) / sigma;
			val *= val;
			return Math.exp(-1.0 * val / 2.0);
		} else {
			mu = MU_MALE;
			sigma = SIGMA_MALE;
			if (age <= mu)
				return 1.0;
			double val = (age - mu) / sigma;
			val *= val;
			return Math.exp(-1.0 * val / 2.0);
		}
	}

	public double otherAttraction(int whaleID) {
		if (interactions.containsKey(whaleID)) {
			long total = 0, num;
			double p;
			for (int val : interactions.values()) {
				total += val;
			}
			num = interactions.get(whaleID);
			// Twice this whale's share of all recorded interactions, so the result runs from 0 to
			// 2; e.g. 3 of 12 gives 0.5.
			p = (double) num / (double) total;
			return 2 * p;
		} else {
			return 0.0;
		}
	}

	public boolean isPregnant() {
		return false;
	}

	protected void updatePregnancy() {
	}

	protected void checkBeginConception() {
	}

	protected void giveBirth() {
	}

	protected void abortPregnancy() {
	}

	/**
	 * The curve reaches half of BIRTHMASS at 68% of DAYSPREGNANCY, about day 347, and about 180.5
	 * kg at day 510.
	 */
	public double fetalMass(int age_in_days) {

		// Logistic equation y = K / ( 1 + exp(-r(t-t0)) )
		// t-time, t0-mid-point

		return (BIRTHMASS / (1.0 + Math.exp(-15.0 * ((double) age_in_days / (double) DAYSPREGNANCY - 0.68))));

	}

	public double fetalGrowth(int age_in_days) {
		// Growth on day d is the mass gained since day d-1.
		return (fetalMass(age_in_days) - fetalMass(age_in_days - 1));
	}

	// Fraction of a calf's food that comes from milk, a logistic decline with age
	public double foodPercentFromMilk() {
		final double A = 6.1;
		final double B = -12;
		final double C = 6.0;

		if (age > 2)
			return 0.0;
		if (parent == null || !parent.alive)
			return 0.0;

		int ageInDays = age * WhaleModel.DAYS_IN_YEAR + days; // age in calf's days

		// Half the food is milk at about 305 days old, and a newborn gets about 99.8% from milk.
		double z = Math.exp(A + B * (0.01 * ageInDays / C));

		return z / (1 + z);
	}

	public boolean isNursing() {
		return isAlive() && foodPercentFromMilk() > 0.0;
	}

	public void nurse() {

		double kgs = desiredFoodKgs() * foodPercentFromMilk();

		// For nursing to be allowed, mothers must
		// consume food sufficient to maintain her blubber levels
		// or she will eventually become too thin to support postpartum lactation

		double momCond = parent.mass / parent.expectedMass();
		// At or below 75% of expected mass the mother gives no milk. Between 75% and 85% the
		// amount scales linearly, so 80% gives half.
		if (momCond <= LACTATION_CEASE)
			return;
		if (momCond <= LACTATION_DECREASE) {
			kgs *= ((momCond - LACTATION_CEASE) * 10.0);
		}

		// Milk is counted against the mother's output and fed to the calf at MILK_KCAL_PER_GRAM.
		parent.milkKgsProduced += kgs;
		this.consumeFood(kgs, MILK_KCAL_PER_GRAM, MILK_TO_ENERGY_EFFICIENCY);

	}

	public void save(PrintWriter out) {
		// write out data in CSV format so it can be read into Excel more easily
		out.print(ID + "," + sex + "," + (alive ? "A" : "D") + "," + parentID + "," + (hadMaleChild ? "T" : "F") + ",");
		out.println(age + "," + days + "," + mass + "," + daysToBirth);
	}

	// Note this is a static method because we don't know what kind of
	// whale agent to create at the caller, nor until we know whether
	// or not this whale is male or female.
	public static WhaleAgent load(WhaleModel model, BufferedReader in) throws IOException {

		WhaleAgent w;

		StringTokenizer st = new StringTokenizer(in.readLine(), ",", false);
		int ID = Integer.parseInt(st.nextToken());
		char sex = st.nextToken().charAt(0);
		// Any sex letter other than F or f loads as a male.
		if (sex == 'F' || sex == 'f')
			w = new FemaleAgent(model);
		else
			w = new MaleAgent(model);
		w.ID = ID;
		w.sex = sex;

		w.alive = st.nextToken().equals("A");
		w.parentID = Integer.parseInt(st.nextToken());
		w.hadMaleChild = st.nextToken().equals("T");
		w.age = Integer.parseInt(st.nextToken());
		w.days = Integer.parseInt(st.nextToken());
		w.mass = Double.parseDouble(st.nextToken());
		w.daysToBirth = Integer.parseInt(st.nextToken());
		// Subclass load runs before the age-class count, which only counts live whales.
		w.load();
		if (w.alive)
			w.incAliveByAgeClass(w.getAgeClass());
		return w;
	}

	public void load() {
	}
}
