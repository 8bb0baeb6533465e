/*
 * Stand-in for RePast 3 (uchicago.src.sim.engine.SimInit), which no registry serves. The model's
 * main creates one before anything else; there is nothing for it to load here.
 */
package uchicago.src.sim.engine;

public class SimInit {

    public SimInit() {
    }
}
