/*
 * Stand-in for RePast 3 (uchicago.src.sim.parameter.ParameterSetterFactory), which no registry
 * serves.
 */
package uchicago.src.sim.parameter;

public class ParameterSetterFactory {

    /** Throws when the file can't be read, the empty name included. */
    public static ParameterSetter createParameterSetter(String fileName) throws Exception {
        return new ParameterSetter(fileName);
    }
}
