/*
 * Keeps a matrilineal family group with a head whale and mirrors each membership change into the
 * shared gTree. Births, deaths and departures move whales between families: a calf whose mother is
 * not the head takes her into a new family, and a head's death can pass headship on and send males
 * away.
 */
import java.util.ArrayList;

public class Familygroup extends Group {

	WhaleAgent head;

	public Familygroup(WhaleAgent w) {
		head = w;
		add(w);
	}

	/**
	 * When the head dies, the oldest non-male member becomes head, with the first one found
	 * winning ties, and each male leaves into a family of his own.
	 */
	public void whaleDied(WhaleAgent g) {
		gTree.removeWhale(g);
		super.remove(g);
		ArrayList<WhaleAgent> males = new ArrayList<WhaleAgent>();
		if(g.equals(head) && whales.size()!= 0) {
			int age = -1;
			for(WhaleAgent w: whales) {
				if(w.getSex() == 'M') {
					males.add(w);
				} else if(w.getAge() > age) {
					age = w.getAge();
					head = w;
				}
			}
			for(WhaleAgent w: males) {
				leaveGroup(w);
			}
		}

		if (whales.size() == 0) {
			removeMe();
		}
	}

	public void whaleBorn(WhaleAgent w) {
		if(!w.parent.equals(head)) {
			remove(w.parent);
			
			gTree.removeWhale(w.parent);
			w.parent.family = new Familygroup(w.parent);
			w.parent.family.add(w);
			if(metagroup != this) {

			}		
		} else {
			add(w);
		}
	}

	public void add(WhaleAgent w) {
		w.family = this;
		
		gTree.addWhale(w, this);
		super.add(w);
	}

	public void setAsOffspring(WhaleAgent w) {
		if(head.isAlive() && w.isAlive() && w.family.getSize() == 1) {
			w.family.removeMe();
			whaleBorn(w);		
		}
	}

	public void print() {
		print(0);
	}

	public void print(int tab) {
		for(int i = 0; i< tab; i++) {
			System.out.print("   ");
		}
		System.out.print("Family: " + groupID + ": Whales: ");
		for(WhaleAgent g: whales) {
			System.out.print(g.getID()+", ");
		}
		System.out.println();
	}

	public void leaveGroup(WhaleAgent w) {
		
		gTree.removeWhale(w);
		super.remove(w);
		w.family = new Familygroup(w);

	}

}
