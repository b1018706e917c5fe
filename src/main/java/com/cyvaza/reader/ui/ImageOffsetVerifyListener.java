/*
 * Keeps a table of image character offsets in step with text edits, and disposes of an image when
 * the character it is anchored to is replaced.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;

final class ImageOffsetVerifyListener implements VerifyListener {
    ImageOffsetVerifyListener(AboutDialog aboutDialog, int[] indices, Image[] images) {
        this.indices = indices;
        this.images = images;
    }

    private int[] indices;
    private Image[] images;

    public final void verifyText(VerifyEvent event) {
        int replaceStart = event.start;
        int replaceEnd = event.end;
        String newText = event.text;
        int newLength = newText.length();
        int replaceLength = replaceEnd - replaceStart;

        // Replacing [start, end) with new text drops any offset inside that range to -1 and shifts
        // offsets at or after start by the change in length; e.g. start 5, end 8 and text "ab"
        // remove offsets 5 to 7 and move offset 10 to 9.
        for(int index = 0; index < indices.length; index++) {
            int offset = indices[index];
            if((replaceStart <= offset) && (offset < (replaceStart + replaceLength))) {
                // this is a deletion of a StyleRange with an attached image so
                // remove the image
                if((images[index] != null) && !images[index].isDisposed()) {
                    images[index].dispose();
                    images[index] = null;
                }
                offset = -1;
            }
            // A pure insertion (replaceLength 0) at an image's own offset shifts that image right
            // instead of removing it, and -1 entries stay at -1.
            if((offset != -1) && (offset >= replaceStart)) {
                offset += newLength - replaceLength;
            }
            // The arrays are updated in place, so any other holder of the same arrays sees the new
            // offsets.
            indices[index] = offset;
        }
    }
}
