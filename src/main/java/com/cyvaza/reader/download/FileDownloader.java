package com.cyvaza.reader.download;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.FileClassifier;
import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.nzb.NzbDocument;
import com.cyvaza.reader.nzb.NzbFile;
import com.cyvaza.reader.nzb.NzbSegment;
import com.cyvaza.reader.net.ByteCounter;
import com.cyvaza.reader.ui.DownloadPanel;
import com.cyvaza.reader.ui.FileListPanel;
import com.cyvaza.reader.ui.LogView;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.ui.PreferencesManager;
import com.cyvaza.reader.yenc.UuDecoder;
import com.cyvaza.reader.yenc.YencDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.TableItem;

/**
 * This class represents a transfer task for a single (binary) file, which results from
 * joining a collection of article segments.
 * The FileDownloader doesn't download individual segments, but assigns them to dependent
 * tasks of type PartDownloader. Once all parts are done, they are decoded into the output file.
 * @see com.cyvaza.reader.download.PartDownloader
 * @see com.cyvaza.reader.download.JobWorker
 * @see com.cyvaza.reader.nzb.NzbDocument
 * @see com.cyvaza.reader.yenc.YencDecoder
 * @see com.cyvaza.reader.yenc.UuDecoder
 * */
public final class FileDownloader extends DownloadTask  {
    public NzbDocument nzbDocument = null;
    public String fileName = null;
    public String uniqueName = "";
    private int completedParts = 0;
    public TableItem tableItem = null;
    private String outputDir = null;
    private String tempDir = null;
    
    /** Whether the parts are decoded one after the other as a single stream by UuDecoder. */
    public boolean isYenc = false;
    public boolean hasTerminator = false;
    /** With a header but no terminator, the parts are joined by YencDecoder. */
    public boolean hasYencHeader = false;
    /** The name of the output file */
    public String outputFileName = "unknown";
    private boolean cancelled = false;

    public FileDownloader() {
        cancellable = true;
        //Used to build an unique name for each temporary filename, avoiding clashes.
        uniqueName = "article_"+this.hashCode();
        active = false;
    }
    
