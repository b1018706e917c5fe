/*
 * Sets column 0 of a FileDownloader's table row to the downloading image; FileDownloader.download
 * queues it through asyncExec, so run executes on the UI thread.
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class DownloadingIconSetter implements Runnable {
    private FileDownloader owner;
    
    DownloadingIconSetter(FileDownloader t) {
        owner=t;
    }
    
    public final void run() {
        owner.tableItem.setImage(0, ImageCache.getImage(
        ImageDescriptor.createFromFile(MainWindow.class, "/downloading.gif")
    ) );}
}
