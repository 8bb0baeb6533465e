import java.util.ArrayList;

import uchicago.src.sim.util.Random;

public class FemaleAgent extends WhaleAgent {

	/**
	 * The sex argument is ignored; the agent is always 'F'.
	 */
	public FemaleAgent(WhaleModel model, int ID, char sex, int age, int parentID, boolean alive){
		super(model, ID, 'F', age, parentID, alive);
		setHadMaleChild(false);
	}
	
	public FemaleAgent(WhaleModel model){
		super(model);
		sex = 'F';
		setHadMaleChild(false);
	}


	public ArrayList<WhaleAgent> getOffspring() {
		return children;
	}
	
	public void setFirstBornMale(boolean b) {
		// never first born male
	}
	
	public boolean getFirstBornMale(){
		return false;
	}
	
	/**
	 * Same flag as setHadMaleChild.
	 */
	public void setHadFirstMale(boolean b) {
		hadMaleChild = b;
	}
	public void setHadMaleChild(boolean b) {
		hadMaleChild = b;
	}
	
	protected boolean getHadMaleChild() {
		return hadMaleChild;
	}

	public int getDaysToBirth(){
		return daysToBirth;
	}

	protected void incAliveByAgeClass(int ageClass){
		super.incAliveByAgeClass(ageClass);
		aliveByAgeClassF[ageClass]++; 
	}
	
	protected void decAliveByAgeClass(int ageClass){
		super.decAliveByAgeClass(ageClass);
		aliveByAgeClassF[ageClass]--;
	}
	
	/*
	 * Returns expected mass based on age and fetal mass.
	 */
	public double expectedMass(){
		// Growth curve from BIRTHMASS toward FEMALE_MAX_MASS by age in days; age 3 with days 10
		// gives 1105. While pregnant, fetal mass is added, scaled up by the weight-gain and tissue
		// factors.
		int ageInDays = age*WhaleModel.DAYS_IN_YEAR + days;
		double maxmass =  FEMALE_MAX_MASS - (FEMALE_MAX_MASS - BIRTHMASS) * Math.exp(-FEMALE_VON_BERT * ageInDays);
		if(daysToBirth > 0) {
			maxmass += fetalMass(DAYSPREGNANCY - daysToBirth) * (1 + PREGNANCY_WEIGHT_GAIN + PREGNANCY_TISSUE_MASS);
		}
		return maxmass;
	}
	
	/*
	 * Computes the FMR as the base FMR plus the extra energy required to produce milk and to grow the fetus.
	 */
	public double computeFMR(){
		double fmr = super.computeFMR();
		if(milkKgsProduced > 0.0){
			// Kilograms times kcal per gram times 1000 gives kcal, divided by the conversion
			// efficiency.
			fmr += milkKgsProduced * MILK_KCAL_PER_GRAM * 1000/ENERGY_TO_MILK_EFFICIENCY;
		}
		if (daysToBirth > 0){
			fmr += fetalGrowth(DAYSPREGNANCY - daysToBirth) * (1.0+PREGNANCY_TISSUE_MASS) * WHALE_KCAL_PER_KG/ENERGY_TO_FETUS_EFFICIENCY;
		}
		return fmr;
	}
	
	public boolean isPregnant(){
		// -1 means not pregnant; 0 means the birth happens on the next update.
		return (daysToBirth > -1);
	}
	
	/*
	 * Either updates the pregnancy (calculates energy invested, advances a day until the birth), or checks 
	 * conception probability during the right phase of the year ; or conception has started, check to see whether conception
	 * was successful.
	 */
	protected void updatePregnancy (){
		// The countdown branches come first, so no conception draw or check runs while pregnant.
		if (daysToBirth > 0){
			daysToBirth -= 1;
			if (model.showDiagnostics)
				pregnancyCost += fetalGrowth(DAYSPREGNANCY - daysToBirth) * (1.0+PREGNANCY_TISSUE_MASS) * WHALE_KCAL_PER_KG/ENERGY_TO_FETUS_EFFICIENCY;
		} else if (daysToBirth == 0)
			giveBirth();
		
		// anytime before conception starts
		else if(model.day == BREEDING_SEASON_START_DAY){
			// Day 60 is the draw day, so a drawn conceptionDay of 60 would never be reached;
			// checkBeginConception clamps it to 61.
			checkBeginConception();
		}

		else if (model.day == BREEDING_SEASON_END_DAY){
		}
		
		// anytime during conception probabilities, check to see if conception takes
		else if(model.day == (int) conceptionDay) {
			// Moving conceptionDay off the drawn day makes this check run once per draw.
			conceptionDay = 1000;
			pregnancyCost = 0.0;
			if(mass >= PREGNANCY_THRESHOLD * expectedMass()){
				daysToBirth = DAYSPREGNANCY;
				model.logData("Whale is now pregnant: " + toString());
			} else {	
				model.logData("Whale failed to conceive: " + toString());
				model.recorder.recordMissedPregnancy();
			}

		}
	}
	
