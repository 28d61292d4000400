/*
 * Fetches a URL with the Apache DefaultHttpClient and returns the response body wrapped so that
 * closing it also consumes the rest of the response entity. Request headers and the timeout are
 * set before get, and get stores the response code and headers for the getters to read afterwards.
 * abort may be called from another thread: it sets a flag that get checks under the object lock
 * before building a request, and it aborts any request already built, after which an IOException
 * from execute is reported as DownloadAbortedException.
 */
package com.obrorio.android.downloader;

import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Http transport based on the apache http client.<br>
 * Note: the implement    here is <b>not</b> thread safe!
 */

public class HttpClientBase implements HttpClient {
	private Map<String, String> headers; // request headers
	private org.apache.http.client.methods.HttpGet request; // stored last
	private Integer responseCode;
	private Header[] responseHeaders;
	/**
	 * Null until setHttpTimeout is called. get applies it as the connection timeout only when it
	 * is positive, so Downloader's default timeout of -1 seconds, passed as -1000 ms, leaves the
	 * library default in place.
	 */
	private Long timeoutMsecs;
	private Logger logger;
	/**
	 * Atomic because get reads it outside the lock after execute fails, while abort may set it
	 * from another thread.
	 */
	private AtomicBoolean isAborted;
	/**
	 * Simple HTTP client implementation using apache library.<br>
	 */
	public HttpClientBase() {
		headers = new HashMap<String, String>();
		logger = Logger.getRootLogger().createChildLogger(this);
		isAborted = new AtomicBoolean(false);
	}
	
	/**
	 * Shares the lock with the request-building block in get. Either abort runs first and get
	 * throws before sending, or it finds the stored request and aborts it. The flag is never
	 * cleared, so every later get on this instance throws.
	 */
	public synchronized void abort() {
		logger.d("abort");
		isAborted.set(true);
		if (request != null) {
			logger.d("abort the request");
			request.abort();			
		}
	}
	
	public void addRequestHeader(String key, String value) {
	    headers.put(key,value);
	    logger.d("addRequestHeader");
	    logger.v(key,value);
	}

	public InputStream get(String url) throws HttpClient.DownloadAbortedException, IOException {
		    	    	    
		logger.d("get");
		logger.v("url",url);
		
		synchronized(this){
			if (isAborted.get()) {
				throw new HttpClient.DownloadAbortedException("aborted");
			}
			request = new HttpGet(url);
		    // add request headers
		    for (Map.Entry<String, String> entry : headers.entrySet()) {
		      request.addHeader(entry.getKey(), entry.getValue());
		    }
		}
		
	    DefaultHttpClient client = new DefaultHttpClient();		
	    if (timeoutMsecs != null && timeoutMsecs > 0){
	    	// The Long is unboxed to long and then narrowed to the int that the library expects.
	    	HttpConnectionParams.setConnectionTimeout(client.getParams(), (int)(long)timeoutMsecs);
	    }
	    
	    HttpResponse response = null;
	    ShutdownOnCloseStream shutdownStream = null;
    
	    try {
	    	response = client.execute(request);
	    	HttpEntity entity = response.getEntity();
	    	// Wrapped before any header is read. If getContent throws, shutdownStream is still
	    	// null and nothing needs closing.
	    	shutdownStream = new ShutdownOnCloseStream(entity.getContent(),response);
		    responseHeaders = response.getAllHeaders();
    	    responseCode = response.getStatusLine().getStatusCode();
    	    return shutdownStream;
	    } catch (IOException e) {			
			// make sure to clean up
			if (shutdownStream != null){
				Utils.safeClose(shutdownStream);
			}		       
	
			// An IOException that arrives after abort is rethrown as an abort, so callers can tell
			// a cancelled download from a transport error.
			if (isAborted.get()){
				logger.d("aborted, close the stream");
				throw new HttpClient.DownloadAbortedException(e);
			}
			
			throw e;
		}	
	}

	public int getResponseCode() {
		// Stays null until a get has reached the point where the status code is stored.
		if (responseCode == null) {
			throw new IllegalStateException("must be called after get");
		} else {
			return responseCode;
		}
	}

	public String getResponseHeader(String key) {
		if (responseHeaders == null) {
			throw new IllegalStateException("must be called after get");
		} else {
			for (Header header : responseHeaders) {
				// The name match is case-sensitive, and the first matching header wins.
				if (header.getName().equals(key)) {
					return header.getValue();
				}
			}
		}
		return null;
	}

	public void removeRequestHeader(String key) {
		headers.remove(key);
		logger.v("delete header",key);		
	}

	
	
	public void setHttpTimeout(long milliseconds) {    
		this.timeoutMsecs = milliseconds; 
		logger.d("setHttpTimeout");
		logger.v("timeout",milliseconds);
	}
	
	/**
	 * Passes every read, skip, mark and reset call straight to the entity stream. Only close adds
	 * the extra step of consuming the response.
	 */
	private static class ShutdownOnCloseStream extends InputStream {
		private final InputStream stream;
		private final HttpResponse response;

		public ShutdownOnCloseStream(InputStream stream, HttpResponse response) {
			this.stream = stream;
			this.response = response;
		}

		@Override
		public int available() throws IOException{
			return this.stream.available();
		}
		
		/**
		 * The inner stream is closed first, and the finally block still consumes the remaining
		 * entity if that close throws. Errors from consuming are ignored, so only the close error
		 * can reach the caller.
		 */
		public void close() throws IOException {
			try {
				this.stream.close();
			} finally {
				HttpEntity entityConsumed;
				// consuming the rest of the content will allow us to reuse this connection
				try {
					entityConsumed = this.response.getEntity();
					if (entityConsumed != null) {
						this.response.getEntity().consumeContent();
					}
				} catch (IOException ignore) {
				}
			}
		}

		@Override
		public void mark(int readLimit) {
			this.stream.mark(readLimit);
		}

		@Override
		public boolean markSupported() {
			return this.stream.markSupported();
		}

		@Override
		public int read() throws IOException {
			return this.stream.read();
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			return this.stream.read(buffer);
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			return this.stream.read(buffer, offset, length);
		}

		@Override
		public synchronized void reset() throws IOException {
			this.stream.reset();
		}

		@Override
		public long skip(long byteCount) throws IOException {
			return this.stream.skip(byteCount);
		}
	}

}
