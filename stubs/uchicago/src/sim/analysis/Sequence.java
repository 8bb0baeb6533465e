/*
 * Stand-in for RePast 3 (uchicago.src.sim.analysis.Sequence), which no registry serves: one value
 * of a plotted sequence.
 */
package uchicago.src.sim.analysis;

public interface Sequence {

    double getSValue();
}
