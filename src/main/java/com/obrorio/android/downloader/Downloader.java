package com.obrorio.android.downloader;

import com.obrorio.android.internal.SafeThread;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/** A simple class that implement the Downloader protocol.
 * This class recieve from the caller a download-url and incase of failure, implement re-try logic.<br>
 * The configuration has a default loading, it's called only once during the life time of the object.<br>
 */
public class Downloader {
	//TODO: add Download lock in case of - same download is being called twice
	private HttpClient cli;
	private DownloaderConfig config;
	private Logger logger;
	private OnDownloaderResult listener;
	private boolean shutdownFlag;
	private File tmpdir;
	
	/**
	 * @param config configuration
	 */
	public Downloader(DownloaderConfig config) {
		logger = Logger.getRootLogger().createChildLogger(this);
		logger.d("init");
		
		// The config is cloned so later changes to the caller's object do not affect this
		// downloader. Passing null gives a config built from a null node.
		this.config = (config == null ? new DownloaderConfig(null) : config.cloneConfig());
	}
	
	/**
	 * Runs one download attempt on the calling thread. On failure it schedules the next attempt on
	 * a new thread, until retryNo reaches the retry max count. After that the listener is called
	 * with a null stream.
	 */
	private void doDownload(final String downloadId,final String url, final double initialDelaySecs, final int retryNo) {
		logger.d("doDownload");
		logger.v("downloadId", downloadId);
		logger.v("url", url);
		logger.v("initialDelaySecs", initialDelaySecs);
		logger.v("retryNo", retryNo);
		
		if (retryNo == 0){
			logger.v("config", config);
			logger.v("url", url);
		}
		
		boolean success = false;
		boolean keepStreamOpen = false;
		InputStream stream = null;
		
		// Wait the requested initialDelaySecs seconds - if waking up set by shutdown
		// return
		synchronized(this) {
			if (initialDelaySecs > 0) {
				try {
					logger.d("sleep");
					// Waits on this object's monitor, so shutdown's notify can end the delay
					// early. The shutdown flag is then checked under the same lock. At least
					// 1 ms, since wait(0) would wait until notified.
					this.wait(Math.max(1L, (long)(initialDelaySecs * 1000)));
					logger.d("wakeup");
				} catch (InterruptedException e) {
					logger.e(e);
					return;
				}
			}
			if (shutdownFlag){
				return;
			}
		}
		
		// Start the download process
		logger.d("fire");

		try{
			// cli is published under the lock so shutdown can see and abort the client in use.
			// Only the latest assigned client is visible to shutdown.
			synchronized (this) {
				cli = getHttpClient();		
				// The config timeout is in seconds and the client takes milliseconds. With no
				// timeout set this passes -1000.
				cli.setHttpTimeout(config.getTimeout() * 1000);
			}			
			stream = cli.get(url);
			success = true;
			logger.d("success");
			
			synchronized(this) {
				if (listener != null && !shutdownFlag){
					// the listener's answer also decides whether the download counts as done
					success = keepStreamOpen = listener.onDownloaderResult(downloadId,stream);
				} else {
					// With no listener, or after shutdown, the downloaded stream is closed at
					// once.
					stream.close();
				}
			}
		} catch(ClientProtocolException e) {
			logger.e(e);
		} catch (ConnectTimeoutException e) {
			logger.e(e);
		}  catch (IOException e) {
			logger.e(e);
		} catch (HttpClient.DownloadAbortedException e) {
			logger.d("aborted!");
		}finally {
			// The stream is closed here unless the listener took ownership. This covers the
			// exception paths and the case where the listener returned false.
			if (!keepStreamOpen) Utils.safeClose(stream);
		
			synchronized(this) {
				// Cleared so that a later shutdown does not abort a client that has already
				// finished.
				cli = null;
			}
		
			if (!success) {
				//TODO: special exceptions shouldn't be retried
				if (retryNo < config.getRetryMaxCount()) {
					
					// Exponential backoff: initial delay times coef raised to retryNo. For example
					// initial 2, coef 3 and retryNo 2 give 2 * 9 = 18 seconds, then capped at the
					// max delay.
					double delay = config.getRetryInitialDelaySecs() * Math.pow(config.getRetryCoef(), retryNo);
					if (delay >= config.getRetryMaxDelaySecs()) {
						delay = config.getRetryMaxDelaySecs();
					}
					doDownloadInNewThread(downloadId,url, delay, retryNo + 1);
				} else {
					// The listener is read here outside the lock, unlike in the success path.
					if (listener != null) {
						listener.onDownloaderResult(downloadId,null);
					}
				}
			}
		}
	}

