/*
 * Unit tests of the whale agents' own rules, each on a fresh WhaleModel with no controller. Before
 * each test the static per-age-class counters of WhaleAgent are zeroed and the shared random
 * generator is reseeded with 42, because counters and generator are shared across agents and
 * tests. The tests build whales directly and set fields such as days, mass and daysToBirth to push
 * them across the thresholds for birthdays, energy balance, starvation, birth, nursing and family
 * changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import uchicago.src.sim.util.Random;

/** The whales' own rules: age classes, energy and mass, starvation, births, nursing and families. */
public class WhaleRulesTest {

    private WhaleModel model;

    @Before
    public void newModel() {
        model = new WhaleModel();
        // Both arrays are static, so counts left by earlier tests' whales would otherwise carry
        // over.
        Arrays.fill(WhaleAgent.aliveByAgeClass, 0);
        Arrays.fill(WhaleAgent.aliveByAgeClassF, 0);
        // Seeding before createUniform makes the random draws the same on every run.
        Random.setSeed(42);
        Random.createUniform();
    }

    @Test
    public void ageClassesMoveOnTheBirthdaysThatCrossThem() {
        // Ages 0, 1 and 2 each have a class of their own, ages 3 to 9 share class 3, and age 10 is
        // class 4.
        assertEquals(Arrays.asList(0, 1, 2, 3, 3, 4), Arrays.asList(WhaleAgent.getAgeClass(0), WhaleAgent.getAgeClass(1),
                WhaleAgent.getAgeClass(2), WhaleAgent.getAgeClass(3), WhaleAgent.getAgeClass(9), WhaleAgent.getAgeClass(10)));
        FemaleAgent young = new FemaleAgent(model, 1, 'F', 2, -1, true);
        FemaleAgent juvenile = new FemaleAgent(model, 2, 'F', 9, -1, true);
        // At 364 days each whale is one day short of a birthday, so one incAge makes it a year
        // older and sets days back to 0.
        young.days = juvenile.days = 364;
        young.incAge();
        juvenile.incAge();
        assertEquals(3, young.getAge());
        assertEquals(0, young.days);
        // Whale 1 goes from age 2 to 3 and whale 2 from 9 to 10, which leaves one whale in class 3
        // and one in class 4.
        assertEquals("[0, 0, 0, 1, 1]", Arrays.toString(WhaleAgent.aliveByAgeClass));
        assertEquals("[0, 0, 0, 1, 1]", Arrays.toString(WhaleAgent.aliveByAgeClassF));
        young.days = 364;
        young.incAge(); // from 3 to 4 stays juvenile
        assertEquals("[0, 0, 0, 1, 1]", Arrays.toString(WhaleAgent.aliveByAgeClass));
    }

    @Test
    public void massFollowsTheEnergyBalanceAndThinWhalesStarve() {
        MaleAgent whale = new MaleAgent(model, 1, 'M', 20, -1, true);
        whale.family = new Familygroup(whale);
        // A new whale starts at exactly its expected mass, so its FMR is FMR_CONSTANT times that
        // mass to the power FMR_EXPONENT.
        double expected = whale.expectedMass();
        assertEquals(expected, whale.getMass(), 0);
        double fmr = whale.computeFMR();
        assertEquals(WhaleAgent.FMR_CONSTANT * Math.pow(expected, WhaleAgent.FMR_EXPONENT), fmr, 1e-6);

        // A surplus of 3408 kcal over FMR adds 0.6 kg, while a deficit of 3408 kcal takes off
        // 1/0.6 kg, about 1.667 kg, so gaining and losing mass cost different amounts of energy.
        whale.setKcalsConsumed(fmr + 3408);
        whale.computeNewMass();
        assertEquals(expected + 0.6, whale.getMass(), 1e-9);
        whale.setKcalsConsumed(whale.computeFMR() - 3408);
        whale.computeNewMass();
        assertEquals(expected + 0.6 - 1 / 0.6, whale.getMass(), 1e-9);

        // Well above its expected mass a whale wants just the food whose energy covers its FMR.
        whale.mass = 1.5 * expected;
        assertEquals(whale.computeFMR(), whale.desiredFoodKgs() * WhaleAgent.WHALE_KCAL_PER_KG
                * WhaleAgent.PREY_TO_ENERGY_EFFICIENCY, 0.001 * whale.computeFMR());

        // Below 90 percent of the expected mass a whale is less active, and wants its gut's worth.
        whale.mass = 0.8 * expected;
        // At 0.8 of the expected mass the FMR constant is lowered by 135, and effectiveSize is 1 +
        // 5 × 0.1 = 1.5.
        assertEquals((WhaleAgent.FMR_CONSTANT - 135) * Math.pow(whale.mass, WhaleAgent.FMR_EXPONENT), whale.computeFMR(), 1e-6);
        assertTrue(whale.desiredFoodKgs() > 0.99 * WhaleAgent.GUT_MASS_PERCENT * expected);
        assertEquals(1.0 + 1.0 / 0.2 * 0.1, whale.effectiveSize(), 1e-9);
        assertFalse(whale.checkStarveToDeath());

        // At 0.69 of the expected mass effectiveSize is 0 and checkStarveToDeath kills the whale.
        // The live count drops by one and the adult class, where this 20-year-old was counted,
        // goes to 0.
        whale.mass = 0.69 * expected;
        assertEquals(0, whale.effectiveSize(), 0);
        int alive = model.getLiveWhales();
        assertTrue(whale.checkStarveToDeath());
        assertFalse(whale.isAlive());
        assertEquals(alive - 1, model.getLiveWhales());
        assertEquals(0, WhaleAgent.aliveByAgeClass[WhaleAgent.AGE_CLASS_ADULT]);
    }

