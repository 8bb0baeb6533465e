import java.util.ArrayList;

import uchicago.src.sim.util.Random;

public class MaleAgent extends WhaleAgent  {
		

	//probability that a male will leave the group if there are older males in the group
	public static final double PROB_LEAVE_IF_OLDER_MALE_SIBLING = .3;
	
	public MaleAgent(WhaleModel model,
			int ID,char sex,int age, int parentID, boolean alive) {
		// The sex argument is ignored; a male is always created with 'M'.
		super(model, ID, 'M', age, parentID, alive);
		
		
	}
	public MaleAgent(WhaleModel model) {
		super(model);
		sex = 'M';
	}
	@Override
	protected void incAliveByAgeClass(int ageClass) {
		super.incAliveByAgeClass(ageClass);
		// The base tally is updated first, then the male-only tally for the same age class, so the
		// two stay in step.
		aliveByAgeClassM[ageClass]++;
		
	}
	@Override
	protected void decAliveByAgeClass(int ageClass) {
		super.decAliveByAgeClass(ageClass);
		aliveByAgeClassM[ageClass]--;
		
	}
	@Override
	public void dailyStep() {
		super.dailyStep();
		
		//do this if whale is alive, not the first male in the group, and is old enough to leave the group
		if(alive && !firstBornMale && age >= LEAVE_GROUP_IF_OLDER_MALE) {
			// Only whether this sum is above zero matters, so one older male is enough to trigger
			// leaving.
			int olderWhalesAgeDifference = 0;
		
			//get the list of relatives
			ArrayList<WhaleAgent> fam = family.getWhales();
			
			//determine the age difference (in years) between this whale and all older male whales
			for(WhaleAgent w : fam) {
				if(w.getSex() == 'M' && w.getAge() > age)
					olderWhalesAgeDifference += w.getAge()-age;
			}
			
			//if there are older males, leave the group with a fixed probability
			if(olderWhalesAgeDifference > 0) {
				// This draw is repeated every day the conditions hold, so the chance of staying
				// compounds: about 0.7^n after n days.
				double leave = Random.uniform.nextDouble(); 
				if(leave < PROB_LEAVE_IF_OLDER_MALE_SIBLING) {				
					family.leaveGroup(this);
				}	
			}
		}		
	}
	//formula for each agent's mass, given its age in days
	@Override
	public double expectedMass() {		
		
		// Uses 365-day years; age 2 with 10 extra days gives 740.
		int ageInDays = age * WhaleModel.DAYS_IN_YEAR + days;

		// Equals BIRTHMASS at 0 days and rises toward MALE_MAX_MASS as age grows.
		double maxmass = MALE_MAX_MASS - (MALE_MAX_MASS - BIRTHMASS) * Math.exp(-MALE_VON_BERT * ageInDays);
		return maxmass;
	}
}
