import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import uchicago.src.sim.util.Random;

/**  
 * Group
 * 
 * A group of whales, possibly made up of subgroups.
 */
public class Group{
    
    public WhaleMutableTreeNode treeNode;  // link to tree node
    protected ArrayList<WhaleAgent> whales = new ArrayList<WhaleAgent>();
    protected int groupID = -1;
    protected Color color= Color.BLACK;
    public ArrayList<Prey> lastPreyList = new ArrayList<Prey>(); // prey encountered during the last hunt
    public static boolean USE_GREATER = true; // decide joins and splits from the group with the greater energy
    // (otherwise from the one with the smaller energy)
    public static WhaleModel model;
    protected ArrayList<Group> subgroups = new ArrayList<Group>();
    protected Group metagroup;
    public static TreeDisplay gTree;
    
    // Rescaling of join probabilities
    private double energyFloor = 1.0;
    private double energyCeiling = 0.0;
    private static double globalEnergyFloor = 1.0;    
    private static double globalEnergyCeiling = 0.0;    

    public static double PAD_FACTOR = 0.0;
    public static boolean SCALE_ENERGY = false;
    public static boolean GLOBAL_SCALE = false;
    public static boolean OPTIMAL_CHOICE = true;

    // if feedByAge is true, whales are fed in order of age, each up to
    // feedByAgePercentSatiation of its desired food amount per round,
    // instead of sharing each kill in proportion to desire
    private static boolean feedByAge = false;
    private static double feedByAgePercentSatiation = 1.0;

    public Group() {
        groupID = model.getNewID();
        init();
    }
    
    public Group(int groupID) {
        this.groupID = groupID;
        init();
    }
    
    private void init(){
        treeNode = new WhaleMutableTreeNode(this);
        // A group is its own metagroup while it is top-level; any other value means it is nested.
        metagroup = this;
        gTree.addGroup(this);
        model.addGroup(this);
    }
    
    public static boolean getFeedByAge() {
    	return feedByAge;
    }
    
    public static void setFeedByAge(boolean b) {
    	feedByAge = b;
    }
    
    public static double getFeedByAgePercentSatiation() {
    	return feedByAgePercentSatiation;
    }
    
    public static void setFeedByAgePercentSatiation(double d) {
    	feedByAgePercentSatiation = d;
    }
    
    public int getSize(){
        return whales.size();
    }
    
    public int groupsSize(){
        return subgroups.size();
    }
    
    public void setGroupID(int id){
        this.groupID = id;
    }
    
    public Group getMetagroup(){
        return metagroup;
    }
    
    public int getGroupID(){
        return groupID;
    }
    
    public Group getSubgroup(int index){
        return subgroups.get(index);
    }
    
    public int getIndexOfSubgroup(Group g){
        return subgroups.indexOf(g);
    }
    
    public ArrayList<WhaleAgent> getWhales(){
        return whales;
    }
    
    /**
     * The whale is added at every level up to the top group, and only the top group stamps its ID
     * on the whale.
     */
    public void add(WhaleAgent w){
        if(metagroup != this){
            metagroup.add(w);
        }else{
            w.setGroupID(groupID);
        }
        if(!whales.contains(w)){
            whales.add(w);
        }
    }
    
    public void add(ArrayList<WhaleAgent> list){
        Iterator<WhaleAgent> it = list.iterator();  
        while(it.hasNext()){
            WhaleAgent w= it.next();
            add(w);
        }
    }
    
    /**
     * The subgroup's whales are copied into this group and every group above it.
     */
    public void add(Group g){
        if(equals(g) || subgroups.contains(g))
            return;
        
        gTree.addGroup(g,this);
        subgroups.add(g);
        add(g.getWhales());
        g.metagroup = this;
    }
 
    /**
     * The removal is passed upward only if the whale was present at this level.
     */
    public void remove(WhaleAgent w){
        if(!whales.contains(w)){
            return;
        }
        whales.remove(w);
        if(metagroup != this){
            metagroup.remove(w);
        }
    }
    
    public void remove(ArrayList<WhaleAgent> list){
        Iterator<WhaleAgent> it = list.iterator();
        while(it.hasNext()){
            WhaleAgent w= it.next();
            remove(w);
        }
    }

    public void remove(Group g){
        gTree.removeGroup(g);
        remove(g.getWhales());
        subgroups.remove(g);
        // A metagroup with fewer than two subgroups is dissolved.
        if(subgroups.size() < 2){
            collapseMe();
        }
    }
    
    public void linkMeta(){
        gTree.addGroup(this);
        model.addGroup(this);
        metagroup = this;
    }
 
