/*
 * Supplies a chart sequence with the mean number of whales per group, read from a shared map at
 * each call.
 */
import java.util.HashMap;

import uchicago.src.sim.analysis.Sequence;

/** 
 * Average number of whales per group
 */
public class GroupSizeSequence implements Sequence {

	private HashMap<Integer,Group> groupMap;
	
	GroupSizeSequence(HashMap<Integer,Group> groupMap) {
		this.groupMap = groupMap;
	}
	
	public double getSValue() {
		int count = 0;
		int total = 0;
		for (Group g : groupMap.values()) {
			count++;
			total += g.getWhales().size();
		}
		// An empty map makes both count and total zero, which gives NaN.
		return (double) total / count;
	}
	
}
