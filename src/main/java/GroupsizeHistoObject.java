import java.util.Collection;
import java.util.HashMap;

/**
 * 
 * this class maintains an integer portrayal for the group size histogram chart
 * 
 */

public class GroupsizeHistoObject {
    
    private HashMap<Integer,Group> groupMap;
    private int index;
    
    public GroupsizeHistoObject(HashMap<Integer,Group> groupMap, int index) {
        this.groupMap = groupMap;
        this.index = index;
    }
    
    /**
     * index is a position in the map's value iteration order, not a group ID. Positions past the
     * end report size 0.
     */
    public int getSize() {
        Collection<Group> coll = groupMap.values();
        Object[] groups = coll.toArray();
        if (index >= groups.length) return 0;
        Group g = (Group)groups[index];
        return g.getSize();
    }

}  //  end class GroupsizeHistoObject
