/*
 * Stand-in for RePast 3 (uchicago.src.sim.util.Random), which no registry serves. Only the
 * members the model calls; every distribution draws from one colt MersenneTwister made from the
 * seed, so a seed gives the same draws again.
 */
package uchicago.src.sim.util;

import cern.jet.random.Normal;
import cern.jet.random.Poisson;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;

public class Random {

    public static Uniform uniform;
    public static Normal normal;
    public static Poisson poisson;

    private static long seed = System.currentTimeMillis();
    private static MersenneTwister generator = new MersenneTwister((int) seed);

    public static void setSeed(long newSeed) {
        seed = newSeed;
        generator = new MersenneTwister((int) newSeed);
    }

    public static long getSeed() {
        return seed;
    }

    /** A seed from the clock, never the same as the one before. */
    public static void generateNewSeed() {
        setSeed(Math.max(System.currentTimeMillis(), seed + 1));
    }

    public static void createUniform() {
        uniform = new Uniform(0.0, 1.0, generator);
    }

    public static void createNormal(double mean, double sd) {
        normal = new Normal(mean, sd, generator);
    }

    public static void createPoisson(double mean) {
        poisson = new Poisson(mean, generator);
    }
}
