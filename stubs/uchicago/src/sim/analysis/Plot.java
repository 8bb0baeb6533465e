/*
 * Stand-in for RePast 3 (uchicago.src.sim.analysis.Plot), which no registry serves: an XY plot in
 * a frame of its own, drawn by JFreeChart. The axes cover the ranges set and every point plotted.
 */
package uchicago.src.sim.analysis;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Plot {

    private final XYSeriesCollection data = new XYSeriesCollection();
    private final XYPlot plot;
    private final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, true);
    private final JFrame frame;
    private Range xRange = new Range(0, 1), yRange = new Range(0, 1);

    public Plot(String title) {
        JFreeChart chart = ChartFactory.createXYLineChart(title, "", "", data);
        chart.removeLegend();
        plot = chart.getXYPlot();
        plot.setRenderer(renderer);
        frame = new JFrame(title);
        frame.setContentPane(new ChartPanel(chart));
        frame.setSize(500, 320);
    }

    public void setXRange(double min, double max) {
        xRange = new Range(min, max);
    }

    public void setYRange(double min, double max) {
        yRange = new Range(min, max);
    }

    public void setAxisTitles(String xTitle, String yTitle) {
        plot.getDomainAxis().setLabel(xTitle);
        plot.getRangeAxis().setLabel(yTitle);
    }

    /** Joins the points of each series with lines. */
    public void setConnected(boolean connected) {
        renderer.setDefaultLinesVisible(connected);
    }

    /** Adds a point; it shows at the next fillPlot. */
    public void plotPoint(double x, double y, int series) {
        while (data.getSeriesCount() <= series) data.addSeries(new XYSeries(data.getSeriesCount(), false, true));
        data.getSeries(series).add(x, y, false);
    }

    /** Fits the axes to the ranges set and the points plotted. */
    public void updateGraph() {
        plot.getDomainAxis().setRange(Range.combine(xRange, DatasetUtils.findDomainBounds(data)));
        plot.getRangeAxis().setRange(Range.combine(yRange, DatasetUtils.findRangeBounds(data)));
    }

    /** Redraws the plot with every point added. */
    public void fillPlot() {
        for (int i = 0; i < data.getSeriesCount(); i++) data.getSeries(i).fireSeriesChanged();
    }

    public void display() {
        updateGraph();
        frame.setVisible(true);
    }

    public void dispose() {
        frame.dispose();
    }
}
