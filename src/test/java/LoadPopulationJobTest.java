/*
 * Tests both population sources: an individuals file, whose mother links must form matrilines with
 * a family for every live whale, and a saved population file, whose rows restore each whale's sex,
 * life, mother, age, mass and pregnancy.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The population loads from a saved population file or from an individuals file. */
public class LoadPopulationJobTest {

    /**
     * The IDs are sorted so the check does not depend on the order in which offspring are held.
     */
    private static int[] ids(Iterable<WhaleAgent> whales) {
        List<Integer> list = new ArrayList<Integer>();
        for (WhaleAgent w : whales) list.add(w.getID());
        return list.stream().sorted().mapToInt(Integer::intValue).toArray();
    }

    @Test
    public void anIndividualsFileGivesLinkedMatrilines() throws Exception {
        WhaleModel model = TestSupport.model(TestSupport.PARMS, "FileParameters", "popparms.csv",
                "FilePopulation", "individuals.csv", "FilePrey", "prey.csv");
        assertEquals(42, model.getAgentMap().size());
        assertEquals(41, model.getLiveWhales());
        WhaleAgent matriarch = model.getAgentMap().get(1);
        assertArrayEquals(new int[] {2, 3, 4}, ids(matriarch.getOffspring()));
        assertSame(matriarch, model.getAgentMap().get(2).getParent());
        // Whale 11 is dead and has no family, yet it stays in the map as whale 12's mother.
        WhaleAgent dead = model.getAgentMap().get(11);
        assertFalse(dead.isAlive());
        assertNull(dead.getFamily());
        assertSame(dead, model.getAgentMap().get(12).getParent());
        for (WhaleAgent w : model.getAgentList()) {
            if (w.isAlive()) assertTrue(w.getFamily().getWhales().contains(w));
        }
    }

    @Test
    public void aSavedPopulationKeepsEachWhalesState() throws Exception {
        File parms = TestSupport.copyParms(TestSupport.tempDir());
        File saved = new File(parms, "saved.csv");
        // After the version line and the row count, each row gives: ID, sex, A or D for alive or
        // dead, mother ID (-1 for the matriarch), T or F for having had a male child, age, a
        // further number, mass, and days to birth (200 for the pregnant mother).
        Files.write(saved.toPath(), ("Population File, Version 1\n4\n"
                + "1,F,A,-1,T,40,100,2500.5,200\n"
                + "2,M,A,1,F,15,10,3500.0,-1\n"
                + "3,F,D,1,F,5,0,900.0,-1\n"
                + "4,F,A,1,F,1,300,500.0,-1\n").getBytes());
        WhaleModel model = TestSupport.model(parms, "FileParameters", "popparms.csv",
                "FilePopulation", "saved.csv", "FilePrey", "prey.csv");
        assertEquals(4, model.getAgentMap().size());
        assertEquals(3, model.getLiveWhales());
        FemaleAgent mother = (FemaleAgent) model.getAgentMap().get(1);
        assertTrue(mother.isPregnant());
        assertEquals(200, mother.getDaysToBirth());
        assertEquals(2500.5, mother.getMass(), 0);
        assertTrue(mother.getHadMaleChild());
        assertEquals(40, mother.getAge());
        assertArrayEquals(new int[] {2, 3, 4}, ids(mother.getOffspring()));
        assertNull(model.getAgentMap().get(3).getFamily());
        // Whale 3 is dead, so it is not counted. Whales 1 and 2, aged 40 and 15, count as adults,
        // and whale 4, aged 1, counts in class 1.
        assertEquals(2, WhaleAgent.aliveByAgeClass[WhaleAgent.AGE_CLASS_ADULT]);
        assertEquals(1, WhaleAgent.aliveByAgeClass[1]);
        // IDs handed out after loading start above the highest loaded ID.
        assertTrue(model.getNewID() > 4);
    }
}
