/*
 * Stand-in for RePast 3 (uchicago.src.sim.engine.SimpleModel), which no registry serves. Only the
 * members the model calls. A run is setup, begin (which builds the model), then ticks of preStep,
 * step (while autoStep) and postStep; it ends at the stopping time or on stop(), and the
 * controller then has atEnd run once.
 */
package uchicago.src.sim.engine;

import java.util.ArrayList;

import uchicago.src.sim.util.Random;

public class SimpleModel {

    protected String name = "";
    protected String[] params = new String[0];
    protected boolean autoStep = true;
    protected ModelManipulator modelManipulator = new ModelManipulator();

    private Controller controller;
    private final ArrayList<Controller> listeners = new ArrayList<Controller>();
    private long tickCount = 0;
    private long stoppingTime = 0;
    private long rngSeed = 1;
    boolean begun, running, ended;

    public String getName() {
        return name;
    }

    public String[] getInitParam() {
        return params;
    }

    public void setup() {
        tickCount = 0;
        stoppingTime = 0;
        autoStep = true;
        begun = running = ended = false;
    }

    public void begin() {
        begun = running = true;
        buildModel();
    }

    public void buildModel() {
    }

    public void preStep() {
    }

    public void step() {
    }

    public void postStep() {
    }

    public void atEnd() {
    }

    /** Ends the run; the listening controller has atEnd run once the current tick is over. */
    public void stop() {
        running = false;
        for (Controller c : listeners) c.simStopped();
    }

    public long getTickCount() {
        return tickCount;
    }

    /** Zero means no stopping time. */
    public void setStoppingTime(long time) {
        stoppingTime = time;
    }

    public void setRngSeed(long seed) {
        rngSeed = seed;
        Random.setSeed(seed);
    }

    public long getRngSeed() {
        return rngSeed;
    }

    public void generateNewSeed() {
        Random.generateNewSeed();
        rngSeed = Random.getSeed();
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }

    public void addSimEventListener(Controller listener) {
        listeners.add(listener);
    }

    /** Runs one tick; false once the run is over. */
    boolean tick() {
        if (!running) return false;
        tickCount++;
        preStep();
        if (autoStep) step();
        postStep();
        if (stoppingTime > 0 && tickCount >= stoppingTime) running = false;
        return running;
    }

    /** Runs atEnd once for a run that has begun. */
    void end() {
        running = false;
        if (!begun || ended) return;
        ended = true;
        atEnd();
    }
}