    /** Prepares the download so that each part is downloaded by a PartDownloader subtask.
     * The NzbDocument must be set prior to calling this method. */
    @Override
    public final void download() {
    
        outputDir = CipherHelper.getInstance().getDataDir();
        tempDir = CipherHelper.getInstance().getCacheDir() + File.separator;
        PreferencesManager pm;
        if ((pm = PreferencesManager.getInstance()).store.getBoolean ("ngfolder")) {
            outputDir += File.separator + "incoming" + File.separator + new File(fileName).getName() + File.separator;
            }
        else  outputDir += File.separator + "incoming" + File.separator;
        try {
              //The incoming directory is created if it doesn't exist.
            File inc = new File(outputDir);
            inc.mkdirs();
        } catch (Exception e) { e.printStackTrace(); }
        try {
               //The temp directory is created if it doesn't exist.
            File inc = new File(tempDir);
            inc.mkdirs();
        } catch (Exception e) { e.printStackTrace(); }

        if (tableItem != null)
            MainWindow.getInstance().getShell().getDisplay().asyncExec(new DownloadingIconSetter(this));
        DownloadPanel.getInstance().notifyDownloadChanged(this);
        completedParts = 0;
        subTasks = new Vector();
        synchronized(subTasks) {
        for (Iterator part = nzbDocument.files.iterator(); part.hasNext(); ) {
            PartDownloader worker = new PartDownloader();
            worker.attach( (NzbFile) part.next(), this);
            subTasks.add(worker);
        }
        }
        return;
    }
    /** Assembles a virtual file from the set of file parts referred by the NzbDocument. */
    @Override
    public final void assemble() {
        getStatus().setCode(5);
        DownloadPanel.getInstance().notifyDownloadChanged(this);
        boolean success = true;
        for (int inx = 0; inx < nzbDocument.files.size(); inx++) {
            try {
                if (isYenc) {
                    try {
                        UuDecoder.decodeUuStream((inx==0), new BufferedReader(new FileReader(tempDir+ uniqueName+"_"+(inx+1) )),
                        outputFileName, outputDir);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        success = false;
                        break;
                    }
                }
                else {
                    if (!hasTerminator && hasYencHeader) {
                        outputFileName = joinArticles();
                        success = outputFileName != null;
                        break;
                    }
                }
                File f = new File( tempDir+ uniqueName+"_"+(inx+1) );
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                break;
            }
         }
        if (success) {
            getStatus().setCode(2);
            if (tableItem != null)
                MainWindow.getInstance().getShell().getDisplay().asyncExec(new DownloadedIconSetter(this));
        }
        else {
            getStatus().setCode(3);
            LogView.getInstance().appendLine(this.getName());
            if (tableItem != null)
                MainWindow.getInstance().getShell().getDisplay().asyncExec(new QueuedIconSetter(this));
        }
        
        //Always remove the temporary segment files.
        for (int i2=0; i2 < nzbDocument.files.size(); i2++) {
            try {
                File f = new File( tempDir + uniqueName+"_"+(i2+1) );
                f.delete();
            } catch (Exception e) {
                }
        }
        
        if (success) {
            String path = outputDir + outputFileName;
            File f = new File(path);
            String canonicalPath = "";
            try { canonicalPath = f.getCanonicalPath(); }
            catch (IOException e) { e.printStackTrace(); }
            FileEntry cf = FileClassifier.getInstance().classify( canonicalPath );
            FileListPanel.getInstance().openFile(cf);
            //Finally set the status to completed.
            getStatus().setCode(2);
        }
        setProgress(100);
        flushPending();
        DownloadPanel.getInstance().notifyDownloadChanged(this);
    };
    /** Checks if a UI table item can be accessed, i.e. it exists and is not disposed. */
    static boolean isItemAlive(TableItem it) {
        if (it==null || it.isDisposed()) return false;
        return true;
    }
    private String joinArticles() {
        String fn = null;
        for (int inx = 0; inx < nzbDocument.files.size(); inx++) {
            try {
                //iteration 0 begins joining and therefore, accepts null as the last file name.
                fn = YencDecoder.decodeFile(tempDir + uniqueName+"_"+(inx+1), fn, outputDir);
                if (fn==null) break;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
                }
        }
        if (fn==null) {
            setProgress(100);
            getStatus().setCode(3);
            LogView.getInstance().appendLine(this.getName());
            flushPending();
            DownloadPanel.getInstance().notifyDownloadChanged(this);
            return null;
        }
        return fn;
    }
    /** Assigns the NzbDocument to be downloaded by this task and takes the
     * file name from its first segment entry. */
    public final void setDocument(NzbDocument nzb) {
        nzbDocument = nzb;
        Iterator it = nzb.segments.iterator();
        if (it.hasNext() == true) {
            NzbSegment nextSegment = (NzbSegment)it.next();
            fileName= nextSegment.fileName;
        }
    }
    /** Called when a part has finished. If the part has failed, the remaining parts are
     * dropped and the whole task is marked failed; once all parts are done, the task is
     * handed to the JobWorker for assembly. */
    public final synchronized void onPartFinished(DownloadTask task) {
        if (cancelled) return;
        if (task.getStatus().getCode() == 3) {
            LogView.getInstance().appendLine(this.getName());
            synchronized(subTasks) {
               subTasks.removeAllElements();
            }
            if (tableItem!=null)
                MainWindow.getInstance().getShell().getDisplay().asyncExec(new FailedIconSetter(this));
            getStatus().setCode(3);
            DownloadPanel.getInstance().notifyDownloadChanged(this);
        }
        else  {
            completedParts++;
            setProgress(100 * completedParts / nzbDocument.files.size() );
            DownloadPanel.getInstance().notifyDownloadChanged(this);
        }
        if (completedParts == nzbDocument.files.size()) {
            JobWorker.getInstance().enqueue(this);
            }
    }
    @Override
    public final synchronized void cancel() {
        cancelled = true;
        if (subTasks != null) {
            synchronized(subTasks) {
            for (Enumeration<ArticleTask> e = subTasks.elements();e.hasMoreElements();) {
                ArticleTask part = e.nextElement();
                PartDownloader p = (PartDownloader)part;
                if (p.getStatus().getCode() == 0 ||
                p.getStatus().getCode() == 1 ||
                p.getStatus().getCode() == 4) 
                {
                if (p.part.bytes > 0)  ByteCounter.getInstance().subtract(p.part.bytes / 1024);
                //A part being downloaded stops with its connection.
                if (p.isActive()) p.cancel();
                }
            }}
            synchronized(subTasks) {
                subTasks.removeAllElements();
            }
        }
        else ByteCounter.getInstance().subtract(nzbDocument.totalBytes / 1024L);
        if (isItemAlive(tableItem))
        MainWindow.getInstance().getShell().getDisplay().asyncExec(new SafeItemIconSetter(this));
        getStatus().setCode(3);
        DownloadPanel.getInstance().notifyDownloadChanged(this);
    }
    @Override
    public final synchronized void pause() {
        synchronized(pauseLock)
            { pauseLock = true;}
        if (subTasks != null) {
            synchronized(subTasks) {
            for (int inx = 0; inx < subTasks.size(); inx++) {
                DownloadTask task = (DownloadTask)subTasks.elementAt(inx);
                task.pause(); //All the parts will pause
            }
            }
        }
    }
    @Override
    public final synchronized void resume() {
        synchronized(pauseLock)
            { pauseLock = false;}
        if (subTasks != null) {
            synchronized(subTasks) {
            for (int inx = 0; inx < subTasks.size(); inx++) {
                DownloadTask task = (DownloadTask)subTasks.elementAt(inx);
                task.resume(); //All the parts will resume
            }
            }
        }
    }
}
