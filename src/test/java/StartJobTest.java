/*
 * Starts the whole program through WhaleModel.main with user.home set to a temp folder. It then
 * checks the parameter file generated in the shipped KillerWhaleParms folder and the controller
 * window that opens. The file must list three ProbGroupsMeet values between 0.2 and 0.4 and hold
 * no set_distribution or RngSeedList entries, while the model holds the seeds 1234, 5678 and 9012.
 * The window must show the first of those values, the build ID and six named buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/** WhaleModel.main starts from ./KillerWhaleParms/batch.txt and opens the controller window. */
public class StartJobTest {

    @Test
    public void mainAppliesTheFirstParameterSetOfTheGeneratedFileAndOpensTheWindow() throws Exception {
        System.setProperty("user.home", TestSupport.tempDir().getPath());
        WhaleModel.main(new String[0]);

        // FileGenerator wrote the parameter file named by FilePath + BatchFileName.
        String generated = TestSupport.read(new File(TestSupport.PARMS, "batch_params.txt"));
        assertFalse(generated.contains("set_distribution"));
        assertFalse(generated.contains("RngSeedList"));
        // Takes the values after "set_list: " on the first line of the ProbGroupsMeet block and
        // splits them on spaces.
        String[] list = generated.split("ProbGroupsMeet \\{\n  set_list: ")[1].split("\n")[0].split(" ");
        assertEquals(3, list.length);
        for (String v : list) assertTrue(v, Double.parseDouble(v) >= 0.2 && Double.parseDouble(v) <= 0.4);
        assertEquals(Arrays.asList(1234L, 5678L, 9012L), Group.model.loadSeeds);

        Frame frame = TestSupport.frame("Killer Whale Simulation");
        // The window is live, so its labels are read on the event thread through onEventThread.
        List<String> labels = TestSupport.onEventThread(() -> {
            List<String> texts = new java.util.ArrayList<String>();
            for (JLabel l : TestSupport.components(frame, JLabel.class)) texts.add(l.getText());
            return texts;
        });
        // A value label directly follows its name label in component order, so the value sits at
        // the name's index plus one.
        assertEquals("prey.csv", labels.get(labels.indexOf("FilePrey") + 1));
        assertEquals("5.0", labels.get(labels.indexOf("BatchRunLength") + 1));
        assertEquals(list[0], labels.get(labels.indexOf("ProbGroupsMeet") + 1));
        assertEquals("Build ID: " + WhaleModel.BuildDate, TestSupport.onEventThread(
                () -> TestSupport.components(frame, java.awt.Label.class).get(0).getText()));
        for (String button : new String[] {"Setup", "Start", "Step", "Stop", "Exit", "Save Population"}) {
            assertTrue(button, TestSupport.onEventThread(() -> TestSupport.components(frame, javax.swing.JButton.class)
                    .stream().anyMatch(b -> b.getText().equals(button))));
        }
    }
}