	private void doDownloadInNewThread(final String downloadId,final String url, final double initialDelaySecs, final int retryNo) {
		SafeThread t = new SafeThread(new Runnable() {
			public void run() {
				logger.d("thread started");
				
				doDownload(downloadId,url, initialDelaySecs, retryNo);
			}
		});
		t.start();
	}

	/**
	 * The asynchronous method that does download of an url-resources.<br>
	 * @param downloadId Identifier for the download request. may be used to distinguish among different transfers.
	 * @param url the url to download from
	 * @param initialDelaySecs delay time before starting the download
	 */
	public void download(final String downloadId, final String url, final double initialDelaySecs) {
		
		config.logDebug(logger);
		doDownloadInNewThread(downloadId, url, initialDelaySecs, 0);
	}
	
	/**
	 * This should be redefined as the download method by demand.
	 * @return an instance implementing HttpClient 
	 */
	protected HttpClient getHttpClient()
	{
		HttpClient base = null;
		
		// Partial-download support is used only when a temp dir has been set. The check is made
		// each time a client is created, so it applies to later attempts.
		if (tmpdir == null) {
			logger.d("no partials for http transport");
			base = new HttpClientBase();
		} else {
			
			base = new HttpClientPartialSupported(new HttpClientBase(), tmpdir);
		}
		
		return base;
	}
	
	/**
	 * Sets the support of partial downloads with using/building a commpatible http transport wrapper class.
	 * @param tmpdir the temporary dir for storing partial downloads
	 */
	public void setPartialsTmpDir(File tmpdir) {
		this.tmpdir = tmpdir;
	}
	
	/***
	 * An async (return immediately) method that shuts down all the downloads in progress.
	 * After calling to this method, there would be no more callbacks.<br>
	 */
	public synchronized void shutdown(){
		logger.d("shutdown");
		
		if (cli != null) {
			cli.abort();
		}
		shutdownFlag = true;
		// Wakes a thread sleeping in the initial delay so it sees the flag and returns.
		this.notify();
	}
	
	/***
	 * An callback interface the caller should implement to get notified when a new download *result* available.<br>
	 * Note that there may be many callbacks, one per call to the download method.
	 */	
	public interface OnDownloaderResult {
		/**
		 * Notifies new download available. If the implementation keeps the stream to close it later, it
		 * must return true in this case and let the caller to close the stream.
		 * Two notes here:<br>
		 * 1. The implementation must know how to tell if it will block the calling thread for a very long time
		 *    and in this case instead the data downloaded, notify the date is going to be block and return true. In this case a new
		 *    downloader should be created in order to read the input stream, otherwise the following downloads will be blocked.<br>
		 * 2. Download can stopped by the shutdown method. But if the implementation already returned true, it is responsible for closing
		 *    the stream. If the implementation already closed the stream then it must return false.
		 * @param downloadId downloadId supplied in download method
		 * @param stream a streams on the download data or null on failure
		 * @return true if the implementation already owns the stream, otherwise it will be closed later.
		 */	
		public boolean onDownloaderResult(String downloadId,InputStream stream);
	}
	
	/***
	 * Add subscriber to be notified for download results
	 * @param listener
	 */
	public synchronized void subscribeOnResultListener(OnDownloaderResult listener){
		this.listener = listener;
	}
	
	/***
	 * Unsubscribe from notification. Note that after returning from this call no more notifications will be issued.
	 * @param listener listener to remove.
	 */
	public synchronized void unsubscribeOnResultListener(OnDownloaderResult listener){
		// This clears the listener whatever argument is passed.
		this.listener = null;
	}

}
