package com.cyvaza.reader.download;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.Receiver;
import com.cyvaza.reader.model.ItemStatus;
import com.cyvaza.reader.net.ByteCounter;
import com.cyvaza.reader.net.NntpException;
import com.cyvaza.reader.ui.DownloadPanel;
import com.cyvaza.reader.ui.PreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A task for downloading an article's segment.
 * Once the segment is downloaded, its first lines are checked in the temporary directory
 * to find out how the binary is encoded (uuencoded, yEnc or other), and the owning job
 * is notified.
 * @see com.cyvaza.reader.download.JobWorker
 * @see com.cyvaza.reader.download.ArticleJob
 * */
public final class ArticleDownloader extends ArticleTask implements Receiver {
    /** Output directory for the decoded files (<data dir>/incoming, optionally per group) */
    private String incomingDir = null;
    /** Absolute path of the temporary directory used for caching */
    private String tempDir = null;
    /** Name of the uuencoded file announced in the segment */
    private String fileName = "unknown";
    /** Status and progress of the segment */
    public ItemStatus segment = null;
    /** The job this segment belongs to */
    private ArticleJob job = null;

    public ArticleDownloader() {
        active = false;
    }

    /** Set the target and the download status monitor */
    public final void attach(ItemStatus seg, ArticleJob caller) {
        segment=seg;
        job = caller;
    }
    /** Perform the actual download procedure */
    @Override
    public final void download() {
        incomingDir =  CipherHelper.getInstance().getDataDir() + File.separator;
        tempDir =  CipherHelper.getInstance().getCacheDir() + File.separator;
        PreferencesManager pm;
        if ((pm = PreferencesManager.getInstance()).store.getBoolean ("ngfolder")) {
            incomingDir += "incoming" + File.separator + job.article.getNewsgroup() + File.separator;
            }
        else  incomingDir += "incoming" + File.separator;
        try {
              //The incoming directory is created if it doesn't exist.
            File inc = new File(incomingDir);
            inc.mkdirs();
        } catch (Exception e) { e.printStackTrace(); }
        try {
               //The temp directory is created if it doesn't exist.
            File inc = new File(tempDir);
            inc.mkdirs();
        } catch (Exception e) { e.printStackTrace(); }

        if (connection == null) {
            getStatus().setCode(3);
            flushPending();
            DownloadPanel.getInstance().notifyDownloadChanged(this);
        }
        try {
        connection.selectGroup(job.article.getNewsgroup() );
        //Download the article (segment) in question.
        connection.downloadFile( segment.getArticleNumber()+"", job.articleKey+"_"+segment.getArticleNumber(), this);
        DownloadPanel.getInstance().notifyDownloadChanged(this);
        } catch (Exception e) {
                //Downloading of this part failed.
                if (segment.getBytes() > 0) ByteCounter.getInstance().subtract(segment.getBytes() / 1024);
                getStatus().setCode(3);
                job.onPartDone(this);
                return;
            }
        try {
            if (!job.decodeAsParts && !job.hasChecksum && ! job.isCorrupt) {
                BufferedReader source = new BufferedReader(new FileReader(tempDir+ job.articleKey+"_"+segment.getArticleNumber() ));
                for (int i = 0; i < 20; i++) { //Max number of lines checked for an encoding header
                    String line;
    
                    try {
                        if ((line = source.readLine()) == null) break;
                        if (line.startsWith("begin 644") || line.startsWith("begin 664") || line.startsWith("begin 666")) {
                            //Check if this is an old-fashioned uuencoded file.
                            job.decodeAsParts = true;
                            StringTokenizer tok = new StringTokenizer(line);
                            tok.nextToken();
                            StringBuilder b = new StringBuilder();
                            if (tok.hasMoreTokens()) { tok.nextToken(); }
                            while (tok.hasMoreTokens()) b.append(tok.nextToken()).append(tok.hasMoreTokens() ? " " : "");
                            fileName = baseName(b.toString());
                            job.fileName = fileName;
                            //If such named file already exists, an index is attached to its name.
                            int pos = fileName.lastIndexOf(".");
                            if (pos < 0) pos = fileName.length();
                            String ext = fileName.substring(pos);
                            String base = fileName.substring(0,pos);
                            int inx = 1;
                            while ((new File(incomingDir + fileName)).exists()) {
                                fileName = base+"("+inx+")"+ext;
                                job.fileName = fileName;
                                inx++;
                            }
                            break;
                        }
                        else if (line.startsWith("...")) {
                            job.isCorrupt = true;
                            break;
                        }
                        else if (line.startsWith("=ybegin")) {
                            //This is a yEnc header.
                            job.hasChecksum = true;
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        getStatus().setCode(3);
                        job.onPartDone(this);
                        return;
                    }
                }
                source.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getStatus().setCode(3);
            job.onPartDone(this);
            return;
        }
        getStatus().setCode(2);
        if (segment.getBytes() > 0) ByteCounter.getInstance().subtract(segment.getBytes() / 1024);
        job.onPartDone(this);
    }
    /** Returns the last path component of a file name announced in a segment. */
    private static String baseName(String name) {
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1);
        if (base.length() == 0 || base.equals(".") || base.equals("..")) return "unknown";
        return base;
    }
    /** Cancels this part by closing the connection to the server and marking it failed. */
    @Override
    public final void cancel() {
        try {
            if (connection != null) connection.disconnect();
            getStatus().setCode(3);
        } catch (NntpException e) {
            e.printStackTrace();
        }
    }
    /** Accepts notification from the thread performing the nntp part download.
     * Blocks while this task is paused. */
    public final void accept(Object args) {
        while (true) {
            //Wait for pause to resume.
            synchronized(pauseLock)
                { if (!pauseLock) return; }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
