/*
 * Runnable that records one speed sample, stamped with the current second, in the speed chart's
 * series. addOrUpdate replaces a value already present for that same second instead of adding a
 * second point.
 */
package com.cyvaza.reader.ui;

import org.jfree.data.time.Second;

final class ChartSampleUpdater implements Runnable {

	private SpeedChart chart;

	private int value;

	ChartSampleUpdater(SpeedChart speedChart, int kilobytes) {
		chart = speedChart;
		value = kilobytes;
	}

	public final void run() {
		chart.series.addOrUpdate(new Second(), value);
	}
}