    @Test
    public void aMotherGivesBirthInHerFamilyAndNursesWhileSheIsFatEnough() {
        FemaleAgent mother = new FemaleAgent(model, 1, 'F', 30, -1, true);
        mother.family = new Familygroup(mother);
        double mass = mother.getMass();
        // Birth takes 1.2 times BIRTHMASS off the mother and sets daysToBirth to -1. The calf is 0
        // years old, in her family, nursing, and gets over 99 percent of its food from milk.
        mother.giveBirth();
        assertEquals(-1, mother.getDaysToBirth());
        assertEquals(mass - WhaleAgent.BIRTHMASS * 1.2, mother.getMass(), 1e-9);
        WhaleAgent calf = mother.getOffspring().get(0);
        assertSame(mother, calf.getParent());
        assertEquals(0, calf.getAge());
        assertSame(mother.getFamily(), calf.getFamily());
        assertTrue(calf.isNursing());
        assertTrue(calf.foodPercentFromMilk() > 0.99);

        // The calf gets full milk while the mother is at her starting mass, half at 0.8 of her
        // expected mass and none at 0.75.
        calf.nurse();
        double fullMilk = calf.getKcalsConsumed();
        assertTrue(fullMilk > 0);
        calf.setKcalsConsumed(0);
        mother.mass = 0.8 * mother.expectedMass(); // between 75 and 85 percent: half the milk
        calf.nurse();
        assertEquals(fullMilk / 2, calf.getKcalsConsumed(), 1e-6 * fullMilk);
        calf.setKcalsConsumed(0);
        mother.mass = 0.75 * mother.expectedMass();
        calf.nurse();
        assertEquals(0, calf.getKcalsConsumed(), 0);

        // A daughter who gives birth leaves her mother's family with her calf.
        FemaleAgent daughter = new FemaleAgent(model, 3, 'F', 14, 1, true);
        // The daughter is put into the mother's family and registered as offspring before she
        // gives birth, so her move to a family of her own can be seen.
        mother.family.add(daughter);
        mother.setAsOffspring(daughter);
        daughter.giveBirth();
        assertNotSame(mother.getFamily(), daughter.getFamily());
        assertTrue(daughter.getFamily().getWhales().contains(daughter.getOffspring().get(0)));
        assertFalse(mother.getFamily().getWhales().contains(daughter));

        // When the head dies, the oldest female leads and the males leave.
        MaleAgent son = new MaleAgent(model, 4, 'M', 16, 1, true);
        FemaleAgent younger = new FemaleAgent(model, 5, 'F', 8, 1, true);
        mother.family.add(son);
        mother.family.add(younger);
        Familygroup family = (Familygroup) mother.getFamily();
        // The daughter has already left, so the 8-year-old female heads the family even though the
        // son is 16; the son ends up in another family and the mother is removed from this one.
        mother.die();
        assertSame(younger, family.head);
        assertNotSame(family, son.getFamily());
        assertFalse(family.getWhales().contains(mother));
    }
}
