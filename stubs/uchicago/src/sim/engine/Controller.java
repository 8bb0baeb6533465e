/*
 * Stand-in for RePast 3 (uchicago.src.sim.engine.Controller), which no registry serves. It applies
 * the parameter sets of a ParameterSetter to the model and shows the controller window: Setup,
 * Start, Step, Stop and Exit, the model's own panel and the values of its init parameters.
 */
package uchicago.src.sim.engine;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uchicago.src.sim.parameter.ParameterSetter;

public class Controller {

    protected SimpleModel model;
    protected ParameterSetter parameterSetter;
    private boolean exitOnExit = false;
    private boolean ticking = false;
    private volatile boolean going = false;
    private JFrame frame;
    private final JPanel parameterPanel = new JPanel(new GridLayout(0, 2, 12, 0));
    private final JLabel status = new JLabel(" ");

    public Controller() {
    }

    public Controller(ParameterSetter parameterSetter) {
        this.parameterSetter = parameterSetter;
    }

    public void setModel(SimpleModel model) {
        this.model = model;
    }

    public void setExitOnExit(boolean exitOnExit) {
        this.exitOnExit = exitOnExit;
    }

    /** Sets the model up for a new run, then applies the next parameter set, if one is left. */
    public void setup() {
        going = false;
        if (model.running) model.stop();
        model.setup();
        if (parameterSetter != null && parameterSetter.hasNext()) parameterSetter.setParameters(model);
        if (frame != null) showModel();
    }

    /** Runs one tick, beginning the run first if it has not begun; false once the run has ended. */
    protected boolean runTick() {
        if (model.ended) return false;
        ticking = true;
        try {
            if (!model.begun) model.begin();
            model.tick();
        } finally {
            ticking = false;
        }
        if (!model.running) model.end();
        showStatus();
        return !model.ended;
    }

    /** The model stopped: outside a tick the run ends at once, inside one when it is over. */
    void simStopped() {
        going = false;
        if (ticking) return;
        model.end();
        showStatus();
    }

    private void showStatus() {
        if (frame != null) status.setText((model.ended ? "Run ended at tick " : "Tick ") + model.getTickCount());
    }

    public void display() {
        frame = new JFrame(model.getName());
        JPanel buttons = new JPanel();
        addButton(buttons, "Setup", () -> setup());
        addButton(buttons, "Start", () -> start());
        addButton(buttons, "Step", () -> { if (!going) runTick(); });
        addButton(buttons, "Stop", () -> { if (model.running) model.stop(); });
        addButton(buttons, "Exit", () -> exit());
        JPanel south = new JPanel(new BorderLayout());
        south.add(model.modelManipulator.panel, BorderLayout.CENTER);
        south.add(status, BorderLayout.SOUTH);
        frame.add(buttons, BorderLayout.NORTH);
        frame.add(new JScrollPane(parameterPanel), BorderLayout.CENTER);
        frame.add(south, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        showModel();
        frame.setSize(480, 640);
        frame.setVisible(true);
    }

    private void addButton(JPanel panel, String label, Runnable action) {
        JButton button = new JButton(label);
        button.addActionListener(e -> action.run());
        panel.add(button);
    }

    /** Runs ticks on the event thread, one after another, until Stop or the end of the run. */
    private void start() {
        if (going || model.ended) return;
        going = true;
        new Thread(() -> {
            boolean[] more = {true};
            try {
                while (going && more[0]) EventQueue.invokeAndWait(() -> more[0] = going && runTick());
            } catch (Exception e) {
                e.printStackTrace();
            }
            going = false;
        }).start();
    }

    private void exit() {
        going = false;
        if (model.running) model.stop();
        frame.dispose();
        if (exitOnExit) System.exit(0);
    }

    private void showModel() {
        parameterPanel.removeAll();
        for (String name : model.getInitParam()) {
            Object value;
            try {
                Method getter = ParameterSetter.accessor(model, "get", name);
                if (getter == null) getter = ParameterSetter.accessor(model, "is", name);
                value = getter.invoke(model);
            } catch (Exception e) {
                value = "?";
            }
            parameterPanel.add(new JLabel(name));
            parameterPanel.add(new JLabel(String.valueOf(value)));
        }
        status.setText("Set up");
        frame.getContentPane().revalidate();
        frame.repaint();
    }
}
