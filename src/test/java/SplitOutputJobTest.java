import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** SplitOutput splits a results file by the split file, rewriting the formulas to the new columns. */
public class SplitOutputJobTest {

    @Test
    public void eachGroupOfColumnsGoesToItsOwnFileWithItsFormulasRewritten() throws Exception {
        File dir = TestSupport.tempDir();
        File data = new File(dir, "2026-01-02-03-04-05-SampleData.xls");
        Files.write(data.toPath(), ("Year\tDay\tA\tB\tSum\tRatio\n"
                + "0\t100\t1\t2\t=C2+D2\t=E2/C2\n"
                + "\n"
                + "0\t243\t3\t4\t=C3+D3\t=E3/C3\n").getBytes());
        File split = new File(dir, "split.txt");
        Files.write(split.toPath(), "; two outputs\nFirst\nDay\tSum\tB\tA\tRatio\n\nSecond\nYear\tMissing\tratio\n".getBytes());

        List<String> alerts = TestSupport.answerDialogs();
        SplitOutput.main(new String[] {data.getPath(), split.getPath()});

        assertEquals("[Program complete.]", alerts.toString());
        assertEquals("Day\tSum\tB\tA\tRatio\n"
                + "100\t=D2+C2\t2\t1\t=B2/D2\n"
                + "243\t=D3+C3\t4\t3\t=B3/D3\n",
                TestSupport.read(new File(dir, "2026-01-02-03-04-05-First.xls")));
        // A formula whose column is not in the output cannot point anywhere; an unknown column stays empty.
        assertEquals("Year\tMissing\tratio\n"
                + "0\t\t=??2/??2\n"
                + "0\t\t=??3/??3\n",
                TestSupport.read(new File(dir, "2026-01-02-03-04-05-Second.xls")));
    }
}
