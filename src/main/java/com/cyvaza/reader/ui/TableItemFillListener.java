/*
 * Fills one attachment table row on demand from the group's document at the event index: an empty
 * first cell, then the subject, the total size in megabytes and the date.
 */
package com.cyvaza.reader.ui;

import java.text.NumberFormat;
import java.util.Date;

import com.cyvaza.reader.nzb.NzbDocument;
import com.cyvaza.reader.nzb.NzbFile;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableItemFillListener implements Listener {
    private AttachmentPanel owner;

    TableItemFillListener(AttachmentPanel attachmentPanel) {
        this.owner = attachmentPanel;
    }

    public final void handleEvent(Event event) {
        TableItem tableItem = (TableItem)event.item;
        int i = event.index;
        NzbDocument nzbDocument = (NzbDocument)this.owner.group.documents.elementAt(i);
        float total = 0.0f;
        // Sums the byte counts of all the document's files as a float.
        for (int i2 = 0; i2 < nzbDocument.files.size(); i2++) {
            total+= ((NzbFile)nzbDocument.files.elementAt(i2)).bytes;
        }
        // Dividing by 1024 twice gives binary megabytes: 1,572,864 bytes becomes 1.5, shown as
        // "1.5 MB" with at most two fraction digits in the default locale.
        float value = total / 1024.0f / 1024.0f;
        NumberFormat instance = NumberFormat.getInstance();
        instance.setMaximumFractionDigits(2);
        StringBuilder stringBuilder = new StringBuilder(instance.format((double) value));
        stringBuilder.append(" MB");
        String[] strArr = new String[4];
        strArr[0] = "";
        strArr[1] = nzbDocument.subject;
        strArr[2] = stringBuilder.toString();
        StringBuilder stringBuilder2 = new StringBuilder();
        // The date field is passed to Date as milliseconds since the epoch and shown in
        // Date.toString form.
        stringBuilder2.append(new Date(nzbDocument.date));
        strArr[3] = stringBuilder2.toString();
        tableItem.setText(strArr);
        // Only even rows get the shared stripe colour; odd rows keep the default background.
        if (event.index % 2 == 0) {
            tableItem.setBackground(MainWindow.getInstance().evenRowColor);
        }
    }
}
