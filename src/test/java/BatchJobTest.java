import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** With BatchMode true every parameter set runs unattended, each with the next seed, and the program ends. */
public class BatchJobTest {

    @Test
    public void everyParameterSetRunsWithTheNextSeedAndSavesItsData() throws Exception {
        File dir = TestSupport.tempDir();
        TestSupport.copyParms(dir, "BatchMode", "true", "BatchRunLength", "0.5");
        TestSupport.runJava(dir, "WhaleModel");

        File[] logs = TestSupport.files(dir, "Log.txt");
        File[] data = TestSupport.files(dir, "SampleData.xls");
        assertEquals(3, logs.length);
        assertEquals(3, data.length);
        String[] seeds = {"1234", "1234 5678", "1234 5678 9012"};
        for (int run = 0; run < 3; run++) {
            assertEquals(seeds[run], TestSupport.read(logs[run]).split("set_list: ")[1].split("\n")[0]);
            // Half a year reaches sample day 100, not day 243.
            String[] rows = TestSupport.read(data[run]).split("\n");
            assertEquals(2, rows.length);
            assertEquals("0\t100", rows[1].substring(0, 5));
        }
    }
}
