/*
 * Shared helpers for the tests: the shipped inputs and copies of them, a model wired to a
 * controller from a generated parameter file, file reading, and the driving of live Swing windows.
 * The window helpers run their lookups on the event thread through onEventThread and poll through
 * waitFor, which gives up after two minutes. answerDialogs answers option panes from a background
 * thread. runJava starts a separate JVM with the same class path and user.home set to a given
 * folder.
 */
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import uchicago.src.sim.parameter.ParameterSetterFactory;

/**
 * Helpers for the tests: the shipped inputs, windows and their buttons, and programs started in a
 * process of their own.
 */
class TestSupport {

    /**
     * Resolved against the working folder once, when the class loads, so later changes to
     * user.home do not move it.
     */
    static final File PARMS = new File("KillerWhaleParms").getAbsoluteFile();

    static File tempDir() throws Exception {
        return Files.createTempDirectory("whales").toFile();
    }

    /** Copies the shipped inputs into dir/KillerWhaleParms, setting the given batch.txt blocks. */
    static File copyParms(File dir, String... blockValues) throws Exception {
        // Copies one level of the shipped folder, leaving out the generated batch_params.txt;
        // Files.copy throws if a target already exists, so dir should be a fresh folder.
        File parms = new File(dir, "KillerWhaleParms");
        parms.mkdirs();
        for (File f : PARMS.listFiles()) {
            if (!f.getName().equals("batch_params.txt")) Files.copy(f.toPath(), new File(parms, f.getName()).toPath());
        }
        File batch = new File(parms, "batch.txt");
        String text = read(batch);
        // blockValues holds name/value pairs. For each pair the regex finds "\nName {\n  key:" and
        // replaces the rest of that first entry line with the new value, so "  set_list: 0.2 0.3"
        // becomes "  set_list: 7" for ("Name", "7"). An odd number of arguments throws on the
        // missing value.
        for (int i = 0; i < blockValues.length; i += 2) {
            text = text.replaceAll("(?s)(\n" + blockValues[i] + " \\{\n  \\w+:) [^\n]*", "$1 " + blockValues[i + 1]);
        }
        Files.write(batch.toPath(), text.getBytes());
        return parms;
    }

    /** A parameter file of "name value" pairs, each a set_string block. */
    static String parameterFile(File dir, String... nameValues) throws Exception {
        // After a "runs: 1" header, each pair becomes a block such as "FilePrey {\n  set_string:
        // prey.csv\n}". The file is always named params.pf, so a second call in the same folder
        // overwrites it.
        StringBuilder text = new StringBuilder("runs: 1\n");
        for (int i = 0; i < nameValues.length; i += 2) {
            text.append(nameValues[i]).append(" {\n  set_string: ").append(nameValues[i + 1]).append("\n}\n");
        }
        File file = new File(dir, "params.pf");
        Files.write(file.toPath(), text.toString().getBytes());
        return file.getPath();
    }

    /**
     * A model wired to its controller as main wires them, its parameters from a parameter file
     * (FilePath the given folder), built with begin().
     */
    static WhaleModel model(File parms, String... nameValues) throws Exception {
        // FilePath goes first, with spaces in the path turned into "|" and a slash appended,
        // followed by the caller's pairs.
        String[] all = Arrays.copyOf(new String[] {"FilePath", parms.getPath().replace(' ', '|') + "/"}, 2 + nameValues.length);
        System.arraycopy(nameValues, 0, all, 2, nameValues.length);
        WhaleModel model = new WhaleModel();
        // Each parameter file gets a temp folder of its own. Model and controller are linked both
        // ways, and the controller listens for model events before setup and begin run.
        KWController control = new KWController(ParameterSetterFactory.createParameterSetter(parameterFile(tempDir(), all)));
        model.setController(control);
        control.setModel(model);
        model.addSimEventListener(control);
        control.setup();
        model.begin();
        return model;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static File[] files(File dir, String suffix) {
        // listFiles returns null for a missing folder, which makes the sort throw; sorting puts
        // the files in name order.
        File[] found = dir.listFiles((d, name) -> name.endsWith(suffix));
        Arrays.sort(found);
        return found;
    }

    static <T> T waitFor(String what, Callable<T> found) throws Exception {
        // Polls every 100 ms for up to 120 seconds. A result counts as found when it is neither
        // null nor Boolean.FALSE, so a callable may return either an object or a boolean
        // condition. On timeout fail throws, so the final return is not reached.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            T value = onEventThread(found);
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(100);
        }
        fail("Timed out waiting for " + what);
        return null;
    }

    static <T> T onEventThread(Callable<T> call) throws Exception {
        // Runs the call directly on the event thread, where invokeAndWait would throw. Elsewhere
        // the result comes back through a list, since the lambda cannot assign a local, and a
        // checked exception arrives wrapped by invokeAndWait.
        if (EventQueue.isDispatchThread()) return call.call();
        List<T> result = new ArrayList<T>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    static Frame frame(String title) throws Exception {
        return waitFor(title, () -> {
            // Only showing frames match, so a frame that is still being built is waited for.
            for (Frame f : Frame.getFrames()) if (f.isShowing() && f.getTitle().equals(title)) return f;
            return null;
        });
    }

    static <T extends Component> List<T> components(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // Walks depth-first, each parent before its children, so the list follows layout
            // order; the tests' lookup of a value label right after its name label relies on this.
            if (child instanceof Container) found.addAll(components((Container) child, type));
        }
        return found;
    }

    static void click(Container c, String label) throws Exception {
        // Clicks the first button with matching text on the event thread; doClick runs the
        // listeners there at once, so a button that opens a modal dialog keeps this call from
        // returning until the dialog closes.
        onEventThread(() -> {
            for (AbstractButton b : components(c, AbstractButton.class)) {
                if (label.equals(b.getText())) {
                    b.doClick();
                    return null;
                }
            }
            throw new AssertionError("No button " + label);
        });
    }

    static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            return null;
        });
    }

    /** Answers each message dialog from a thread of its own until "Program complete."; returns the messages. */
    static List<String> answerDialogs() {
        List<String> messages = new ArrayList<String>();
        new Thread(() -> {
            try {
                // Each pass waits for a showing JDialog, records its pane's message as text, sets
                // OK, and waits for the dialog to close before looking for the next. The loop ends
                // once "Program complete." has been recorded, and an Exception only prints its
                // trace and ends the thread.
                while (!messages.contains("Program complete.")) {
                    JDialog dialog = window(JDialog.class);
                    onEventThread(() -> {
                        JOptionPane pane = components(dialog, JOptionPane.class).get(0);
                        messages.add(String.valueOf(pane.getMessage()));
                        pane.setValue(JOptionPane.OK_OPTION);
                        return null;
                    });
                    waitFor("the dialog to close", () -> !dialog.isShowing());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return messages;
    }

    /** Runs a main class in a process of its own in dir; returns its output, or fails on its exit code. */
    static String runJava(File dir, String mainClass, String... arguments) throws Exception {
        List<String> command = new ArrayList<String>();
        // Uses the java binary of the running JVM with the test class path, so the child sees the
        // same classes; output and errors go together to out.txt in dir.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Duser.home=" + dir.getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        for (String a : arguments) command.add(a);
        File out = new File(dir, "out.txt");
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        // A run longer than 240 seconds is killed and fails; a nonzero exit also fails, and both
        // failures include the output.
        if (!process.waitFor(240, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail(mainClass + " did not end:\n" + read(out));
        }
        if (process.exitValue() != 0) fail(mainClass + " exited " + process.exitValue() + ":\n" + read(out));
        return read(out);
    }
}
