/*
 * Tests Group on a fixed seed and a three-prey file: a hunt's kills shared by desire or by age,
 * groups joining into a metagroup and splitting from it as the prey met changes, a scaled chance
 * of staying together, and a nested metagroup folding up when only one family is left in it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import uchicago.src.sim.util.Random;

/** Groups: how a hunt's kills are shared, and when groups join and split. */
public class GroupRulesTest {

    private WhaleModel model;

    @Before
    public void newModel() throws Exception {
        model = new WhaleModel();
        // A fixed seed makes each hunt and each stay-or-split draw repeat from run to run.
        Random.setSeed(7);
        Random.createUniform();
        File dir = TestSupport.tempDir();
        // Fish of 1 kg, about ten met a day and all catchable; seals easier to catch in larger groups,
        // walrus harder.
        Files.write(new File(dir, "prey.csv").toPath(), ("c\n"
                + "Fish,1000000,1.0,0.00001,2.0,1.0,0.0,0.0,0.0,1.0,0.0,1.0,150,10.0,0.0\n"
                + "Seal,1000,0.5,0.001,3.5,60.0,0.0,0.0,0.0,1.0,0.0,1.0,150,-2.0,1.0\n"
                + "Walrus,1000,0.5,0.001,3.5,60.0,0.0,0.0,0.0,1.0,0.0,1.0,150,2.0,-1.0\n").getBytes());
        Prey.reset();
        Prey.loadPreyFile(model, dir.getPath() + "/", "prey.csv");
    }

    private Group group(WhaleAgent... whales) {
        Group g = new Group(model.getNewID());
        for (WhaleAgent w : whales) g.add(w);
        return g;
    }

    /**
     * Gives a one-entry prey list, a copy of the chosen prey with 100 animals, to set as a group's
     * last prey met.
     */
    private static ArrayList<Prey> met(int prey) {
        ArrayList<Prey> list = new ArrayList<Prey>();
        list.add(new Prey(Prey.preyList.get(prey), 100));
        return list;
    }

    @Test
    public void killsAreSharedByDesireOrYoungestFirst() {
        MaleAgent young = new MaleAgent(model, 1, 'M', 5, -1, true);
        MaleAgent old = new MaleAgent(model, 2, 'M', 20, -1, true);
        Group g = group(old, young);
        double wantYoung = young.desiredFoodKgs(), wantOld = old.desiredFoodKgs();
        // Only fish are hunted, each of 1 kg, so each kill yields 2.0 times 1000 grams times the
        // conversion efficiency.
        ArrayList<Prey> fish = new ArrayList<Prey>(Prey.preyList.subList(0, 1));
        g.HuntAndEat(fish);
        int kills = Prey.preyList.get(0).getNumKilled();
        assertTrue("kills " + kills, kills > 0 && kills < wantYoung);
        double kcalPerKg = 2.0 * 1000 * WhaleAgent.PREY_TO_ENERGY_EFFICIENCY;
        assertEquals(kills * kcalPerKg, young.getKcalsConsumed() + old.getKcalsConsumed(), 1e-6);
        // By default the kills are split in proportion to each whale's desired food, so the ratio
        // of kcals eaten equals the ratio of desires.
        assertEquals(wantYoung / wantOld, young.getKcalsConsumed() / old.getKcalsConsumed(), 1e-9);
        assertEquals(1, g.lastPreyList.size());

        // With feed-by-age the youngest whale is fed first, and here the old whale gets nothing.
        // The static flag is reset straight after the hunt so the other tests see the default.
        Group.setFeedByAge(true);
        young.setKcalsConsumed(0);
        old.setKcalsConsumed(0);
        g.HuntAndEat(fish);
        Group.setFeedByAge(false);
        assertEquals((Prey.preyList.get(0).getNumKilled() - kills) * kcalPerKg, young.getKcalsConsumed(), 1e-6);
        assertEquals(0, old.getKcalsConsumed(), 0);
    }

    @Test
    public void groupsJoinWhenTogetherTheyReachMorePreyPerKgAndSplitWhenNot() {
        Group a = group(new MaleAgent(model, 1, 'M', 20, -1, true));
        Group b = group(new MaleAgent(model, 2, 'M', 20, -1, true));
        // Walrus are harder to catch in larger groups, so after meeting each group remains its own
        // metagroup.
        a.lastPreyList = met(2);
        b.lastPreyList = met(2);
        a.meet(b);
        assertSame(a, a.getMetagroup());

        // Seals are easier to catch together, so meet builds a new metagroup holding both groups
        // and gives its ID to their whales.
        a.lastPreyList = met(1);
        b.lastPreyList = met(1);
        a.meet(b);
        Group meta = a.getMetagroup();
        assertNotSame(a, meta);
        assertSame(meta, b.getMetagroup());
        assertEquals(2, meta.groupsSize());
        assertEquals(meta.getGroupID(), a.getWhales().get(0).getGroupID());

        meta.lastPreyList = met(1);
        meta.dailyStep();
        assertSame(meta, a.getMetagroup());
        // Once the metagroup and both of its members have met only walrus, its daily step splits
        // it, and each group is its own metagroup again.
        meta.lastPreyList = a.lastPreyList = b.lastPreyList = met(2);
        meta.dailyStep();
        assertSame(a, a.getMetagroup());
        assertSame(b, b.getMetagroup());
    }

    @Test
    public void aScaledChanceOfStayingTogetherIsScaledOnce() {
        Group a = group(new MaleAgent(model, 1, 'M', 20, -1, true));
        Group b = group(new MaleAgent(model, 2, 'M', 20, -1, true));
        // join makes the metagroup without looking at prey, so only the scaled chance decides
        // whether it holds.
        a.join(b);
        Group meta = a.getMetagroup();
        a.lastPreyList = met(0);
        b.lastPreyList = met(0);
        // The chances of staying together are 0.5, 0.6, then 0.58: 80 percent of the way up the
        // range seen so far, so the group stays together.
        Group.SCALE_ENERGY = true;
        for (int fish : new int[] {200, 300, 276}) {
            meta.lastPreyList = met(0);
            meta.lastPreyList.get(0).setNumPrey(fish);
            meta.dailyStep();
        }
        // SCALE_ENERGY is static, so it is set back for the other tests.
        Group.SCALE_ENERGY = false;
        assertSame(meta, a.getMetagroup());
    }

    @Test
    public void aNestedGroupLeftWithOneFamilyHandsItsWhalesToItsParent() {
        MaleAgent dies = new MaleAgent(model, 1, 'M', 20, -1, true);
        MaleAgent stays = new MaleAgent(model, 2, 'M', 20, -1, true);
        MaleAgent other = new MaleAgent(model, 3, 'M', 20, -1, true);
        Familygroup a = new Familygroup(dies), b = new Familygroup(stays), x = new Familygroup(other);
        a.join(b);
        // This nests the first metagroup, made of a and b, inside a new top group together with x.
        a.getMetagroup().join(x);
        Group top = x.getMetagroup();
        // Once a is empty, the inner metagroup holds only b, so b moves up into the top group.
        // That group then holds b and x, and their whales in that order.
        a.whaleDied(dies);
        assertSame(top, b.getMetagroup());
        assertEquals(2, top.groupsSize());
        assertEquals(Arrays.asList(stays, other), top.getWhales());
    }
}
