import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * With no batch file the user is asked for a parameter file; on cancel the controller starts
 * with no parameters and the loaders ask for each input file.
 */
public class StartWithoutBatchFileJobTest {

    @Test
    public void onCancelTheLoadersAskForEachInputFile() throws Exception {
        File dir = TestSupport.tempDir();
        String out = TestSupport.runJava(dir, "NoBatchFileDriver", TestSupport.PARMS.getPath());
        assertTrue(out, out.contains("asked: Parameter file for Killer Whale Simulation\n"
                + "asked: Select population parameters file (Population Parameter Files)\n"
                + "asked: Select population file (Population Files)\n"
                + "asked: Select prey file (Prey Files)\n"
                + "live whales: 41, prey: 3\n"));
    }
}
