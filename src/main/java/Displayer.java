/*
 * Keeps one shared tree display and three charts for the whale model as static state: average
 * group size over time, a group-size histogram and yearly population. init or resetModelData must
 * run first, since they store the model, set batchMode and build fresh charts and a fresh
 * TreeDisplay. Most other methods then forward an event or a data point to these objects and do
 * nothing when batchMode is true; dispose and setVisible do not check the flag.
 */
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;

import uchicago.src.sim.analysis.BinDataSource;
import uchicago.src.sim.analysis.Histogram;
import uchicago.src.sim.analysis.Plot;

public class Displayer {

	private static Plot groupPlot;
	private static Histogram groupSizeHistogram;
	private static Plot yearlyPop;
	private static TreeDisplay display;
	private static WhaleModel model;
	public static boolean batchMode;

	public static void init(WhaleModel m) {
		model = m;
		resetModelData(false);
	}

	/**
	 * The flag b becomes batchMode; the one-argument form passes false, so the charts and the tree
	 * are drawn.
	 */
	public static void init(WhaleModel m, boolean b) {
		model = m;
		resetModelData(b);
	}

	public static TreeDisplay getGTree() {
		return display;
	}

	public static void valueChanged(TreeSelectionEvent e) {
		if(!batchMode)
			display.valueChanged(e);
	}

	public static void itemStateChanged(ItemEvent e) {
		if(!batchMode)
			display.itemStateChanged(e);
	}

	public static void componentResized(ComponentEvent e) {
		if(!batchMode)
			display.componentResized(e);
	}

	public static void componentShown(ComponentEvent e) {
		if(!batchMode)
		display.componentShown(e);
	}

	public static void componentHidden(ComponentEvent e) {
		if(!batchMode)
		display. componentHidden(e);
	}

	public static void componentMoved(ComponentEvent e) {
		if(!batchMode)
			display.componentMoved(e);
	}

	public static void buildMatrilines() {
		if(!batchMode)
			display.buildMatrilines();
	}

	public static void updateWhale(WhaleAgent w) {
		if(!batchMode)
			display.updateWhale(w);
	}

	public static void removeGroup(Group g) {
		if(!batchMode)
			display.removeGroup(g);
	}

	public static void addGroup(Group g) {
		if(!batchMode)
			display.addGroup(g);
	}

	public static void addChild(WhaleAgent w) {
		if(!batchMode)
			display.addChild(w);
	}

	public static void dispose() {
			if(display != null)
			display.dispose();
	}

	public static void setVisible(boolean b) {
			display.setVisible(b);
	}

	/**
	 * Creates all four display objects anew on each call; closing the windows of earlier ones is
	 * done by setup.
	 */
	public static void resetModelData(boolean b) {
		batchMode = b;
		groupPlot = new Plot("Average Group Size");
		groupSizeHistogram = new Histogram("Group Size Histogram", 20, 1, 20, model);
		yearlyPop = new Plot("Annual Population");
		display = new TreeDisplay(model);
	}

	/**
	 * Shows the tree and the charts for a new run and plots the starting population as the point
	 * (year, numLiveWhales) on series 0.
	 */
	public static void buildModel(int year, ArrayList<GroupsizeHistoObject> groupList, int numLiveWhales) {

		if(!batchMode) {
			display.setVisible(true);
			groupPlot.setXRange(0, 100);
			groupPlot.setYRange(0, 10);
			groupPlot.setAxisTitles("Time", "Group Size");
			groupPlot.display();
	
			// The histogram bins each element of groupList by its getSize value, so every element
			// must be a GroupsizeHistoObject.
			BinDataSource source = new BinDataSource()
			{
				public double getBinValue(Object o)
				{
					GroupsizeHistoObject g = (GroupsizeHistoObject) o;
					return g.getSize();
				}
			};
			groupSizeHistogram.createHistogramItem("Group Size", groupList, source);
			groupSizeHistogram.setYRange(0, 25);
			groupSizeHistogram.display();
	
	
			yearlyPop.setXRange(0, 100);
			yearlyPop.setYRange(0, 10);
			yearlyPop.setAxisTitles("Year", "Pop");
			yearlyPop.display();
			yearlyPop.setConnected(true);
			yearlyPop.plotPoint(year, numLiveWhales, 0);
			yearlyPop.updateGraph();
		}


	}

	public static void setup() {

		// Closes the windows left from a previous run; display is used without a null check, so
		// init must already have run.
		if(!batchMode) {
			if(groupPlot != null) {
				groupPlot.dispose();
			}
	
			if(groupSizeHistogram != null) {
				groupSizeHistogram.dispose();
			}
	
			if(yearlyPop != null) {
				yearlyPop.dispose();
			}
	
			display.dispose();
		}




	}

	/**
	 * Refreshes the histogram from the current groupList and adds one point (day, aveGroupSize) to
	 * series 0 of the average-size plot.
	 */
	public static void step(double aveGroupSize, int day) {
		if(!batchMode) {
			groupSizeHistogram.step();
			groupPlot.plotPoint(day, aveGroupSize, 0);
			groupPlot.updateGraph();
			groupPlot.fillPlot();
		}
	}

	/**
	 * Adds one yearly point to the population plot, connected to the earlier points because
	 * buildModel turned connection on.
	 */
	public static void updatePopulationGraphs(int year, int numLiveWhales) {

		if(!batchMode) {
			yearlyPop.plotPoint(year, numLiveWhales, 0);
			yearlyPop.updateGraph();
			yearlyPop.fillPlot();
		}
	}

}
