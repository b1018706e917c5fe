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
     * Steps the throttle with slowDown or speedUp until its level is the scale's position, however
     * far the scale moved in one event.
     */
    public final void widgetSelected(SelectionEvent paramSelectionEvent) {
        int j = this.scale.getSelection();
        while (j < SpeedThrottle.getInstance().getLevel())
            SpeedThrottle.getInstance().slowDown();
        while (j > SpeedThrottle.getInstance().getLevel())
            SpeedThrottle.getInstance().speedUp();
    }
}
