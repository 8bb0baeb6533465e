import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import uchicago.src.sim.util.Random;

/** Prey rows of 15 and 28 fields; harvests and regime shifts on their year and day. */
public class PreyJobTest {

    private static Prey prey(String name) {
        for (Prey p : Prey.preyList) if (p.getName().equals(name)) return p;
        throw new AssertionError("no prey " + name);
    }

    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void theShippedPreyAndAdjustmentsLoadAndApplyOnTheirDays() throws Exception {
        WhaleModel model = TestSupport.model(TestSupport.PARMS, "FileParameters", "popparms.csv",
                "FilePopulation", "individuals.csv", "FilePrey", "prey.csv");
        assertEquals(3, Prey.preyList.size());
        Prey adults = prey("Chinook"), young = prey("Chinook (0)"), seal = prey("Seal");
        assertEquals(1000000, adults.getNumPrey());
        assertEquals(200000, young.getNumPrey());
        assertEquals(9.0, adults.getAverageMass(), 0);
        assertEquals(0.5 + 2.0 * 245 / 365, young.getAverageMass(), 1e-9); // day 0 is 245 days after day 120
        assertEquals(1.5, young.getOverallAverageMass(), 0);
        assertEquals(0.9, seal.getSurvMax(), 1e-12); // one minus the minimum mortality
        assertEquals(0.0003, seal.getEncounterRate(), 0);
        assertEquals(0.3 / 2, seal.getVulnerability(1 + 1.0 / 0.4), 1e-12);

        PreyAdjustments adjustments = new PreyAdjustments(model);
        adjustments.loadFile(new File(TestSupport.PARMS, "preyadjustments.txt").getPath());
        adults.setNumPrey(150000);
        model.year = 1;
        model.day = 199;
        adjustments.tick();
        assertEquals(150000, adults.getNumPrey());
        model.day = 200;
        adjustments.tick();
        assertEquals(75000, adults.getNumPrey()); // 100000 taken, but half must be left
        model.year = 2;
        model.day = 99;
        adjustments.tick();
        assertEquals(0.0, seal.getSurvA(), 0);
        model.day = 100;
        adjustments.tick();
        assertEquals(0.00001, seal.getSurvA(), 0);
        assertEquals(1.0, seal.getSurvB(), 0);
    }

    @Test
    public void preyRulesAndAdjustmentBranches() throws Exception {
        File dir = TestSupport.tempDir();
        WhaleModel model = new WhaleModel();
        write(dir, "prey.csv", "comment\n"
                + "Herring,1000,2000,300,0.1,0.2,0.3,1.0,2.0,0.5,0.0,1.0,0.5,0.0,1.0,0.8,0.0,1.0,0.01,0.5,0.0,1.0,0.02,0.5,0.0,1.0,300,60\n"
                + "Bad,1,2\n"
                + "Seal,100,0.3,0.01,3.5,60.0,0.2,0.1,0.0,1.0,0.0,1.0,150,0.0,0.0\n");
        Prey.reset();
        Prey.loadPreyFile(model, dir.getPath() + "/", "prey.csv");
        assertEquals(3, Prey.preyList.size()); // the 3-field row is left out
        Prey herring = prey("Herring"), young = prey("Herring (0)"), seal = prey("Seal");

        // The availability window 300..60 wraps the end of the year.
        model.day = 10;
        assertEquals(0.02, herring.getEncounterRate(), 0);
        model.day = 100;
        assertEquals(0, herring.getEncounterRate(), 0);

        // On the birthing day last year's young join the adults and the new young are born.
        model.day = 300;
        herring.dailyStep();
        assertEquals(3000 * Math.pow(0.8, 1 / 365.0), herring.getNumPrey(), 1);
        assertEquals(1500, young.getNumPrey());
        model.useConstantPreyPopulation = true;
        herring.yearlyStep();
        assertEquals(2000, herring.getNumPrey());
        assertEquals(1000, young.getNumPrey());
        seal.preyKilled(4);
        assertEquals(100, seal.getNumPrey()); // kills are counted, the number held
        assertEquals(1, seal.getNumKilled());
        model.useConstantPreyPopulation = false;
        seal.preyKilled(4);
        assertEquals(99, seal.getNumPrey());
        assertEquals(2, (int) seal.getGroupSizes().get(4));

        // A copy with its own number breeds like the original, and a year of daily survival leaves
        // about the yearly survival (0.9) of them, not one fewer each day.
        Random.setSeed(3);
        Random.createUniform();
        Prey copy = new Prey(seal, 1000);
        copy.yearlyStep();
        assertEquals(1200, copy.getNumPrey());
        model.day = 0;
        for (int day = 0; day < 365; day++) copy.dailyStep();
        assertEquals(1080, copy.getNumPrey(), 30);

        // Lines out of order still run on their own days; unknown prey and types are dropped.
        File adjustments = write(dir, "adjust.txt", "; comment\n\n"
                + "harvest, 3, 5, seal, 10, 150\n"
                + "harvest, 1, 5, SEAL, 50, 10\n"
                + "harvest, 1, 5, Whale, 50, 10\n"
                + "cull, 1, 5, Seal, 50, 10\n");
        PreyAdjustments list = new PreyAdjustments(model);
        list.loadFile(adjustments.getPath());
        model.year = 1;
        model.day = 5;
        list.tick();
        assertEquals(49, seal.getNumPrey());
        model.year = 3;
        list.tick();
        assertEquals(49, seal.getNumPrey()); // at least 150 percent, clamped to 100, must be left

    }
}
