package com.cyvaza.reader.ui;

import com.cyvaza.reader.net.SpeedThrottle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Scale;

final class ScaleSelectionListener implements SelectionListener {
    private Scale scale;

    ScaleSelectionListener(SpeedLimiterDialog paramConnection, Scale paramScale) {
        this.scale = paramScale;
    }

    public final void widgetDefaultSelected(SelectionEvent paramSelectionEvent) {
    }

    /**
     * Each event calls slowDown or speedUp at most once, depending on which side of the current
     * level the scale now sits; an equal position does nothing.
     */
    public final void widgetSelected(SelectionEvent paramSelectionEvent) {
        int i = SpeedThrottle.getInstance().getLevel();
        int j;
        if ((j = this.scale.getSelection()) < i) {
            SpeedThrottle.getInstance().slowDown();
            return;
        }
        if (j > i)
            SpeedThrottle.getInstance().speedUp();
    }
}
