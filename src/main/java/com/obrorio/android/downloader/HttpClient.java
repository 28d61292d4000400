package com.obrorio.android.downloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * General interface for an http transport.<br>
 * Note: the implementatino here is <b>not</b> thread safe!
 */
public interface HttpClient
{
	
	/**
	 * Abort a download in progress.<br>
	 * Should be thread safe!
	 */
	public void abort();

	/**
	 * adds a header to the following requests.
	 * @param headerName string header
	 * @param headerValue string header value
	 */	
	public void addRequestHeader(String headerName, String headerValue);
	
	/**
	 * perform http get to a specified url.
	 * @param url the url to get
	 * @return InputStream, make sure to close this stream after finished
	 * @throws HttpClient.DownloadAbortedException when download was aborted with the abort method.<br>
	 *         This is not a runtime exception.
	 * @throws IOException when any io exception unrelated to the abort occurrs
	 */
	public InputStream get(String url) throws HttpClient.DownloadAbortedException,IOException;
	
	/**
	 * A checked exception, so callers must handle an abort apart from other IO errors.
	 */
	public static class DownloadAbortedException extends Exception {
		/**
		 * @param ex translated connection-error exception
		 */
		DownloadAbortedException(IOException ex){			
			// Package-private, so only transports in this package can wrap an IOException as an
			// abort.
			super(ex);
		}

		public DownloadAbortedException(String string) {
			super(string);
		}
	}
	
	/**
	 * 
	 * @return the http response code. This should be only called after using get. 
	 */
	public int getResponseCode();
	
	/**
	 * 
	 * @param headerName
	 * @return null if header doesn't exists. This should be only called after using get. 
	 */
	public String getResponseHeader(String headerName);

	/**
	 * Removes a header added with addRequestHeader from the following requests.
	 */
	public void removeRequestHeader(String headerName);

	/**
	 * Sets http connection timeout.
	 * @param milliseconds msecs timeout
	 */
	public void setHttpTimeout(long milliseconds);
}
