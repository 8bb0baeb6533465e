/*
 * Checks two behaviours of the shared ModelRecorder reached through WhaleModel.recorder: that each
 * row of SampleData.xls counts only the events since the row before, and that repeated saves write
 * separate files. Each test points user.home at a fresh temp folder and finds the saved files
 * there by suffix. The first test feeds events straight to the recorder, writes two sample rows,
 * saves, and reads the file back. The second saves twice, then once more into a folder that does
 * not exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

/** ModelRecorder: counts between sample rows, and files that never overwrite each other. */
public class RecorderRulesTest {

    /**
     * Builds a model from the shipped inputs, naming the parameter, population and prey files in
     * the KillerWhaleParms folder.
     */
    private static WhaleModel model() throws Exception {
        return TestSupport.model(TestSupport.PARMS, "FileParameters", "popparms.csv",
                "FilePopulation", "individuals.csv", "FilePrey", "prey.csv");
    }

    /**
     * Each ID is looked up in the model's agent map, so the IDs must belong to loaded whales.
     */
    private static Group group(WhaleModel model, int... ids) {
        Group g = new Group(model.getNewID());
        for (int id : ids) g.add(model.getAgentMap().get(id));
        return g;
    }

    @Test
    public void eachRowCountsTheEventsSinceThePreviousRow() throws Exception {
        File home = TestSupport.tempDir();
        // The files are then looked for in this fresh folder, so output from other runs cannot be
        // mistaken for this run's.
        System.setProperty("user.home", home.getPath());
        WhaleModel model = model();
        ModelRecorder recorder = WhaleModel.recorder;
        WhaleAgent female = model.getAgentMap().get(30), male = model.getAgentMap().get(6);
        // Two births, one death, and one each of starvation, abortion and missed pregnancy give
        // the counts 2 1 1 1 1 1 in columns 11 to 16 of the first row.
        recorder.whaleBorn(female);
        recorder.whaleBorn(female);
        recorder.whaleDied(male);
        recorder.recordStarvation();
        recorder.recordAbortion();
        recorder.recordMissedPregnancy();
        female.setAge(12);
        recorder.whaleBirthday(female);
        male.setAge(12);
        recorder.whaleBirthday(male);
        HashMap<Integer, Group> groups = new HashMap<Integer, Group>();
        groups.put(1, group(model, 1, 2));
        groups.put(2, group(model, 3, 4, 5, 6));
        // Groups of 2 and 4 whales average 3, and after the larger group is removed one group of 2
        // averages 2; the empty map that follows adds no day average, or the row's 2.5 would be
        // lower.
        recorder.recordGroupSize(groups);
        groups.remove(2);
        recorder.recordGroupSize(groups);
        recorder.recordGroupSize(new HashMap<Integer, Group>());
        // No events occur between the two calls, so zeros and 0.0 in the second row show that
        // writing a row resets the counts.
        recorder.recordSampleData();
        recorder.recordSampleData();
        recorder.saveAllData();

        // A header line plus the two sample rows gives three lines.
        String[] rows = TestSupport.read(TestSupport.files(home, "SampleData.xls")[0]).split("\n");
        assertEquals(3, rows.length);
        String[] first = rows[1].split("\t"), second = rows[2].split("\t");
        assertEquals("2 1 1 1 1 1", String.join(" ", java.util.Arrays.copyOfRange(first, 11, 17)));
        assertEquals("2.5", first[20]); // the mean of the day averages 3 and 2
        assertEquals("0 0 0 0 0 0", String.join(" ", java.util.Arrays.copyOfRange(second, 11, 17)));
        assertEquals("0.0", second[20]);
    }

    @Test
    public void savedFilesNeverOverwriteAndAWriteErrorLetsTheRunGoOn() throws Exception {
        File home = TestSupport.tempDir();
        System.setProperty("user.home", home.getPath());
        model();
        // Two saves in one run must give two SampleData.xls and two Log.txt files with different
        // names.
        WhaleModel.recorder.saveAllData();
        WhaleModel.recorder.saveAllData();
        File[] data = TestSupport.files(home, "SampleData.xls");
        assertEquals(2, data.length);
        assertEquals(2, TestSupport.files(home, "Log.txt").length);
        assertNotEquals(data[0].getName(), data[1].getName());

        // A user.home that does not exist makes the next save fail, yet the call returns without
        // throwing and no third file appears in the real folder.
        System.setProperty("user.home", new File(home, "missing").getPath());
        WhaleModel.recorder.saveAllData();
        assertEquals(2, TestSupport.files(home, "SampleData.xls").length);
    }
}
