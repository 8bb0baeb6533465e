/*
 * Turns a batch parameter file into a new file whose path comes from the file's FilePath and
 * BatchFileName entries. generateFile copies lines through, rewrites each set_distribution block
 * into a single set_list line of values drawn from a truncated normal distribution, and pulls the
 * RngSeedList block out into the seeds list, which getSeeds returns afterwards. The shared Random
 * generators are reseeded each time a block is sampled.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import uchicago.src.sim.util.Random;

public class FileGenerator {

	final String SET_LIST = "  set_list: ";
	ArrayList<Long> seeds = new ArrayList<Long>();
	String file = "";
	String dir = "";
	
	public FileGenerator() {		
		Random.createUniform();
	}
	
	public String generateFile(String filename) {
		
		String outputFile = getOutputFile(filename);
		
		String header = "";
		BufferedWriter bw = null;
		BufferedReader br = null;
		try {
			bw = new BufferedWriter(new FileWriter(outputFile));
			br = new BufferedReader(new FileReader(filename));
			
			for(String string = br.readLine(); string != null; string = br.readLine()) {

				// A line is copied unless it holds one of the two block keys; a block runs up to
				// the first line that contains a closing brace.
				if(string.indexOf("set_distribution") < 0 && string.indexOf("RngSeedList") < 0) {
					bw.write(string);
				} else if(string.indexOf("set_distribution") > -1) {
					header = string;
					while(string.indexOf("}") < 0) {
						string = br.readLine();
						header += string;
					}
					bw.write(getList(header));
				} else if(string.indexOf("RngSeedList") > -1) {
					// None of the seed block's lines are written, including the brace line, so
					// only one blank line is left in the output.
					String s = "";
					string = br.readLine();
					while(string.indexOf("}") < 0) {
						s+= string;
						string = br.readLine();
					}
					getSeeds(s);
				}

				bw.newLine();
			}
			br.close();
			bw.close();
		} catch(Exception e) {
			System.out.println(e);
			// A file cut short is not handed on; with no parameter file the user picks one.
			outputFile = "";
		}
		try {br.close();} catch (Exception e) {}
		try {bw.close();} catch (Exception e) {}
		return outputFile;
	}
	
	/**
	 * The first token is skipped and each later one must parse as a long; a bad token throws out
	 * of generateFile, which then returns an empty path.
	 */
	private void getSeeds(String string) {
		StringTokenizer st = new StringTokenizer(string);
		String token = st.nextToken();
		while(st.hasMoreTokens() && !token.equals("}")) {
			token = st.nextToken();
			seeds.add(Long.parseLong(token));
		}
	}
	
	public ArrayList<Long> getSeeds() {
		return seeds;
	}
	
	/**
	 * Each value is the second whitespace token of the first set_string: line at or after its key
	 * line. The two are joined with no separator, so a dir of out/ and a file of run.xml give
	 * out/run.xml. A missing key ends the read on a null line and leaves that part empty.
	 */
	private String getOutputFile(String filename) {
		dir = "";
		file = "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filename));
			String string = br.readLine();
			while(string.indexOf("BatchFileName") < 0) {
				string = br.readLine();
			}

			while(string.indexOf("set_string:") < 0) {
				string = br.readLine();
			}
			StringTokenizer st = new StringTokenizer(string);
			file= st.nextToken();
			file = st.nextToken();
		} catch(Exception e) {
		}
		try {br.close();} catch (Exception e) {}
		
		
		try {
			br = new BufferedReader(new FileReader(filename));
			String string = br.readLine();
			while(string.indexOf("FilePath") < 0) {
				string = br.readLine();
			}

			while(string.indexOf("set_string:") < 0) {
				string = br.readLine();
			}
			StringTokenizer st = new StringTokenizer(string);
			dir= st.nextToken();
			dir= st.nextToken();
		} catch(Exception e) {
		}
		try {br.close();} catch (Exception e) {}

	
		return dir + file;
	}
	
	/**
	 * Keys are searched forward in the fixed order set_min, set_max, set_mean, set_stdev,
	 * set_format, set_runs, and each value is the token right after its key, so the keys must
	 * appear in that order.
	 */
	private String getList(String string) {
		StringTokenizer st = new StringTokenizer(string);
		String token =  st.nextToken();
		while(st.hasMoreTokens() && token.indexOf("set_min") < 0 ) {
			token = st.nextToken();
		}
		double min = Double.valueOf(st.nextToken());
		
		while(st.hasMoreTokens() && token.indexOf("set_max") < 0) {
			token = st.nextToken();
		}
		double max = Double.valueOf(st.nextToken());
		
		while(st.hasMoreTokens() && token.indexOf("set_mean") < 0) {
			token = st.nextToken();
		}
		double mean = Double.valueOf(st.nextToken());
		
		while(st.hasMoreTokens() && token.indexOf("set_stdev") < 0) {
			token = st.nextToken();
		}
		double stdev = Double.valueOf(st.nextToken());
		
		while(st.hasMoreTokens() && token.indexOf("set_format") < 0) {
			token = st.nextToken();
		}
		String format = st.nextToken();
		
		while(st.hasMoreTokens() && token.indexOf("set_runs") < 0) {
			token = st.nextToken();
		}
		int runs = Integer.valueOf(st.nextToken());
		
		String list = SET_LIST + getList(min, max, mean, stdev, format, runs);
		
		return list;
		
		
	}
	
	/**
	 * Each of the runs values is drawn again until it falls within [min, max], and starting below
	 * min forces at least one draw. For example, min 1, max 5 and runs 3 could give 4.2 3.1 1.7
	 * after trimming; runs 0 gives an empty list.
	 */
	private String getList(double min, double max, double mean, double stdev, String format, int runs) {
		String list = "";
		// Reseeds and rebuilds both generators before any value of this block is drawn.
		Random.generateNewSeed();
		Random.createUniform();
		Random.createNormal(mean, stdev);
		if(!format.equalsIgnoreCase("int")) {
			for(int i = 0; i<runs ; i++) {
				double value= min-1;
				while(value < min || value > max) {
					value = Random.normal.nextDouble();
				}
				list +=value + " ";
			}
		} else {
			for(int i = 0; i<runs ; i++) {
				int value=(int)min-1;
				while(value < min || value > max) {
					value = Random.normal.nextInt();
				}
				list +=value + " ";
			}
		}
		
		return list.trim();
	
		
	}
	
}