    public void print(){
        print(0);
    }
    
    public void print(int tab){
        for(int i=0; i< tab; i++){
            System.out.print("   ");
        }
        System.out.println("Group: "+groupID);
        Iterator<Group> it = subgroups.iterator();
        while(it.hasNext()){
            Group g = it.next();
            g.print(tab + 1);
        }
    }
 
    /**
     * Each call promotes one subgroup, either to top level or into the parent, then recurses. With
     * none left, the group removes itself.
     */
    public void collapseMe(){
        if(subgroups.size() == 0){
            removeMe();
        }else{
            Group g = subgroups.get(0);
            gTree.removeGroup(g);
            if(metagroup.equals(this)){
                g.linkMeta();
            }else{
                metagroup.add(g);
                // The promoted whales now belong to the parent, so this group must not take them
                // with it when it removes itself there.
                whales.removeAll(g.getWhales());
            }
            subgroups.remove(g);
            collapseMe();
        }
    }
  
    public void removeMe(){
        if(metagroup == this){
            gTree.removeGroup(this);
            model.removeGroup(this);
        }else{
            metagroup.remove(this);
        }
    }
  
    public void splitAll(){
        collapseMe();
    }
  
    public void split(){ //split from container
        if(metagroup == this){
            return;
        }
        
        metagroup.remove(this);
        linkMeta();
    }

    public void splitPartial(){ //split from metagroup container
        if(metagroup == this){
            return;
        }
        if(metagroup.metagroup == metagroup){
            split();
        }else{
            metagroup.remove(this);
            metagroup.metagroup.add(this);
        }
    }
 
    /**
     * Only two top-level groups can join. Both are unregistered and placed under a new metagroup
     * with a fresh ID.
     */
    public void join(Group g){
        if(metagroup == this && g.metagroup == g){
            removeMe();
            g.removeMe();
            
            Group meta = new Group();
            meta.add(this);
            meta.add(g);
        }
    }
    
    @Override
    public String toString(){
        String s = "GroupID: "+groupID+" WhaleIDs: ";
        for(WhaleAgent w: whales){
            s += w.getID()+", ";
        }
        return s;
    }
    
    public double effectiveSize(){
    	double scaleSum = 0;
    	for (WhaleAgent w: whales) scaleSum += w.effectiveSize();
        return scaleSum;
    }
    
    public double totalMass(){
        double total = 0;
        for(WhaleAgent w: whales) if (w.isAlive()) total += w.getMass();
        return total;
    }
    
    public double averageMass(){
        double total = 0;
        for (WhaleAgent w: whales) if (w.isAlive()) total += w.getMass();
        // The divisor counts every whale, alive or not; an empty group gives NaN.
        return total / whales.size();
    }
    
    public void setColor(Color c){
        color = c;
    }
    
    public Color getColor(){
        return color;
    }
    
    protected int ageOldestWhale(){
        int age = -1;
        if (whales.toArray() != null) for(WhaleAgent w: whales){
            int oldest = w.getAge();
            if(oldest > age) age = oldest;
        }
        return age;
    }
     
    /*
     * determines if groups will merge, then calls join()
     */   
    public void meet(Group g){
        // Only top-level groups meet; nested groups never merge here.
        if(metagroup == this && g.metagroup == g){
            double myEnergy = getEnergy();
            double gEnergy = g.getEnergy();
            ArrayList<Group> joinedGroups = new ArrayList<Group>();
            joinedGroups.add(this);
            joinedGroups.add(g);
            double joinProb = 0;
            // no energy on either side: nothing to decide
            if (myEnergy + gEnergy == 0) return;
            
            // The deciding group is the one with greater energy, or with smaller energy if
            // USE_GREATER is off. Ties go to this group.
            if(USE_GREATER){
                if(gEnergy > myEnergy){
                    joinProb = g.computeJoinSplit(joinedGroups, gEnergy); 
                } else {
                    joinProb = computeJoinSplit(joinedGroups, myEnergy); 
                }
            } else {
                if (gEnergy < myEnergy) {
                    joinProb = g.computeJoinSplit(joinedGroups, gEnergy); 
                } else {
                    joinProb = computeJoinSplit(joinedGroups, myEnergy); 
                }
            }
            // Unscaled, joinProb exceeds 0.5 exactly when the joined energy beats the decider's
            // own. For example, own 2 and joined 6 gives 6/8 = 0.75, so the groups join.
            if(OPTIMAL_CHOICE){
                if(joinProb > .5){
                    join(g);
                }
                return;
            }
            
            double stayProb = Random.uniform.nextDouble();
            if (joinProb > stayProb)
                join(g);
            
            return;	
        }
    }
    
