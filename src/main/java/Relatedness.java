//A class to store whales' relatedness to one another
public class Relatedness {

	private WhaleAgent w;
	/**
	 * Relatedness coefficient toward w; it starts at 0 with no whale.
	 */
	private double r;
	public Relatedness()  {
		w = null;
		r = 0;
	}
	
	/**
	 * Pairs a whale with its relatedness value.
	 */
	public Relatedness(WhaleAgent w, double relatedness) {
		this.w= w;
		this.r= relatedness;
	}
	
	public WhaleAgent getWhale() {
		return w;
	}
	
	public void setWhale(WhaleAgent w) {
		this.w = w;
	}
	
	public double getRelatedness() {
		return r;
	}
	
	public void setRelatedness(double relatedness) {
		this.r = relatedness;
	}
	
}
