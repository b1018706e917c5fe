/*
 * Draws an embedded image for each style range whose start offset matches an entry in the offset
 * table.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.PaintObjectEvent;
import org.eclipse.swt.custom.PaintObjectListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

final class ImagePaintListener implements PaintObjectListener {
    private int[] indices;
    private Image[] images;

    ImagePaintListener(AboutDialog aboutDialog, int[] indices, Image[] images) {
        this.indices = indices;
        this.images = images;
    }

    public final void paintObject(PaintObjectEvent event) {
        GC gc = event.gc;
        StyleRange style = event.style;
        int start = style.start;
        for(int index = 0; index < indices.length; index++) {
            if(start == indices[index]) {
                // The line ascent minus the range's metric ascent moves the image top down from
                // the line top, so the image rises that metric ascent above the baseline; entries
                // at -1 never match a range start.
                gc.drawImage(images[index], event.x, event.y + event.ascent - style.metrics.ascent);
            }
        }
    }
}