    private double computeJoinSplit(ArrayList<Group> groups, double myEnergy) {
        // The joined energy uses the decider's own last prey list for every group.
        double joinEnergy = Group.getJoinedEnergy(groups, 
                                                  this.lastPreyList);
        // The result is 0.5 when joining neither gains nor loses energy per kg.
        double joinProb = joinEnergy/(myEnergy+joinEnergy);
        joinProb = scale(joinProb);
        return joinProb;
    }
    
    
    
    /**
     * The value is rescaled against the running floor and ceiling seen so far, padded on both
     * sides by PAD_FACTOR. For example, floor 0.2, ceiling 0.8 and PAD_FACTOR 0.1 map 0.5 to 0.5,
     * and 0.8 to 0.66/0.72, about 0.92.
     */
    private double scale(double prob){
    	if (!SCALE_ENERGY) return prob;
    	double energyCeiling;
    	double energyFloor;
        if (GLOBAL_SCALE){
            if (prob > globalEnergyCeiling) globalEnergyCeiling = prob;
            if (prob <= globalEnergyFloor) globalEnergyFloor = prob;	
            energyCeiling = globalEnergyCeiling;
            energyFloor = globalEnergyFloor;
            } else {
            	if (prob > this.energyCeiling) this.energyCeiling = prob;
            	if (prob < this.energyFloor) this.energyFloor = prob;	
            	energyCeiling = this.energyCeiling;
            	energyFloor = this.energyFloor;
            	}
        double range = energyCeiling - energyFloor;
        double factor = range * PAD_FACTOR;
        prob -= energyFloor;
        prob += factor;
        factor += range + factor;
        return prob / factor;
    }
    
    
    /**
     * counts interactions, then checks split or don't and acts accordingly
     */
    public void dailyStep(){
        for(WhaleAgent w: whales) w.incrementInteractions(whales);
        evalSplit();
    }
    
    /**
     * Decides whether this group breaks up into its subgroups
     */
    private void evalSplit() {
        if (subgroups.size() < 2) return;   
        // This draw is discarded, but it advances the shared generator, so removing it changes
        // every later random value for a given seed.
        Random.uniform.nextDouble();
        ArrayList<Double> energies = new ArrayList<Double>();
        for (Group g: subgroups) energies.add(g.getEnergy());
        int index = 0; //min or max energy, depending on USE_GREATER
        if (USE_GREATER) index = getLargestEnergyIndex(energies);
        else index = getSmallestEnergyIndex(energies);
        // dontSplit is the chance of staying together. It comes from the strongest or weakest
        // subgroup's energy against the energy of all of them together.
        double dontSplit = computeJoinSplit(subgroups, energies.get(index).doubleValue());
        if(OPTIMAL_CHOICE){
           if(dontSplit < .5){
               splitAll();
               }
        return;
        }
        double split = Random.uniform.nextDouble();
        if(split > dontSplit){
              splitAll();
            }
    }
    
    /**
     * computes the prey mass reachable by the group, weighted by
     * # of prey and vulnerability
     * @return energy available per kg biomass
     */
    public double getEnergy(){
        // This is the prey mass reachable at the group's effective size, per kg of living whale
        // mass. It is 0 if the last hunt found no prey.
        double numerator = 0;
        double effectiveSize = effectiveSize();
        for(Prey p: lastPreyList)
            numerator += p.getNumPrey() * p.getAverageMass() * p.getVulnerability(effectiveSize);
        return numerator/totalMass();
    }
    
    /**
     * computes the prey mass reachable by the group, weighted by
     * # of prey and vulnerability
     * @return energy available per kg biomass
     */
    public double getEnergy(boolean print) {
       double numerator = 0;
       double effectiveSize = effectiveSize();
       for (Prey p: lastPreyList)
            numerator += p.getNumPrey() * p.getAverageMass() * p.getVulnerability(effectiveSize);
       return numerator / totalMass();
       }
    
    /**
     * computes the same energy for the given groups as if they were joined,
     * using their combined effective size and mass
     * @return energy available per kg biomass
     */
    public static double getJoinedEnergy(ArrayList<Group> groups, 
                                         ArrayList<Prey> pastPreyList) {
		double joinedEffectiveSize = 0;
		double joinedMass = 0;
		for (Group g: groups) {
		    joinedEffectiveSize += g.effectiveSize();
		    joinedMass += g.totalMass();
		}
		double joinedNumerator = 0;
		// The prey list comes from the caller, so every group is evaluated against the same past
		// hunt.
		for(Prey p: pastPreyList)
		joinedNumerator += p.getNumPrey() * p.getAverageMass() 
		                    * p.getVulnerability(joinedEffectiveSize);
		return joinedNumerator / joinedMass;
		}
    
    
    
