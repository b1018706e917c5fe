/*
 * FileDownloader.assemble queues this when decoding fails; it shows the failure image in column 0,
 * but only if the row still exists undisposed.
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class QueuedIconSetter implements Runnable {
    private FileDownloader owner;
    
    QueuedIconSetter(FileDownloader t) {
        owner=t;
    }
    
    public final void run() {
        if (FileDownloader.isItemAlive(owner.tableItem))
        owner.tableItem.setImage(0, ImageCache.getImage(
        ImageDescriptor.createFromFile(MainWindow.class, "/ni0043-16.gif")
    ) );}
}