	/*
	 * check to see if the whale will get pregnant before the end of the conception season
	 */
	protected void checkBeginConception(){
		// A failed F_REPRO lookup gives a probability of 0.
		double d = Random.uniform.nextDouble();
		double pRepro;
		// what is the probability that the female will get pregnant?

		try {
			pRepro = F_REPRO.get(age).doubleValue();
		} catch(Exception e) {
			pRepro = 0;
		}

		// can't get pregnant again if still nursing
		for(WhaleAgent w: children) {
			if(w.alive && w.age < 1) {
				pRepro = 0;
				break;
			}
		}

		if(SCALE_REPRO_K_AGES_10_12) {
			if(age == 10) {
				pRepro *= 0.0;
			} else if(age == 11) {
				pRepro *= 0.0;
			} else if(age == 12) {
				pRepro *= 0.0;
			}
		}

		if(USE_DENSITY_DEPENDENCE) { 
			// With 50 live whales and REPRO_K of 200 the factor is 0.75. Above REPRO_K it goes
			// negative and is clamped to 0 below.
			pRepro *= (1 - (double) model.getLiveWhales() / REPRO_K);
		}

		if(pRepro < 0) {
			pRepro = 0;
		}

		// spawn a conception date
		d = Random.uniform.nextDouble();
		if(d < pRepro) {

			int conception = 0;
			// The normal distribution, mean 165 and sd 35, is created here only when it is
			// missing.
			if(Random.normal == null) {
				Random.createNormal(MEAN_DAY_PREGNANT, ST_DEV_DAY_PREGNANT);
				model.logData("Regenerated Random.normal at tick "+ model.getTickCount());
			}

			try {
				conception = (int) Random.normal.nextDouble();
			} catch(Exception e) {
				System.out.println(Random.normal);
			}
			if (conception <= BREEDING_SEASON_START_DAY){
				conception = BREEDING_SEASON_START_DAY + 1;
			}
			conceptionDay = conception;
			model.logData("Whale " + ID + " might get pregnant on day " + conceptionDay + ". Stats: " + toString());
		}

	}

	/*
	 * Gives birth and determines whether the baby will survive. A check for the sex of the agent is made so that the correct
	 * agent is created. A check is made to see whether the mother has had her first male child. If not, the child will be 
	 * considered the first-born male child. If one already exists, that child will be flagged as not being the first born
	 * male.
	 */
	protected void giveBirth(){
		double d = Random.uniform.nextDouble();
		daysToBirth = -1;
		// The mother loses the birth mass plus the BIRTH_MASS_LOSS share.
		mass = mass - BIRTHMASS * (1 + BIRTH_MASS_LOSS);

		char sx = Random.uniform.nextDouble() <= .5? 'M' : 'F'; // determine the sex of newborn
		boolean babyalive = true;// start as living
		int newID = model.getNewID();
		double pSurv = P_NEONATE_SURV;
		if(USE_DENSITY_DEPENDENCE) {
			pSurv *= (1 - (double) model.getLiveWhales() / NEONATE_K);
		}

		/* process is multiplicative and continuous, so probability 
		 * of surviving the year is the product of the probabilities
		 * of surviving each day. Assume 2 days of this survival.
		 * pDie = 1 - (pSurv^t)
		 */

		if(pSurv < 0) {
			pSurv = 0;
		}


		// Turns an annual survival into two days of risk. With pSurv 0.9, pDie is about 0.00058.
		double pDie = 1 - Math.pow(pSurv, 2.0/WhaleModel.DAYS_IN_YEAR);
		// does the baby survive?
		d = Random.uniform.nextDouble();
		if (d < pDie) {
			babyalive = false;
		}
		
		WhaleAgent wBaby;
		if (sx == 'F'){
			wBaby = new FemaleAgent(model, newID, sx, 0, ID, babyalive);
		}
		else{
			wBaby = new MaleAgent(model, newID, sx, 0, ID, babyalive);
		}

		// Registered with the model before its death and its linking, so even a stillborn calf is
		// counted and placed in the matriline.
		model.whaleBorn(wBaby);

		if(!babyalive) {
			model.whaleDied(wBaby);
		}
		addOffspring(wBaby);
		Displayer.addChild(wBaby);

		model.logData("Whale born by " + ID + " BabyID=" + wBaby.getID() + " Mass=" + wBaby.mass + " Pregnancy Cost=" + pregnancyCost);

		// Only the mother's first male calf is flagged first-born; female calves are left unset.
		if(!getHadMaleChild() && sx == 'M'){
			setHadMaleChild(true);
			wBaby.setFirstBornMale(true);
		} else if(sx == 'M'){
			wBaby.setFirstBornMale(false);
		}


	}
	
