package com.cyvaza.reader.download;

import com.cyvaza.reader.Receiver;
import com.cyvaza.reader.net.NntpException;
import com.cyvaza.reader.ui.DownloadPanel;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * A task for downloading the list of the newsgroups provided by a server.
 * Progress is reported through a GroupListCallback.
 * @see com.cyvaza.reader.download.JobWorker
 * @see com.cyvaza.reader.download.GroupListCallback
 * */
public final class GroupListTask extends DownloadTask {
    private int groupCount = 0;
    Receiver listener = null;

    @Override
    public final void download() {
        if (connection == null) {
            MessageBox b = new MessageBox(MainWindow.getInstance().getShell(), SWT.NONE);
            b.setMessage(Messages.getInstance().translate("No_connection_available")+"\n ");
            b.open();
            return;
        }
        DownloadPanel.getInstance().notifyDownloadChanged(this);
        try {
            connection.fetchGroups(new GroupListCallback(this) );
        } catch (Exception e) {
            e.printStackTrace();
            getStatus().setCode(3);
            listener.accept(new Integer(1));
            DownloadPanel.getInstance().notifyDownloadChanged(this);
            return;
        }
        getStatus().setCode(2);
        DownloadPanel.getInstance().notifyDownloadChanged(this);
        listener.accept(new Integer(1));
    }
    /** Attempts to cancel a download by disconnecting the network client,
     * then notifies the listener.
     * */
    @Override
    public final void cancel() {
        try {
            if (connection != null) connection.disconnect();
            listener.accept(new Object());
        } catch (NntpException e) {
            e.printStackTrace();
        }
    }

    public final int getGroupCount() { return groupCount; }

    public final void setGroupCount(int count) { groupCount = count; }

    /** Sets the receiver used for signalling task progress and completion. */
    public final void setListener(Receiver r) { listener=r; }
}