    /**
     * Returns index of the greatest energy
     * @return index of the greatest energy
     */
    public int getLargestEnergyIndex(ArrayList<Double> energies) {
        // Ties keep the first index, and an empty list gives 0.
        double largest = -5;
        int index = 0;
        for(int i=0; i<energies.size(); i++){
            if (energies.get(i).doubleValue() > largest){
                largest = energies.get(i).doubleValue();
                index = i;
            }
        }
        return index;
    }
    
    /**
     * Returns index of the smallest energy
     * @return index of the smallest energy
     */
    public int getSmallestEnergyIndex(ArrayList<Double> energies) {
        double smallest = 10000;
        int index = 0;
        for(int i=0; i<energies.size(); i++){
            if (energies.get(i).doubleValue() < smallest){
                smallest = energies.get(i).doubleValue();
                index = i;
                }
             }
          return index;
    }
    
    /**
     * Whale algorithm for hunting and eating
     */
    public void HuntAndEat(ArrayList<Prey> preyList){
    	lastPreyList.clear();
        ArrayList<Double> desiredKg = new ArrayList<Double>();
        ArrayList<Double> eatenKg = new ArrayList<Double>();
    	ArrayList<Integer> numEncountered = new ArrayList<Integer>();   
        double totalDesired = 0;
        int totalNumEncountered = 0;
        int totalNumLeft = 0;
        double effectiveGroupSize = effectiveSize();
        
        // sort whales by age
        for (int i=0; i<whales.size()-1; i++) for (int j = i+1; j<whales.size(); j++) {
			int ageJ = whales.get(j).age*WhaleModel.DAYS_IN_YEAR + whales.get(j).days;
			int ageI = whales.get(i).age*WhaleModel.DAYS_IN_YEAR + whales.get(i).days;
			if (ageJ < ageI) {
				WhaleAgent temp = whales.get(i);
				whales.set(i, whales.get(j));
				whales.set(j, temp);
			}
		}
        
        // find each animal's desired intake
        for(WhaleAgent w: whales) {
        	double kgs = w.desiredFoodKgs();
                // A nursing whale gets part of its food from the
                // mother's milk, so its desired solid food is reduced
                // by that share
                if (w.isNursing()) kgs -= kgs*w.foodPercentFromMilk();
        	desiredKg.add(kgs);
        	eatenKg.add(0.0);
        }

        // find available prey in each region
        for(Prey p: preyList) {
        	p.resetNumKilledToday();
            double vuln=p.getVulnerability(effectiveGroupSize);
            double avePreyEncountered = p.getEncounterRate()*p.getNumPrey();
            // The number encountered is a Poisson draw with mean encounterRate times numPrey. Each
            // encountered prey is catchable with probability vuln.
            Random.createPoisson(avePreyEncountered);
            int numPreyEncountered = Random.poisson.nextInt(); // Poisson deviate
           	int numCanCatch = 0;
           	for (int i=0; i<numPreyEncountered; ++i)
           		if (Random.uniform.nextDouble() < vuln) numCanCatch++;
           	numEncountered.add(numCanCatch); 
           	if(numPreyEncountered>0) {  // only store if has animals
           	    // The stored copy records prey encountered, not prey catchable; getEnergy later
           	    // reads these counts.
           	    lastPreyList.add(new Prey(p, numPreyEncountered));
           	}
           	totalNumEncountered += numCanCatch;
         }
        totalNumLeft = totalNumEncountered;
    
        // sort region info by decreasing number of catchable prey
        for (int i=0; i<numEncountered.size()-1; ++i) 
			for (int j=i+1; j<numEncountered.size(); ++j) {
				if (numEncountered.get(j) > numEncountered.get(i)) {
					int ii = numEncountered.get(i);
					numEncountered.set(i, numEncountered.get(j));
					numEncountered.set(j, ii);
					Prey swapPrey = preyList.get(i);
					preyList.set(i,preyList.get(j));
					preyList.set(j,swapPrey);
				}
			}
		// choose prey from available regions and feed. 
		// The assumption is that if alone, a whale would encounter prey 
		// randomly. Therefore no preference for the individuals with highest
		// desired acquisition
		for (int i=0; i<totalNumEncountered; i++) {
			totalDesired = 0;
			for (Double d : desiredKg) totalDesired += d;
			if (totalDesired <= 0) break; // everyone is full
			
			// pick the prey region to eat from
			int pickone = Random.uniform.nextIntFromTo(1,totalNumLeft);
			int j = 0;
			boolean done = false;
			int count = 0;
			while (j<numEncountered.size() && !done) {
				count += numEncountered.get(j);
				if (count >= pickone) done = true;
				else j++;
			}
			if (j == preyList.size()) j--; // safety bug check
			numEncountered.set(j,numEncountered.get(j)-1);
			totalNumLeft--;
			Prey p = preyList.get(j);
			p.preyKilled(whales.size());  
			double kgKilled = p.getAverageMass();
			double kgAvailable = kgKilled;
			
			// share the kill in proportion to each whale's remaining desire
			if (!feedByAge) {
				for (int k=0; k<desiredKg.size(); k++) {
					double desired = desiredKg.get(k);
					double eaten = 0;
					WhaleAgent w = whales.get(k);
					if (desired > 0) {
						// After each whale, both the remaining desire and the remaining kg shrink,
						// so the rest of the kill is re-divided among later whales. For example, a
						// 100 kg kill with desires 30 and 90 gives 25, then 75.
						double avail = (desired/totalDesired)*kgAvailable;
						if (desired <= avail) {
							eaten = desired;
							desiredKg.set(k,0.0);
						} else {
							eaten = avail;
							desiredKg.set(k,desired-eaten);
						}
						totalDesired -= desired;
						kgAvailable -= eaten;
						eatenKg.set(k,eatenKg.get(k) + eaten);
						w.consumeFood(eaten,p.getKcalPerGram(),WhaleAgent.PREY_TO_ENERGY_EFFICIENCY);
					
						// update age-specific consumption used for the prey's survival
						int aliveByAgeClass = WhaleAgent.aliveByAgeClass[w.getAgeClass()];
						// This guards the divisions below against a zero kill mass or an empty age
						// class.
						if (kgKilled != 0 && aliveByAgeClass != 0) {
							p.eatenByAgeClass[w.getAgeClass()] += (eaten/kgKilled)/aliveByAgeClass;
							p.eatenByAgeClassSq[w.getAgeClass()] += Math.pow((eaten/kgKilled)/aliveByAgeClass, 2);
							// p.eatenByAgeClassN counts how many individuals of an age-class
							// took part in eating prey
							p.eatenByAgeClassN[w.getAgeClass()]++;	
						}
					}
				}
			} else {
				boolean someoneAte = true;
				// eatenKg is reset for each kill so that the age-class totals below count only
				// this kill.
				for(int k=0; k<eatenKg.size(); k++) eatenKg.set(k,0.0);
				int k;
				// Whales eat youngest first, in repeated rounds, until under 0.01 kg remains or
				// nobody is still hungry.
				while (kgAvailable > 0.01 && someoneAte) {
					someoneAte = false;
					for(k=0; k<whales.size(); k++) {
						double desired = desiredKg.get(k);
						if (desired > 0 && kgAvailable > 0.01) {
							double eaten = 0;
							WhaleAgent w = whales.get(k);
							someoneAte = true;
							double maxToFeed = desired*feedByAgePercentSatiation;
							// A desire under 2 kg is eaten in full instead of as a fraction, which
							// avoids endless tiny portions.
							if(desired<2) maxToFeed = desired; // nearly full: eat all that is left
							if (maxToFeed <= kgAvailable) {
								eaten = maxToFeed;
								desiredKg.set(k,desired-eaten);
							}
							else {  // eat all there is
								eaten = kgAvailable;
								desiredKg.set(k,desired-eaten);
							}
							kgAvailable -= eaten;
							eatenKg.set(k, eatenKg.get(k) + eaten);
							w.consumeFood(eaten,p.getKcalPerGram(),WhaleAgent.PREY_TO_ENERGY_EFFICIENCY);
						}
					}
				}
				// for whales
				for(k=0; k<whales.size(); k++) {
					WhaleAgent w = whales.get(k);
					double eaten = eatenKg.get(k);
					if (eaten > 0) {
						int aliveByAgeClass = WhaleAgent.aliveByAgeClass[w.getAgeClass()];
						if (kgKilled != 0 && aliveByAgeClass != 0) {
							p.eatenByAgeClass[w.getAgeClass()] += (eaten/kgKilled)/aliveByAgeClass;
							p.eatenByAgeClassSq[w.getAgeClass()] += Math.pow((eaten/kgKilled)/aliveByAgeClass, 2);
							p.eatenByAgeClassN[w.getAgeClass()]++;	
						}
					}
				}
			}   // feedByAge
		}  // while prey to eat    
	}
    
} // end class Group
