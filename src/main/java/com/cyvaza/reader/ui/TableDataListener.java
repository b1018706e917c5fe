package com.cyvaza.reader.ui;

import com.cyvaza.reader.model.RowState;
import com.cyvaza.reader.util.ImageCache;

import java.text.NumberFormat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Populates data on demand.
 */
final class TableDataListener implements Listener {
    /**
     * The owner.
     */
    private ArticleListPanel owner;


    /**
     * @param aOwner the owner.
     */
    TableDataListener(final ArticleListPanel aOwner) {
        this.owner = aOwner;
    }

    /**
     * {@inheritDoc}
     */
    public final void handleEvent(final Event event) {
        // Fills a row of the virtual table on request; event.index must be a valid position in the
        // owner's items list. A row asked for while the table is emptied comes with -1.
        final TableItem item = (TableItem) event.item;
        final int index = event.index;
        if (index < 0) return;
        RowState state = (RowState) this.owner.items.elementAt(index);
        final RowState cachedState;
        // Check if we have it already
        if ((cachedState = (RowState) this.owner.itemsByKey.
                get(state.getPartId())) != null) {
            // A state already held in the key map replaces the list entry, so later requests for
            // this row use that same object.
            this.owner.items.set(index, cachedState);
            state = cachedState;
        }
        state.setTableItem(item);
        // Divides by 1024 twice to get megabytes: 1572864 gives 1.5, which shows as "1.5 MB" in an
        // English locale.
        final Float size = state.getSize() / 1024.0f / 1024.0f;
        final NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        StringBuilder builder;
        builder = new StringBuilder(format.format(size));
        builder.append(" MB");

        String x = null;
        // The first number never exceeds the second: 7 parts seen of 5 shows "5/5", and 3 parts
        // seen shows "3/5".
        if (state.getPartsSeen() > state.getPartCount()) {
            x = state.getPartCount() + "/" + state.getPartCount();
        } else {
            x = state.getPartsSeen() + "/" + state.getPartCount();
        }
        item.setText(new String[] {
            "", state.getSubject(), builder.toString(), "" + state.getDate(), x });
        item.setData(state);
        // Statuses 1 to 4 choose the icon in column 0; any other value sets no image.
        if (state.getStatus() == 3) {
            item.setImage(0, ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/checked.gif")));
        } else if (state.getStatus() == 1) {
            item.setImage(0, ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/downloaded.gif")));
        } else if (state.getStatus() == 4) {
            item.setImage(0, ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/downloading.gif")));
        } else if (state.getStatus() == 2) {
            item.setImage(0, ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0043-16.gif")));
        }

        // Rows with fewer parts seen than their count are highlighted whatever their position;
        // otherwise even rows get the even color and odd rows keep the default.
        if (state.getPartsSeen() < state.getPartCount()) {
            item.setBackground(MainWindow.getInstance().highlightColor);
        } else if (event.index % 2 == 0) {
            item.setBackground(MainWindow.getInstance().evenRowColor);
        }
    }

}
