/*
 * Draws a live transfer-speed area chart. createChart builds a JFreeChart over a per-second time
 * series and embeds it in an SWT composite; updateSpeed then posts each sample to the display
 * thread, where a ChartSampleUpdater receives this chart and the value. One shared instance is
 * used through getInstance.
 */
package com.cyvaza.reader.ui;

import java.awt.Color;
import java.awt.Font;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;

public final class SpeedChart
//============================
{
  private ChartComposite chartComposite = null;
  /**
   * Package-visible so the updater posted by updateSpeed can reach it.
   */
  TimeSeries series;

  private static SpeedChart instance = null;

  public static SpeedChart getInstance()
  //------------------------------------
  {
    if(null == instance)
      instance = new SpeedChart();

    return instance;
  }

  public final void createChart(Composite parent)
  //---------------------------------------
  {
    //initialise speed chart
    series = new TimeSeries("", Second.class);
    // Ages are counted in the series' period, seconds here, so only the last 60 seconds of samples
    // are kept and the chart scrolls.
    series.setMaximumItemAge(60);
    TimeSeriesCollection dataSet = new TimeSeriesCollection();
    dataSet.addSeries(series);
    JFreeChart chart = ChartFactory.createXYAreaChart("", "", "", dataSet, PlotOrientation.VERTICAL, false, false, false);
    XYPlot cplot = (XYPlot) chart.getPlot();
    ValueAxis domainAxis = cplot.getDomainAxis();
    // Zero margins make the area run to both edges of the plot.
    domainAxis.setLowerMargin(0.0);
    domainAxis.setUpperMargin(0.0);
    cplot.setRangeGridlinesVisible(false);
    cplot.setBackgroundPaint(Color.blue);
    cplot.getDomainAxis().setTickLabelsVisible(false);
    cplot.setForegroundAlpha(0.7f);

    cplot.getRangeAxis().setNegativeArrowVisible(false);
    // Integer tick units keep the Kb/s axis labels whole numbers.
    cplot.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    cplot.getRangeAxis().setLabelFont(new Font("SansSerif", Font.PLAIN, 18));
    cplot.getRangeAxis().setAutoTickUnitSelection(true);
    cplot.getRangeAxis().setLabel("Speed (Kb/s)");

    chart.setAntiAlias(true);

    chart.getXYPlot().getRenderer().setSeriesPaint(0, new Color(83, 165, 229));
    chart.setBackgroundPaint(Color.white);

    chartComposite = new ChartComposite(parent, SWT.NONE, chart, true);
    GridData gd_chart = new GridData();
    gd_chart.verticalAlignment = SWT.FILL;
    chartComposite.setLayoutData(gd_chart);
  }

  public final void updateSpeed(int speed)
  //--------------------------------------
  {
    // Samples arriving before createChart has run are dropped.
    if(chartComposite != null)
      MainWindow.getInstance().getShell().getDisplay().asyncExec(new ChartSampleUpdater(this, speed));
  }
}
