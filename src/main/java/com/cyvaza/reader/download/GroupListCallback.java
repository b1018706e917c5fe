package com.cyvaza.reader.download;

import com.cyvaza.reader.net.ProgressListener;
import com.cyvaza.reader.ui.DownloadPanel;

/** Progress callback for the newsgroup list download.
* Waits while the task is paused, stores the progress value in the task and notifies
* its listener with 1 on the first call and 0 afterwards.  */
final class GroupListCallback implements ProgressListener {
    private boolean first;
    private GroupListTask owner;

    GroupListCallback(GroupListTask alist) { 
        owner = alist;  
        first = true;
    }
    public final void onProgress(int i) {
        while (true) {
            //Wait for pause to resume.
            synchronized(owner.pauseLock)
                { if (!owner.pauseLock) break; }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        owner.setGroupCount(i);
        DownloadPanel.getInstance().notifyDownloadChanged(owner);
        if (first) { 
            first = false;
            owner.listener.accept(new Integer(1));
            return;
        }
        owner.listener.accept(new Integer(0));
    }
}
