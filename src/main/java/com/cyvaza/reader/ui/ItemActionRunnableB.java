package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;

/**
 * Hands a download task to the owner's cancel handling.
 * 
 * 
 */
final class ItemActionRunnableB implements Runnable {

    /**
     * The item.
     */
    private DownloadTask item;

    /**
     * The owner.
     */
    private DownloadPanel owner;

    /**
     * Default constructor.
     * 
     * @param aOwner the owner.
     * @param aItem the item.
     */
    ItemActionRunnableB(final DownloadPanel aOwner, final DownloadTask aItem) {
        super();
        this.owner = aOwner;
        this.item = aItem;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void run() {
        // Forwards the task given at construction to the owner's cancelDownload; owner must not be
        // null.
        this.owner.cancelDownload(this.item);
    }

}
