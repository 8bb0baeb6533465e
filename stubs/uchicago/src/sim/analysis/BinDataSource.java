/*
 * Stand-in for RePast 3 (uchicago.src.sim.analysis.BinDataSource), which no registry serves: gives
 * the value a histogram bins for one object of its list.
 */
package uchicago.src.sim.analysis;

public interface BinDataSource {

    double getBinValue(Object o);
}
