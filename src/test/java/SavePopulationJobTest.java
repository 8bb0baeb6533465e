/*
 * Drives the whole program through its window: main opens the controller, Step is clicked, then
 * Save Population, and a second Step is queued so the program asks for a file in a save dialog.
 * The test fills in that dialog and waits for day 2. It then reads the written file and loads it
 * as the population of a new model, so the live whale IDs can be compared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Test;

/** Save Population asks for a file at the next step and writes the population in the form that loads back. */
public class SavePopulationJobTest {

    /**
     * Sorting the live IDs lets two populations be compared with assertArrayEquals whatever the
     * list order.
     */
    private static int[] liveIds(WhaleModel model) {
        return model.getAgentList().stream().filter(WhaleAgent::isAlive).mapToInt(WhaleAgent::getID).sorted().toArray();
    }

    @Test
    public void theSavedFileLoadsBackAsTheSamePopulation() throws Exception {
        File parms = TestSupport.copyParms(TestSupport.tempDir());
        System.setProperty("user.home", parms.getPath());
        WhaleModel.main(new String[0]);
        Frame frame = TestSupport.frame("Killer Whale Simulation");
        TestSupport.click(frame, "Step");
        TestSupport.click(frame, "Save Population");
        // The Step click goes through invokeLater rather than TestSupport.click because the modal
        // FileDialog it opens blocks the event thread until it is closed, and this thread must
        // stay free to find and fill it in.
        EventQueue.invokeLater(() -> {
            for (JButton b : TestSupport.components(frame, JButton.class)) if (b.getText().equals("Step")) b.doClick();
        });
        FileDialog dialog = TestSupport.window(FileDialog.class);
        assertEquals(FileDialog.SAVE, dialog.getMode());
        dialog.setDirectory(parms.getPath() + "/");
        dialog.setFile("saved.csv");
        // Hiding the dialog once directory and file are set ends its modal wait, so the program
        // takes these as the chosen file.
        dialog.setVisible(false);
        TestSupport.waitFor("the second day", () -> Group.model.day == 2);

        // The file holds the population of that step: a count, then one whale a line.
        String[] lines = new String(Files.readAllBytes(new File(parms, "saved.csv").toPath())).split("\n");
        assertEquals("Population File, Version 1", lines[0]);
        assertEquals(lines.length - 2, Integer.parseInt(lines[1]));
        assertTrue(lines.length - 2 >= 41);
        // Lines whose third field is "A" are taken as live whales, keyed by the ID in the first
        // field.
        int[] saved = Arrays.stream(lines).skip(2).filter(l -> l.split(",")[2].equals("A"))
                .mapToInt(l -> Integer.parseInt(l.split(",")[0])).sorted().toArray();

        WhaleModel loaded = TestSupport.model(parms, "FileParameters", "popparms.csv",
                "FilePopulation", "saved.csv", "FilePrey", "prey.csv");
        assertArrayEquals(saved, liveIds(loaded));
        assertEquals(saved.length, loaded.getLiveWhales());
    }
}
