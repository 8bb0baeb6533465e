/*
 * Schedules harvests and regime shifts of prey populations and applies each on its model year and
 * day. loadFile reads a text file, matches prey names against the model's prey list and queues an
 * entry for each recognised line. tick is then called each day: it runs the entries that are due
 * and removes them. When the file's dates never decrease, tick looks only at the head of the queue
 * and stops at the first entry that is not due; otherwise it scans the whole queue.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class PreyAdjustments {

	/**
	 * Base entry holding the date and target prey; its adjust does nothing.
	 */
	private class BasicAdjustment {
		public int year,day;
		public Prey prey;
		
		public BasicAdjustment(int pYear,int pDay,Prey pPrey) {
			year = pYear;
			day = pDay;
			prey = pPrey;
		}
		
		public void adjust() {
			
		}
		
	}
	
	private class Harvest extends BasicAdjustment {

		public int num;
		public int percent; //minimum percent of population survival allowed after harvest
		
		public Harvest(int pYear,int pDay,Prey pPrey,int pNum,int pPercent) {
			super(pYear, pDay, pPrey);
			num = pNum;
			percent = pPercent;
			// Clamped to 0 through 100.
			if(percent < 0) percent = 0;
			else if(percent > 100) percent = 100;
		}
		
		@Override
		public void adjust() {
			// For example, with 1000 prey, num 900 and percent 20: the floor is 200 and 1000-900 =
			// 100, so the count becomes 200 and the log shows the remaining 200.
			int n = prey.getNumPrey();
			int min = (int) Math.ceil(n*percent/100.0);
			n = prey.getNumPrey()-num;
			if(n<min) n=min;
			prey.setNumPrey(n);
			model.logData("Harvested "+n+" "+prey.getName()+" Year "+year+" day "+day);
		}
		
	}
	
	private class RegimeShift extends BasicAdjustment {
		
		public double survA,survB,birthA,birthB;
		
		public RegimeShift(int pYear,int pDay,Prey pPrey,double pSurvA,double pSurvB,
				double pBirthA,double pBirthB) {
			super(pYear, pDay, pPrey);
			survA = pSurvA; survB = pSurvB;
			birthA = pBirthA; birthB = pBirthB;
		}
		
		@Override
		public void adjust() {
			// setRickerParameters also records the new prey state.
			prey.setRickerParameters(survA, survB, birthA, birthB);
			model.logData("Regime shift "+prey.getName()+" Year "+year+" day "+day);
		}
		
	}
	
	private WhaleModel model=null;
	private LinkedList<BasicAdjustment> list = new LinkedList<BasicAdjustment>();
	/**
	 * Cleared when any line is dated before the previous one, and never set back to true.
	 */
	private boolean sorted = true; //items are ordered by year/day, for faster execution
	
	public PreyAdjustments(WhaleModel pModel) {
		model=pModel;
	}
	
	public void tick() {
		BasicAdjustment current=null;
		
		if(list.isEmpty())
			return;
		
		if (sorted) {
			current = list.getFirst();
			// Depends on ascending order and on tick being called on the entries' exact days,
			// since only the head is compared.
			while (current.year == model.year && current.day == model.day) {
				current.adjust();
				list.removeFirst();
				if (list.isEmpty())
					return;
				current = list.getFirst();
			}
		}
		else {
			// The index advances only when nothing was removed, because removal shifts the next
			// entry into slot i.
			int i=0;
			while(i<list.size()) {
				current = list.get(i);
				if(current.year == model.year && current.day==model.day) {
					current.adjust();
					list.remove(i);
				}
				else
					i++;
			}
		}
	}
	
	public void loadFile(String filename) {
		BufferedReader inData = null;
		String oneLine;
		// Starting at -1 means the first line always counts as in order.
		int previousYear = -1, previousDay=-1; //previous line's entry, for sorting, defaults to start of run
		int preyListSize = model.getPreyListSize();
		Prey[] preyList = new Prey[preyListSize];
		String[] preyNames = new String[preyListSize];
		
		for(int i=0;i<preyListSize;i++) {
			preyList[i] = model.getFromPreyList(i);
			preyNames[i] = preyList[i].getName();
		}
         
		try {
			inData = new BufferedReader(new FileReader(filename));
			while ((oneLine = inData.readLine()) != null) {
				oneLine = oneLine.trim();
				// Blank lines and lines starting with ';' are ignored.
				if (oneLine.equals("") || oneLine.charAt(0) == ';')
					continue;

				StringTokenizer st = new StringTokenizer(oneLine, ",", false);
				String type = st.nextToken().trim();
				int year = Integer.parseInt(st.nextToken().trim());
				int day = Integer.parseInt(st.nextToken().trim());
				if (year < previousYear || (year == previousYear && day < previousDay))
					sorted = false;
				previousYear = year;
				previousDay = day;
				String preyName = st.nextToken().trim();
				Prey prey = null;
				for (int i = 0; i < preyListSize; i++) {
					// Case-insensitive; the first prey with a matching name wins.
					if (preyNames[i].equalsIgnoreCase(preyName)) {
						prey = preyList[i];
						break;
					}
				}
				// Lines naming an unknown prey are skipped, and lines of any type other than
				// harvest or regime add nothing.
				if (prey == null)
					continue;

				if (type.equalsIgnoreCase("harvest")) {
					int num = Integer.parseInt(st.nextToken().trim());
					int percent = Integer.parseInt(st.nextToken().trim());
					list.add(new Harvest(year, day, prey, num, percent));
				} 
				else if (type.equalsIgnoreCase("regime")) {
					double survA = Double.parseDouble(st.nextToken().trim());
					double survB = Double.parseDouble(st.nextToken().trim());
					double birthA = Double.parseDouble(st.nextToken().trim());
					double birthB = Double.parseDouble(st.nextToken().trim());
					list.add(new RegimeShift(year, day, prey, survA, survB,
							birthA, birthB));
				}

			} //while
			inData.close();
			model.originalFilePreyAdjustments = filename;
		}
		catch(Exception e) {
			// Reading stops at the bad line, entries already queued stay, and the error goes to
			// the console instead of the model log.
			System.out.println("Prey adjustments read error " + e);
		}
		try {inData.close();}
		catch (Exception e) {}
		
	}
	
	
	
}
