/*
 * Runs the model in batch mode, in its own process, for two and a half years with diagnostics on
 * and sample days 0 and 182. It then checks the single sample data file against the run's log: the
 * header, one row per sample day, the formula cells, the event counts matched to log lines, and
 * the input files, seeds and prey messages in the log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ModelRecorder writes the run's sample data, with the formula list's formulas, and its log. */
public class RecorderJobTest {

    /**
     * Split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is the
     * number of matches. The part is read as a regular expression.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void theSampleRowsFollowTheRunAndTheLogHoldsItsInputsSeedsAndMessages() throws Exception {
        File dir = TestSupport.tempDir();
        TestSupport.copyParms(dir, "BatchMode", "true", "BatchRunLength", "2.5", "ShowDiagnostics", "true",
                "SampleDates", "0:182");
        TestSupport.runJava(dir, "WhaleModel");

        File data = TestSupport.files(dir, "SampleData.xls")[0];
        assertTrue(data.getName(), data.getName().matches("\\d{4}(-\\d{2}){5}-SampleData.xls"));
        // The log shares the data file's time prefix.
        String log = TestSupport.read(new File(dir, data.getName().replace("SampleData.xls", "Log.txt")));
        String[] rows = TestSupport.read(data).split("\n");
        List<String> header = Arrays.asList(rows[0].split("\t"));
        assertEquals(Arrays.asList("Year", "Day", "Live Whales", "Females", "Males", "Age Class 0", "Age Class 1",
                "Age Class 2", "Age Class 3", "Age Class 4", "Repro Females", "Births", "Deaths", "Starvations",
                "Abortions", "Missed Pregnancies", "Recruits", "Total Mass", "Average Mass", "Groups",
                "Average Group Size", "Prey Population", "Prey Killed", "Chinook Num", "Chinook Killed",
                "Chinook (0) Num", "Chinook (0) Killed", "Seal Num", "Seal Killed", "Births per Female",
                "Chinook Biomass", "Chinook (0) Biomass", "Seal Biomass"), header);

        // Sample days 0 and 182 of two and a half years: every day of the run falls in some row.
        assertEquals(1 + 5, rows.length);
        int[] sums = new int[header.size()];
        for (int r = 1; r < rows.length; r++) {
            String[] v = rows[r].split("\t");
            assertEquals(header.size(), v.length);
            // Rows alternate starting from year 0 day 182: row 1 is 0 and 182, row 2 is 1 and 0,
            // and row 5 is 2 and 182.
            assertEquals(r / 2 + "\t" + (r % 2 == 1 ? 182 : 0), v[0] + "\t" + v[1]);
            assertEquals(Integer.parseInt(v[3]) + Integer.parseInt(v[4]), Integer.parseInt(v[2]));
            // Columns 11 to 16 are Births through Recruits, summed over the whole run.
            for (int i = 11; i <= 16; i++) sums[i] += Integer.parseInt(v[i]);
            String births = FormulaSet.indexToLetters(header.indexOf("Births") + 1);
            String females = FormulaSet.indexToLetters(header.indexOf("Repro Females") + 1);
            // A column's letter is its header index plus one, and data row r sits on spreadsheet
            // row r plus one, so Births per Female divides Births by Repro Females on the same
            // row.
            assertEquals("=" + births + (r + 1) + "/" + females + (r + 1), v[header.indexOf("Births per Female")]);
            assertEquals("=" + FormulaSet.indexToLetters(header.indexOf("Seal Num") + 1) + (r + 1) + "*60.0",
                    v[header.indexOf("Seal Biomass")]);
        }
        assertTrue("births in two and a half years", sums[11] > 0);
        assertEquals(count(log, "Whale born by"), sums[11]);
        int logged = count(log, "Whale died probabilistically") + count(log, "Whale starved");
        assertTrue(sums[12] >= logged && sums[12] <= logged + sums[11]); // stillborn calves die unlogged
        assertEquals(count(log, "Whale starved"), sums[13]);
        assertEquals(count(log, "Pregnancy aborted"), sums[14]);
        assertEquals(count(log, "Whale failed to conceive"), sums[15]);

        assertTrue(log.contains("Batch file: ./KillerWhaleParms/batch.txt\n"));
        assertTrue(log.contains("Parameters file: ./KillerWhaleParms/popparms.csv\n"));
        assertTrue(log.contains("Prey adjustments file: ./KillerWhaleParms/preyadjustments.txt\n"));
        assertTrue(log.contains("Formula list file: ./KillerWhaleParms/formulas.txt\n"));
        assertTrue(log.contains("Reproductive ages: 12 to 40\n"));
        assertTrue(log.contains("Initial population: 41 live whales, 25 females, 16 males\n"));
        assertTrue(log.contains("RngSeedList {\n  set_list: 1234\n}\n"));
        assertTrue(log.contains("Harvested "));
        // The prey state is logged on year 2 day 100, the day the shipped adjustments change
        // Seal's survival.
        assertTrue(log.contains("Prey state, year 2 day 100\n"));
        assertTrue(log.contains("  Seal: number "));
    }
}
