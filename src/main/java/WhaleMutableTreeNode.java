/*
 * Wraps a group, whale or label string in a Swing tree node; toString picks the displayed text by
 * the wrapped object's type.
 */
import javax.swing.tree.DefaultMutableTreeNode;

public class WhaleMutableTreeNode extends DefaultMutableTreeNode {
	
	private Object data;
	
	public WhaleMutableTreeNode(Group d){
		data = d;
	}
	
	public WhaleMutableTreeNode(WhaleAgent d){
		data = d;
	}
	
	public WhaleMutableTreeNode(String d){
		data = d;
	}
	
	public Object getData(){
		return data;
	}

	public String toString(){
		if (this.data instanceof Group){
			// Family groups get a label without the subgroup count.
			if (this.data instanceof Familygroup){
				Familygroup g = (Familygroup)data;
				return "Family " + g.getGroupID() + ", " + g.getSize() + " whales";
			} else {
				Group g = (Group)data;
				return "Group " + g.getGroupID() + ", " + g.groupsSize() + " subgroups, " + g.getSize() + " whales";
			}
		} else if (this.data instanceof WhaleAgent){
			WhaleAgent w = (WhaleAgent)this.data;
			// Gives labels like "F12 Alive (P)"; the (P) mark shows only when getDaysToBirth
			// returns 0 or more.
			return w.getSex() + "" + w.getID() + (w.isAlive() ? " Alive" : " Dead") + (w.getDaysToBirth()>-1 ? " (P)" : "");
		} else if (this.data instanceof String){
			return (String)this.data;
		} else {
			return "Unknown Node Type";
		}
	}
}
