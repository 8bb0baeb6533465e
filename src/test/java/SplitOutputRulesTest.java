/*
 * Runs SplitOutput.main on a small tab-separated results file and a split file naming two outputs,
 * one of them inside a folder that does not exist. The error for that output comes as a message
 * dialog, answered by TestSupport.answerDialogs along with the closing message. The other output
 * must still be written with its columns reordered and the formula of row 3 rewritten from =D3/C3
 * to =C3/D3, because B and A now sit in columns C and D.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** SplitOutput: an output file that cannot be made, and a column whose formulas begin after the first row. */
public class SplitOutputRulesTest {

    @Test
    public void anOutputThatCannotBeMadeIsReportedAndTheOthersStillGetTheirColumnsAndFormulas() throws Exception {
        File dir = TestSupport.tempDir();
        File data = new File(dir, "2026-01-02-03-04-05-SampleData.xls");
        Files.write(data.toPath(), "Year\tDay\tA\tB\tRatio\n0\t100\t1\t2\t0\n0\t243\t3\t4\t=D3/C3\n".getBytes());
        File split = new File(dir, "split.txt");
        Files.write(split.toPath(), "No folder/Lost\nYear\tA\nKept\nDay\tRatio\tB\tA\n".getBytes());

        List<String> alerts = TestSupport.answerDialogs();
        SplitOutput.main(new String[] {data.getPath(), split.getPath()});

        // The two alerts are the creation error and the closing "Program complete." that stops the
        // answering thread.
        assertEquals(2, alerts.size());
        assertTrue(alerts.get(0), alerts.get(0).startsWith("Error creating output file: "));
        assertEquals("Day\tRatio\tB\tA\n100\t0\t2\t1\n243\t=C3/D3\t4\t3\n",
                TestSupport.read(new File(dir, "2026-01-02-03-04-05-Kept.xls")));
    }
}
