/*
 * Checks that FileGenerator turns each set_distribution block of a batch file into a set_list of
 * sampled values, reads the RngSeedList block into its seeds instead of copying it out, and
 * returns an empty name when the batch file is missing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** FileGenerator: distributions become lists of sampled values and the seed block becomes the seeds. */
public class FileGeneratorTest {

    @Test
    public void distributionsAreSampledWithinTheirBoundsAndSeedsAreRead() throws Exception {
        File dir = TestSupport.tempDir();
        File batch = new File(dir, "batch.txt");
        Files.write(batch.toPath(), ("runs: 2\n"
                + "FilePath {\n  set_string: " + dir.getPath() + "/\n}\n"
                + "BatchFileName {\n  set_string: out.pf\n}\n"
                + "ReproK {\n  set_distribution {\n    set_min: 400\n    set_max: 420\n    set_mean: 410\n"
                + "    set_stdev: 30\n    set_format: int\n    set_runs: 5\n  }\n}\n"
                + "PadFactor {\n  set_distribution {\n    set_min: 0.1\n    set_max: 0.2\n    set_mean: 0.15\n"
                + "    set_stdev: 0.5\n    set_format: double\n    set_runs: 4\n  }\n}\n"
                + "RngSeedList {\n  set_list: 7 8 9\n}\n").getBytes());
        FileGenerator generator = new FileGenerator();
        // generateFile returns the path it wrote, made from the FilePath and BatchFileName blocks.
        String output = generator.generateFile(batch.getPath());
        assertEquals(new File(dir, "out.pf").getPath(), output);
        assertEquals(Arrays.asList(7L, 8L, 9L), generator.getSeeds());

        String[] lines = TestSupport.read(new File(output)).split("\n");
        assertEquals("ReproK {", lines[7]);
        String[] ints = lines[8].split("set_list: ")[1].split(" ");
        assertEquals(5, ints.length);
        for (String v : ints) assertTrue(v, Integer.parseInt(v) >= 400 && Integer.parseInt(v) <= 420);
        assertEquals("}", lines[9]);
        String[] doubles = lines[11].split("set_list: ")[1].split(" ");
        assertEquals(4, doubles.length);
        // PadFactor's stdev of 0.5 is five times the width of its 0.1 to 0.2 range, so this check
        // holds only if every sampled value is kept between min and max.
        for (String v : doubles) assertTrue(v, Double.parseDouble(v) >= 0.1 && Double.parseDouble(v) <= 0.2);
        assertTrue(!TestSupport.read(new File(output)).contains("RngSeedList"));

        // Without a batch file nothing is written and the name is empty: main then asks for one.
        assertEquals("", new FileGenerator().generateFile(new File(dir, "missing.txt").getPath()));
    }
}
