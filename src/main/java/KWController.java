import uchicago.src.sim.engine.Controller;
import uchicago.src.sim.parameter.ParameterSetter;

/**
 * The model's controller. In batch mode display() opens no window: it runs every parameter set of
 * the file one after another, each run to its stopping time, and then ends the process.
 */
public class KWController extends Controller {

    public KWController() {
        super();
    }

    public KWController(ParameterSetter ps) {
        super(ps);
    }

    public void display() {
        if (!((WhaleModel) model).isBatchMode()) {
            super.display();
            return;
        }
        while (true) {
            // The first tick begins the run; each run saves its own files at its end.
            while (runTick()) {
            }
            if (parameterSetter == null || !parameterSetter.hasNext()) break;
            setup();
        }
        System.exit(0);
    }
}
