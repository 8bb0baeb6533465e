/*
 * Drives WhaleModel.main with no batch file from a second thread. It cancels the first chooser,
 * clicks Step on the simulation frame, and answers three input choosers in a fixed order. Once a
 * label reads Tick 1, it prints the whale and prey counts and exits.
 */
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * For StartWithoutBatchFileJobTest: runs WhaleModel.main in a folder with no batch file and answers
 * its file choosers as a user would, printing what each chooser asked for.
 */
public class NoBatchFileDriver {

    /**
     * Waits for a dialog and takes its first file chooser on the event thread.
     */
    private static JFileChooser chooser() throws Exception {
        JDialog dialog = TestSupport.window(JDialog.class);
        return TestSupport.onEventThread(() -> TestSupport.components(dialog, JFileChooser.class).get(0));
    }

    public static void main(String[] args) throws Exception {
        File parms = new File(args[0]);
        // The driver thread starts before main, so it is already waiting when the first dialog
        // opens.
        new Thread(() -> {
            try {
                JFileChooser parameters = chooser();
                System.out.println("asked: " + parameters.getDialogTitle());
                TestSupport.onEventThread(() -> { parameters.cancelSelection(); return null; });

                Frame frame = TestSupport.frame("Killer Whale Simulation");
                // The click is posted with invokeLater so this thread goes on to answer the
                // choosers the step opens, instead of waiting for the click to finish.
                EventQueue.invokeLater(() -> {
                    for (JButton b : TestSupport.components(frame, JButton.class)) if (b.getText().equals("Step")) b.doClick();
                });
                for (String file : new String[] {"popparms.csv", "individuals.csv", "prey.csv"}) {
                    JFileChooser input = chooser();
                    System.out.println("asked: " + input.getDialogTitle() + " (" + input.getFileFilter().getDescription() + ")");
                    TestSupport.onEventThread(() -> {
                        input.setSelectedFile(new File(parms, file));
                        input.approveSelection();
                        return null;
                    });
                }
                TestSupport.waitFor("the first day", () -> TestSupport.components(frame, JLabel.class).stream()
                        .anyMatch(l -> l.getText().equals("Tick 1")));
                System.out.println("live whales: " + Group.model.getLiveWhales() + ", prey: " + Prey.preyList.size());
                System.exit(0);
            } catch (Throwable e) {
                // Any failure exits with status 1, so the calling test sees it.
                e.printStackTrace();
                System.exit(1);
            }
        }).start();
        WhaleModel.main(new String[0]);
    }
}
