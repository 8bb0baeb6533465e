/*
 * Checks FormulaSet's column letters and its formula list: which lines are kept, how bracketed
 * names become cell references on a given row, and how _prey names take each prey's name, column
 * and data.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** FormulaSet: which lines are formulas, column letters, and the prey-specific formulas. */
public class FormulaSetTest {

    @Test
    public void columnLettersAreBijectiveBase26() {
        assertEquals("A", FormulaSet.indexToLetters(0));
        // From 26 up this is bijective base 26 with A as 1: 27 is 26+1 (AA), 52 is 26+26 (AZ) and
        // 53 is 2*26+1 (BA).
        assertEquals("Z", FormulaSet.indexToLetters(26));
        assertEquals("AA", FormulaSet.indexToLetters(27));
        assertEquals("AZ", FormulaSet.indexToLetters(52));
        assertEquals("BA", FormulaSet.indexToLetters(53));
    }

    @Test
    public void onlyWellFormedLinesBecomeFormulasAndPreyFormulasTakeEachPreysColumnsAndData() throws Exception {
        File dir = TestSupport.tempDir();
        Files.write(new File(dir, "prey.csv").toPath(),
                "c\nSeal,100,0.3,0.01,3.5,60.0,0.2,0.1,0.0,1.0,0.0,1.0,150,0.0,0.0\n".getBytes());
        File list = new File(dir, "formulas.txt");
        Files.write(list.toPath(), ("[Ratio] = [Births]/[Live Whales]\n"
                + "no brackets = [Births]\n"
                + "[Two] = [Births] = [Deaths]\n"
                + "[Tab]\t= [Births]\n"
                + "[Empty] =\n"
                + "[_prey Energy] = [_PREY Num]*_prey_avemass*_prey_kcpg\n").getBytes());
        WhaleModel model = new WhaleModel();
        Prey.reset();
        Prey.loadPreyFile(model, dir.getPath() + "/", "prey.csv");
        FormulaSet formulas = new FormulaSet(model);
        formulas.loadFile(list.getPath());
        assertEquals(list.getPath(), model.originalFileFormulaList);

        // In this header Births is at index 2 and Live Whales at index 1, and a column's letter is
        // its index plus one, so row 7 gives C7/B7. Of the six lines, only Ratio and the prey
        // formula are kept.
        formulas.validate("Year\tLive Whales\tBirths\tSeal Num");
        assertEquals("\tRatio", formulas.getCSVNames());
        assertEquals("\t=C7/B7", formulas.getCSVValues(7));
        assertEquals("\tSeal Energy", formulas.getCSVNames("Seal"));
        // [_PREY Num] matches in any case and becomes Seal Num, column D. The two _prey_ values
        // are taken from Seal's row as 60.0 and 3.5.
        assertEquals("\t=D3*60.0*3.5", formulas.getCSVValues(Prey.preyList.get(0), 3));
    }
}
