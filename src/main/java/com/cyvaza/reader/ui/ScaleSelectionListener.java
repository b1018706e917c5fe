package com.cyvaza.reader.ui;

import com.cyvaza.reader.net.SpeedThrottle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Scale;

final class ScaleSelectionListener implements SelectionListener {
    private Scale scale;

    ScaleSelectionListener(SpeedLimiterDialog dialog, Scale scale) {
        this.scale = scale;
    }

    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Steps the throttle with slowDown or speedUp until its level is the scale's position, however
     * far the scale moved in one event.
     */
    public final void widgetSelected(SelectionEvent e) {
        int j = this.scale.getSelection();
        while (j < SpeedThrottle.getInstance().getLevel())
            SpeedThrottle.getInstance().slowDown();
        while (j > SpeedThrottle.getInstance().getLevel())
            SpeedThrottle.getInstance().speedUp();
    }
}
