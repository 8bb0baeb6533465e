import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import uchicago.src.sim.util.Random;

	public class WhaleTracker{	  
	  
	  private HashMap<Integer,WhaleAgent> agentMap = new HashMap<Integer,WhaleAgent>();
	  public ArrayList<WhaleAgent> newWhales = new ArrayList<WhaleAgent>();
	  private HashMap<Integer, Group> groupMap = new HashMap<Integer, Group>();  
	  
	  private ArrayList<GroupsizeHistoObject> groupList = new ArrayList<GroupsizeHistoObject>();
	  /**
	   * Static, so the value is shared by every tracker and survives resetModelData().
	   */
	  private static double GROUPMEETPROB = 0.3; // prob. groups meet/interact during dailyStep
	  private static double JOINRANDOMGROUP = 0.1; // prob. that a group joins a random group
	  
	  private ArrayList<WhaleAgent> newborn = new ArrayList<WhaleAgent>();
	  private ArrayList<WhaleAgent> dead = new ArrayList<WhaleAgent>();
	  
	  private ArrayList<Group> newgroups = new ArrayList<Group>();
	  private ArrayList<Group> oldgroups = new ArrayList<Group>();
	  
	  private int numLiveWhales = 0;
	  public int tick;
	  public boolean print;
		
			public int getPreyListSize() {
			    return Prey.preyList.size();
			  }

			  public Prey getFromPreyList(int i) {
			    return Prey.preyList.get(i);
			  }
			  
			/**
			 * Gets the static double, GROUPMEETPROB, 
			 * which is the probability of two groups doing
			 * something together during a dailyStep
			 */
			public static double getGroupMeetProb() {
				return GROUPMEETPROB;
			}

			/**
			 * Sets the GROUPMEETPROB
			 * 
			 * @param gp value to set to.
			 */
			public static void setGroupMeetProb(double gp) {
				GROUPMEETPROB = gp;
			}	
			
			/**
			 * Gets the static double, JOINRANDOMGROUP, 
			 * which is the probability of interacting with a
			 * randomly selected group during a dailyStep
			 */
			public static double getJoinRandomGroupProb() {
				return JOINRANDOMGROUP;
			}
			
			/**
			 * Sets the JOINRANDOMGROUP
			 * 
			 * @param jrg value to set to.
			 */
			public static void setJoinRandomGroupProb(double jrg) {
				JOINRANDOMGROUP = jrg;
			}
			
			/**
			 * Creates an ArrayList of all WhaleAgent agents.
			 * 
			 * @return list of current whaleAgent agents
			 */
			public ArrayList<WhaleAgent> getAgentList() {
			    ArrayList<WhaleAgent> list = new ArrayList<WhaleAgent>();
			    for (WhaleAgent w : agentMap.values())
			      list.add(w);

			    return list;
			  }
			
			/**
			 * Gets the number of agents in the simulation.
			 * This includes non-alive as well as alive ones.
			 */
			public int getAgentListSize() {
			    return agentMap.size();
			  }
			
			/**
			 * Gets the agentMap, containing WhaleAgent
			 * agents
			 */
			public HashMap<Integer, WhaleAgent> getAgentMap() {
				return agentMap;
			}

			/**
			 * Sets the agentMap variable to the HashMap 
			 * of WhaleAgent agents specified by agentMap
			 * 
			 * @param agentMap to set the agentMap to.
			 */
			public void setAgentMap(HashMap<Integer, WhaleAgent> agentMap) {
				this.agentMap = agentMap;
			}
			
			/**
			 * Gets the groupMap
			 */
			public HashMap<Integer, Group> getGroupMap() {
				return groupMap;
			}

			/**
			 * Gets the groupList
			 */
			public ArrayList<GroupsizeHistoObject> getGroupList() {
				return groupList;
			}

			  public int getNumLiveAgents() {
			    int tot = 0;
			    for (WhaleAgent w : agentMap.values()) {

			      if (w.isAlive())
			        tot += 1;
			    }

			    return tot;
			  }

			  public int getPreyPopulation() {
			    int num = 0;
			    for (Prey p : Prey.preyList)
			      num += p.getNumPrey();
			    return num;
			  }

			  public int getPreyKilled() {
			    int num = 0;
			    for (Prey p : Prey.preyList)
			      num += p.getNumKilled();
			    return num;
			  }


			  public void whaleBorn(WhaleAgent wBaby) {
			    this.numLiveWhales++;
			    this.newborn.add(wBaby);
			  }

			  /**
			   * A whale that is born and dies before postStep() is only dropped from newborn and
			   * never enters agentMap.
			   */
			  public void whaleDied(WhaleAgent w) {
			    numLiveWhales--;
			    if (newborn.contains(w)) {
			      newborn.remove(w);
			    } else
			      dead.add(w);

			    // Live whales forget the dead whale, so its ID no longer weights group choice.
			    for (WhaleAgent whale : agentMap.values()) {
			      if (whale.isAlive())
			        whale.removeInteractions(w.getID());
			    }

			  }

			  public double totalMass() {
			    double total = 0;
			    for (WhaleAgent w : agentMap.values()) {
			      if (w.isAlive())
			        total += w.getMass();
			    }
			    return total;
			  }

			  public double averageMass() {
			    double total = 0;
			    for (WhaleAgent w : agentMap.values()) {
			      if (w.isAlive())
			        total += w.getMass();
			    }
			    // Divides by the live whales summed, not by the counter, which also holds newborns
			    // not yet in agentMap. With no live whales this gives NaN.
			    return total / getNumAlive();
			  }

			  public WhaleAgent findAgentGivenID(int ID) {
			    return agentMap.get(ID);
			  }

			  public void addToPreyList(Prey p) {
			    Prey.preyList.add(p);
			  }

			  public void savePopulation(PrintWriter outData) throws Exception {
			    for (WhaleAgent w : agentMap.values()) {
			      w.save(outData);
			    }
			  }

			  public double getAveGroupSize() {
			    int count = 0;
			    int total = 0;
			    for (Group g : groupMap.values()) {
			      count++;
			      total += g.getWhales().size();
			    }
			    // With no groups this is 0/0, which gives NaN.
			    return (double) total / (double) count;
			  }
			  
			  /**
			   * Kept by whaleBorn, whaleDied and incNumLiveWhales. Newborns are counted here
			   * before postStep() puts them into agentMap, so this can differ from getNumAlive().
			   */
			  public int getNumLiveWhales() {
				    return numLiveWhales;
			  }
			  
			  public int getNumAlive() {
				    int tot = 0;
				    for (WhaleAgent w : agentMap.values()) {
				      if (w.isAlive())
				        tot += 1;
				    }

				    return tot;
				  }

				  public void incNumLiveWhales() {
				    numLiveWhales++;
				  }
				  
				  public void resetModelData() {
					    agentMap = new HashMap<Integer, WhaleAgent>();
					    groupMap = new HashMap<Integer, Group>();
					    groupList = new ArrayList<GroupsizeHistoObject>();
					    Prey.reset();
					    numLiveWhales = 0;
				 
					    // Indices 0 to 4 cover the five age classes.
					    for(int i=0; i < WhaleAgent.AGE_CLASSES; i++){  // reset age categories
					    	WhaleAgent.aliveByAgeClass[i] = 0;
					    	WhaleAgent.aliveByAgeClassM[i] = 0;
					    	WhaleAgent.aliveByAgeClassF[i] = 0;
					    }
				  }

				  private void buildModel() {
				  }
				  		  

				/**
				 * Sets up the device to keep track of each group's size
				 */
				public void setupGroupList(int size) {
					for(int i=0; i < size; i++){  
						groupList.add(new GroupsizeHistoObject(groupMap, i));
					}
				}
	  
			  
	/**
	 * Checks through all agents to find the oldest 
	 * male for each female, then update flags.
	 */
	public void flagFirstBornMales(){
		 for(WhaleAgent w : agentMap.values()) {
			  if(w.getSex() == 'F') { // female
			    // get oldest son
				WhaleAgent oldest = null;
				int oldestAge = 0;
				for(WhaleAgent chld : w.getOffspring()){
					if(chld.getSex() == 'M')
						if(chld.getAge() > oldestAge){
							oldestAge = chld.getAge();
							oldest = chld;
						}
				}
				if(oldest != null){
					oldest.setFirstBornMale(true);
					w.setHadMaleChild(true);
				}
			  }
		  }
	}

	/**
	 *  Updates the foraging area prey populations
	 */
	public void updatePreyPopulations(){
		for (Prey p : Prey.preyList) {
		      p.dailyStep();
		 }
	}
			  
	public void addNewWhale(WhaleAgent w) {
		newWhales.add(w);
	}
	

	  
	/**
	 * Makes a list of newly created groups so that they can be
	 * safely added.
	 * 
	 * @param g, newly formed group to add to newgroup list.
	 */
	public void addGroup(Group g){
		if(!oldgroups.contains(g)) {
			newgroups.add(g);
		}
		else {
			oldgroups.remove(g);
		}
	}
	
	/**
	 * Makes a list of groups to be removed, not yet taking
	 * them off the HashMap of groups
	 * @param g
	 */
	public void removeGroup(Group g){
		if(!newgroups.contains(g))
		{
			oldgroups.add(g);
		}
		else
			newgroups.remove(g);
	}

	
	/**
	 * Updates the HashMap of groups
	 */
	public void updateGroups(){
		for(Group g : newgroups)
			groupMap.put(g.getGroupID(), g);
		newgroups.clear();
		
		for (Group g : oldgroups)
			groupMap.remove(g.getGroupID());
		
		oldgroups.clear();
	}
	
	
	/**
	 * prints the groups in the groupMap
	 * for debugging.
	 */
	private void print() {
		for (Group g : groupMap.values())
	    {
	        g.print();
	    }	
	}
	
	public void step() {
	    tick++;

	    for (WhaleAgent a : agentMap.values())
	    {
	        if (a.isNursing())
	        {
	        	a.nurse();
	        	Displayer.updateWhale(a);
	        }
	    }

	    for (Group g : groupMap.values())
	    {
	        // Each group gets its own copy of the prey list, so changes to Prey.preyList during
	        // hunting do not affect that group's iteration.
	        g.HuntAndEat(new ArrayList<Prey>(Prey.preyList));
	        g.dailyStep();
	    }
	    updateGroups();
	    if (print)
	    {
	    	System.out.println("TICK " + tick);
	    	print();
	    	// Clearing the flag means each request prints only one dump, at the first check point
	    	// reached.
	    	print = false;
	    }
	    

	    for (WhaleAgent a : agentMap.values())
	    {
	        a.dailyStep();
	        Displayer.updateWhale(a);
	    }
	    updateGroups();
	    if (print)
	    {
	    	System.out.println("TICK " + tick);
	    	print();
	    	print = false;
	    }
	    
	    // now, however groups will interact is determined here
	    for(Group g : groupMap.values())
	    {
	    	double d = Random.uniform.nextDouble();
	    	// With a single group there is no one to meet, so no draw leads to a lookup.
	    	if(d < GROUPMEETPROB && groupMap.size() > 1)
	    	{
	    		// get groupID to interact with
	    		int otherGroupID= getGroupIDtoInteract(g);
	    		Group otherGroup = groupMap.get(otherGroupID);
	    		if (otherGroup == null)
	    		{
	    			if (print)
	    				System.out.println("No other groups found to join");
	    		}
	    		else {
	    			otherGroup.meet(g);
	    		}

	    	}

	    }
	    updateGroups();
	    if (print)
	    {
	    	System.out.println("TICK " + tick);
	    	print();
	    	print = false;
	    }
		  

	}
	
	/**
	 * Births and deaths are queued during step() and applied here, so agentMap is not changed
	 * while step() iterates over it.
	 */
	public void postStep() {
	    // resolve added & removed agents
	    for (WhaleAgent w : newborn) {
	      agentMap.put(w.getID(), w);
	    }
	    newborn.clear();

	    for (WhaleAgent w : dead) {
	      agentMap.remove(w.getID());
	    }
	    dead.clear();
	}

	/**
	 * Picks a group for g to meet, weighted by how often g's members have interacted with whales
	 * now in other groups. Interactions with whales missing from agentMap, in g itself, or in a
	 * group missing from groupMap are ignored. Returns -1 if no group is picked.
	 */
	public int getGroupIDtoInteract(Group g)
	{
		HashMap<Integer, Integer> grpFreqMap = new HashMap<Integer, Integer>();
		int totalFreq = 0;
		for (WhaleAgent w : g.whales)
		{
			HashMap<Integer, Integer> interactionMap = w.getInteractions();
			if (interactionMap.size() > 0)
			{
				for (Integer whaleID : interactionMap.keySet()) {
					int freq = interactionMap.get(whaleID);
					WhaleAgent whle = findAgentGivenID(whaleID);
					if (whle != null)
					{
						int groupID = whle.getGroupID();
						if (groupID != g.groupID && groupMap.get(groupID) != null)
						{
							if (grpFreqMap.get(groupID) == null)
							{
								grpFreqMap.put(groupID, freq);
								totalFreq += freq;
							}
							else {
								int currentInteractions = grpFreqMap.get(groupID);
								grpFreqMap.put(groupID, freq + currentInteractions);
								totalFreq += freq;
							}
						}
					}
					else if (print)
						System.out.println("Error?  Null whale?");
					
				}
			}
			
		}
		
		/***
		 * With probability, JOINRANDOMGROUP, the group will join a random group
		 */
		
		double joinRandom = Random.uniform.nextDouble();

		// The random branch assumes at least one other group exists; step() only calls this when
		// groupMap holds more than one group.
		if(grpFreqMap.size() == 0 || joinRandom < JOINRANDOMGROUP)
		{
			ArrayList<Integer> aryGroupIDs = new ArrayList<Integer>();
			for(Group gOther : groupMap.values())
			{
				if (g != gOther)
				{
					aryGroupIDs.add(gOther.getGroupID());
				}
			}
			// nextIntFromTo includes both ends, so the last valid index is size - 1.
			int rndGroupIndex = Random.uniform.nextIntFromTo(0, aryGroupIDs.size() - 1);
			return aryGroupIDs.get(rndGroupIndex);
		}
		
		/***
		 * Otherwise, pick a group weighted by interaction frequency.
		 */
		double d = Random.uniform.nextDouble();

		
		double p=0;
		// Cumulative walk over the weights. With frequencies 3 and 1 (total 4), d < 0.75 picks the
		// first group and d from 0.75 to 1 picks the second. Rounding can leave the final p just
		// under 1, and then -1 is returned.
		for(Integer groupID : grpFreqMap.keySet() )
		{
			int freq = grpFreqMap.get(groupID);
			p += (double) freq / (double) totalFreq;
			if (d < p) {
				return groupID.intValue();
			}
		}
		
		return -1;
	}
	}
