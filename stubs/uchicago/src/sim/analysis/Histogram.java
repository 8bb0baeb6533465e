/*
 * Stand-in for RePast 3 (uchicago.src.sim.analysis.Histogram), which no registry serves: a bar
 * chart in a frame of its own, drawn by JFreeChart, of how many values of a list fall in each of
 * its bins between min and max.
 */
package uchicago.src.sim.analysis;

import java.util.ArrayList;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtils;

import uchicago.src.sim.engine.SimpleModel;

public class Histogram {

    private final DefaultCategoryDataset data = new DefaultCategoryDataset();
    private final JFreeChart chart;
    private final JFrame frame;
    private final int bins;
    private final double min, max;
    private String name;
    private ArrayList<?> list = new ArrayList<Object>();
    private BinDataSource source;
    private Range yRange = new Range(0, 1);

    public Histogram(String title, int bins, double min, double max, SimpleModel model) {
        this.bins = bins;
        this.min = min;
        this.max = max;
        chart = ChartFactory.createBarChart(title, "", "Count", data);
        chart.removeLegend();
        chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);
        frame = new JFrame(title);
        frame.setContentPane(new ChartPanel(chart));
        frame.setSize(500, 320);
    }

    public void createHistogramItem(String name, ArrayList<?> list, BinDataSource source) {
        this.name = name;
        this.list = list;
        this.source = source;
        chart.getCategoryPlot().getDomainAxis().setLabel(name);
    }

    public void setYRange(double min, double max) {
        yRange = new Range(min, max);
        chart.getCategoryPlot().getRangeAxis().setRange(yRange);
    }

    /** Bins the list's current values; values outside min..max are left out. */
    public void step() {
        int[] counts = new int[bins];
        for (Object o : list) {
            double v = source.getBinValue(o);
            if (v >= min && v <= max) counts[Math.min(bins - 1, (int) ((v - min) / (max - min) * bins))]++;
        }
        for (int i = 0; i < bins; i++) {
            data.setValue(counts[i], name, String.format("%.1f", min + i * (max - min) / bins));
        }
        chart.getCategoryPlot().getRangeAxis().setRange(Range.combine(yRange, DatasetUtils.findRangeBounds(data)));
    }

    public void display() {
        frame.setVisible(true);
    }

    public void dispose() {
        frame.dispose();
    }
}
