/*
 * Stand-in for RePast 3 (uchicago.src.sim.engine.BatchController), which no registry serves. The
 * model only tests its controller against this type.
 */
package uchicago.src.sim.engine;

public class BatchController extends Controller {
}
