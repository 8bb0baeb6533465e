import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The model's parameters that shape a run: sample days, run length and the batch file's name. */
public class ModelSettingsTest {

    @Test
    public void sampleDaysRunLengthAndBatchFileName() throws Exception {
        WhaleModel model = new WhaleModel();
        model.setSampleDates("100:x:400:243:-1");
        assertEquals("100:243", model.getSampleDates());
        model.setBatchRunLength(1.5);
        assertEquals(547.0 / 365, model.getBatchRunLength(), 1e-12);
        model.setupOriginalFileName("C:\\Parms\\batch.txt");
        assertEquals("batch.txt", model.originalFileName);

        // With no valid sample day the run samples on the default day.
        WhaleModel built = TestSupport.model(TestSupport.PARMS, "FileParameters", "popparms.csv",
                "FilePopulation", "individuals.csv", "FilePrey", "prey.csv", "SampleDates", "none");
        assertEquals(String.valueOf(WhaleModel.DEFAULT_SAMPLE_DATE), built.getSampleDates());
        assertEquals(WhaleModel.DEFAULT_SAMPLE_DATE, built.getSampleDate());
    }
}
