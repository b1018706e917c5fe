package com.cyvaza.reader.download;

import com.cyvaza.reader.Receiver;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.net.NewsGroup;
import com.cyvaza.reader.net.NntpException;
import com.cyvaza.reader.ui.DownloadPanel;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.ui.PreferencesManager;
import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * A task specialized for downloading the overview information (headers) for a single newsgroup.
 * Progress is reported to a listener while headers arrive.
 * @see DownloadTask */
public final class HeaderDownloader extends DownloadTask implements Receiver {
    private String groupName = "";
    private int firstArticle = 0;
    private int lastArticle = 0;
    private Receiver listener = null;
    private int lastReported = 0;
    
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
            NewsGroup newsgroup = connection.getConnection().listActive(groupName);
            firstArticle = newsgroup.getLow() ;
            lastArticle = newsgroup.getHigh() ;
        } catch (Exception e) {
                e.printStackTrace();
                getStatus().setCode(3);
                listener.accept(new Object());
                setProgress(100);
                DownloadPanel.getInstance().notifyDownloadChanged(this);
                return;
            }
        
        //Download header data for the current newsgroup.
        //Continue after the newest stored article and keep at most the configured number of headers.
        int lastStored;
        if (DAOFactory.getHeaderDAO().countHeaders(groupName) > 0) {
             lastStored = DAOFactory.getHeaderDAO().getMaxArtId(groupName);
        }
        else lastStored = 0;
        if (lastStored > firstArticle) firstArticle=lastStored+1;
        int headersLimit = PreferencesManager.getInstance().store.getInt("data.headersLimit");
        if (lastArticle <= firstArticle) {
            lastArticle = 0;
        }
        else {
            if (lastArticle-firstArticle > headersLimit) firstArticle = lastArticle-headersLimit;
        }
        try {
            connection.downloadOverview(this, groupName, firstArticle);
        }
        catch (Exception e) {
                e.printStackTrace();
                getStatus().setCode(3);
                listener.accept(new Object());
                setProgress(100);
                DownloadPanel.getInstance().notifyDownloadChanged(this);
                return;
        }
        listener.accept(new Object());
        setProgress(100);
        getStatus().setCode(2);
        DownloadPanel.getInstance().notifyDownloadChanged(this);
        
    }
    /** Attempts to cancel an ongoing download by closing the connection.
     * Ongoing transfers will therefore fail, unless they have finished already. */
    @Override
    public final void cancel() {
        try {
            if (connection != null) connection.disconnect();
        } catch (NntpException e) {
            e.printStackTrace();
        }
    }
    /** Returns the newsgroup assigned to this downloader.
     * @return the name of the newsgroup for which download will happen */
    public final String getGroupName() { return groupName; }
    /** Assigns a newsgroup name for which download to be performed.
     * @param newsgroup the name of the newsgroup for which download will happen */
    public final void setGroupName(String newsgroup) { groupName=newsgroup; }
    /** Accepts notification from the thread performing the overview download
     * and transfers the progress percents to the gui. args is an Integer holding the
     * number of headers downloaded so far. */
    public final void accept(Object args) {
        Integer count = (Integer)args;
        int range = lastArticle-firstArticle;
        setProgress(count.intValue() * 100 / range );
        DownloadPanel.getInstance().notifyDownloadChanged(this);

        if (count.intValue()-lastReported > 2000 ) {
            listener.accept(new Object());
            lastReported = count;
        }
        while (true) {
            //Wait for pause to resume.
            synchronized(pauseLock)
                { if (!pauseLock) return; }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    public final void setListener(Receiver newListener) { listener = newListener; }
    
}