	/*
	 * Female whale aborts her pregnancy. Invested energy is lost and flags are reset.
	 */
	protected void abortPregnancy() {
		// No-op when not pregnant.
		if(daysToBirth == -1){
			return;
		}
		mass -= fetalMass(DAYSPREGNANCY - daysToBirth) * (1 + PREGNANCY_TISSUE_MASS);
		model.logData("Pregnancy aborted by : " + toString());
		model.recorder.recordAbortion();
		daysToBirth = -1;
		pregnancyCost = 0.0;
	}
	
	/*
	 * Adds a child and whale as child populates a node in the matrilineage.
	 */
	public void addOffspring(WhaleAgent w) {
		children.add(w);
		w.setParent(this);
		w.setParentID(ID);
		mTreeNode.add(w.mTreeNode);
		if(w.isAlive() ) {
			family.whaleBorn(w); 
		}
	
	}
	
	/*
	 * Used for loading data onto a node.
	 */
	public void setAsOffspring(WhaleAgent w) {
		w.setParent(this);
		w.setParentID(ID);
		children.add(w);
		mTreeNode.add(w.mTreeNode);
		
		if(isAlive() && w.isAlive()) {
			family.setAsOffspring(w);	
		}
	
	}
	
	/*
	 * Called once a day. Ages the agent, checks for probabilistic death, updates the pregnancy and mass,
	 * aborts the pregnancy if underweight, and checks for starvation.
	 */
	public void dailyStep(){
		// Order matters: age, survival, pregnancy, mass, abortion, then starvation. The daily
		// intake counters reset only when the whale lives through the day.
		if(!alive) {
			return;
		}
		super.incAge();
		double pSurv;
		try { 
			// A failed lookup gives 0 survival.
			pSurv = model.getFSurv().get(age);
		} catch(Exception e) {
			model.logData("Age exception: age = "+ age);
			pSurv = 0;
		}
		boolean dead = checkDieProbabilistically(pSurv);
		if(dead){
			return;
		}
		updatePregnancy();
		computeNewMass();
		if(daysToBirth > 0 && mass < ABORTION_THRESHOLD * expectedMass()){
			abortPregnancy();
		}
		boolean starved = checkStarveToDeath();
		if(starved){
			return;
		}

		kcalsConsumed = 0;
		milkKgsProduced = 0;
	}

	public double momAttraction() {
		double mu = MU_FEMALE;
		double sigma = SIGMA_FEMALE;
		// Full attraction up to age MU_FEMALE, then a Gaussian falloff; one sigma older gives
		// exp(-0.5), about 0.61.
		if(age <= mu) {
			return 1;
		}
		double val = (age - mu) / sigma;
		val *= val;
		return Math.exp(-1 * val / 2);

	}
	
	public void load() {
		super.load();
		// daysToBirth of 0 also counts, since the birth is still pending.
		if(daysToBirth >= 0){
			pregnancyCost = fetalMass(DAYSPREGNANCY - daysToBirth) * (1 + PREGNANCY_TISSUE_MASS) * WHALE_KCAL_PER_KG/ENERGY_TO_FETUS_EFFICIENCY;
		}
	}
	
}
