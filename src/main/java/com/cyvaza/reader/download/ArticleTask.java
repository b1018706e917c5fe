package com.cyvaza.reader.download;

/**
 * Base class for tasks that retrieve a single article (segment).
 * @see com.cyvaza.reader.download.PartDownloader
 * @see com.cyvaza.reader.download.DownloadTask
 * @see com.cyvaza.reader.download.JobWorker
 * */
public abstract class ArticleTask extends DownloadTask {
  
}
