/*
 * Launches the whale model's main with the home directory moved to a temporary folder, then drives
 * the controller window by clicking its buttons. After each click it checks four things: the
 * status label, the number of points in a named chart, the rows of the tree window and the
 * spreadsheet files saved under that home. Two helpers read the Swing components on the event
 * thread so they see a settled state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTree;

import org.jfree.chart.ChartPanel;
import org.junit.Test;

/** Setup, Start, Step and Stop in the controller window, with the graphs and the tree display. */
public class WindowRunJobTest {

    /**
     * Returns the first label whose text starts with "Tick" or "Run ended", or "" when no such
     * label is found.
     */
    private static String status(Frame frame) throws Exception {
        return TestSupport.onEventThread(() -> {
            for (JLabel l : TestSupport.components(frame, JLabel.class)) {
                if (l.getText().startsWith("Tick") || l.getText().startsWith("Run ended")) return l.getText();
            }
            return "";
        });
    }

    /**
     * Item count of series 0 in the first ChartPanel of the frame with this title.
     */
    private static int points(String plotTitle) throws Exception {
        Frame plot = TestSupport.frame(plotTitle);
        return TestSupport.onEventThread(() -> TestSupport.components(plot, ChartPanel.class).get(0)
                .getChart().getXYPlot().getDataset().getItemCount(0));
    }

    @Test
    public void aRunGoesDayByDayToItsStoppingTimeOrToStop() throws Exception {
        File home = TestSupport.tempDir();
        // Points user.home at the temporary folder, so the SampleData.xls files a run saves can be
        // counted there and no earlier run's files are among them.
        System.setProperty("user.home", home.getPath());
        WhaleModel.main(new String[0]);
        Frame frame = TestSupport.frame("Killer Whale Simulation");

        TestSupport.click(frame, "Step");
        TestSupport.click(frame, "Step");
        assertEquals("Tick 2", status(frame));
        assertEquals(2, Group.model.day);
        assertEquals(2, points("Average Group Size"));
        Frame tree = TestSupport.frame("Killer Whale Tree Display");
        // Counts only the rows the tree currently shows, so collapsed nodes are not included.
        int matrilines = TestSupport.onEventThread(() -> TestSupport.components(tree, JTree.class).get(0).getRowCount());
        assertTrue("matrilines shown: " + matrilines, matrilines >= 5);

        // Start runs on to the stopping time, five years of days; atEnd then saves the run.
        TestSupport.click(frame, "Start");
        TestSupport.waitFor("the end of the run", () -> status(frame).startsWith("Run ended"));
        assertEquals("Run ended at tick " + 5 * 365, status(frame));
        assertEquals(5, Group.model.year);
        assertEquals(6, points("Annual Population"));
        assertEquals(1, TestSupport.files(home, "SampleData.xls").length);
        String[] rows = TestSupport.read(TestSupport.files(home, "SampleData.xls")[0]).split("\n");
        assertEquals(1 + 5 * 2, rows.length);
        int births = 0;
        // Skips the header row and sums column 11 of every data row; the assertion message treats
        // that column as births.
        for (int i = 1; i < rows.length; i++) births += Integer.parseInt(rows[i].split("\t")[11]);
        assertTrue("births: " + births, births > 0);
        assertTrue("still alive: " + Group.model.getLiveWhales(), Group.model.getLiveWhales() > 20);

        // After Setup a new run begins; Stop ends it early and it is saved once.
        TestSupport.click(frame, "Setup");
        TestSupport.click(frame, "Start");
        TestSupport.waitFor("a few days", () -> Group.model.day > 20);
        TestSupport.click(frame, "Stop");
        String stopped = status(frame);
        assertTrue(stopped, stopped.startsWith("Run ended"));
        // Strips every non-digit from "Run ended at tick N" to leave N.
        long tick = Long.parseLong(stopped.replaceAll("\\D", ""));
        assertTrue(tick < 5 * 365);
        // The pause gives a tick that was already queued time to finish; an unchanged status then
        // shows that no tick ran after Stop.
        Thread.sleep(300);
        assertEquals(stopped, status(frame));
        // Step on a run that has ended must not advance the tick.
        TestSupport.click(frame, "Step");
        assertEquals(stopped, status(frame));
        // Two files in all: one from the full run and one from the run ended by Stop.
        assertEquals(2, TestSupport.files(home, "SampleData.xls").length);
    }
}
