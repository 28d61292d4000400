package com.obrorio.android.downloader;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.logger.Logger;

import org.json.JSONObject;

/**
 * This is an easy configuration object you can just create and pass to the Downloader.
 * Usually there will be an object for each component.
 */
public class DownloaderConfig extends ComponentConfig {
	private static final String CONFIG_KEY_RETRY_COEFFICIENT = "retry_coefficient";
	private static final String CONFIG_KEY_RETRY_INITIAL_DELAY_SECS = "retry_initial_delay";
	private static final String CONFIG_KEY_RETRY_MAX_COUNT = "retry_max_count";
	private static final String CONFIG_KEY_RETRY_MAX_DELAY_SECS = "retry_max_delay";
	private static final String CONFIG_KEY_TIMEOUT = "timeout";
	private boolean isDefault = false;
	
	/**
	 * @param node node data.
	 */
	public DownloaderConfig(JsonInterface node) {
		super(node);
		init();
	}
	
	private void init(){
		// The config counts as default when the node holds no keys.
		isDefault = (node.getKeys().size()==0);
	}
	
	/**
	 * @return a new instance with the data.
	 */
	public DownloaderConfig cloneConfig(){
		// The clone is filtered by getPaths(), which here returns null.
		DownloaderConfig config = new DownloaderConfig(node.cloneFiltered(getPaths()));
		return config;
	}

	@Override
	public JSONObject getPaths(){
		return null;
	}
	
	public double getRetryCoef(){
		double x = node.getDouble(CONFIG_KEY_RETRY_COEFFICIENT,-1d);
		// Values at or below 0.001, including a missing key (-1), become 1. That gives a constant
		// delay between retries.
		if (x <= 0.001){
			x = 1d;
		}
		return x;
	}

	/**
	 * @return number of seconds to start from in case of download retry
	 */
	public double getRetryInitialDelaySecs(){
		double x = node.getDouble(CONFIG_KEY_RETRY_INITIAL_DELAY_SECS,-1d);
		// Only values at or below -1, such as a missing key, become 1. A value of 0 is kept, so
		// retries can start with no delay.
		if (x <= -1d){
			x = 1d;
		}
		return x;
	}

	/**
	 * @return maximum number of retries
	 */
	public int getRetryMaxCount(){
		int x = node.getInteger(CONFIG_KEY_RETRY_MAX_COUNT,-1);
		// Only -1 means unlimited. Other negative values are kept, and with those no retry happens
		// because retryNo 0 is not below them.
		if (x == -1){
			x = Integer.MAX_VALUE;
		}
		return x;
	}

	/**
	 * @return maximum number of seconds to wait between retries.
	 */
	public int getRetryMaxDelaySecs(){
		int x = node.getInteger(CONFIG_KEY_RETRY_MAX_DELAY_SECS,-1);
		// A missing key means no cap. The backoff delay is compared against Integer.MAX_VALUE.
		if (x == -1){
			x = Integer.MAX_VALUE;
		}
		return x;
	}
	
	/**
	 * @return number of seconds wait for.
	 */
	public int getTimeout(){		
		// There is no fallback here, so a missing key returns -1.
		return node.getInteger(CONFIG_KEY_TIMEOUT,-1);
	}
		
	/**
	 * @return does this object was set as default and here you can see some default values.
	 */
	public boolean isDefault(){
		return isDefault;
	}

    /**
     * logs with the configuration data - for debugging.
	 * @param logger logger
     */
    public void logDebug(Logger logger){
    	logger.v("config",node);    	
    }
	
	public void setRetryCoef(Double retryCoef){
		node.setDouble(CONFIG_KEY_RETRY_COEFFICIENT,retryCoef);
	}

	/**
	 * @param retryInitialDelaySecs number of seconds to start from in case of download retry
	 */
	public void setRetryInitialDelaySecs(double retryInitialDelaySecs){
		node.setDouble(CONFIG_KEY_RETRY_INITIAL_DELAY_SECS,retryInitialDelaySecs);
	}

	/**
	 * @param retryMaxCount maximum number of retries
	 */
	public void setRetryMaxCount(int retryMaxCount){
		node.setInteger(CONFIG_KEY_RETRY_MAX_COUNT,retryMaxCount);
	}

	/**
	 * @param retryMaxDelaySecs maximum number of seconds to wait between retries.
	 */
	public void setRetryMaxDelaySecs(int retryMaxDelaySecs){
		node.setInteger(CONFIG_KEY_RETRY_MAX_DELAY_SECS,retryMaxDelaySecs);
	}

	/**
	 * @param timeoutSecs number of secs to wait for.
	 */
	public void setTimeout(int timeoutSecs){
		node.setInteger(CONFIG_KEY_TIMEOUT,timeoutSecs);
	}
	
	/**
	 * Updates the object instance with new data from the other config object. This is useful when reloading configuration,
	 * and you want to keep one object for multiple threads, and update it by a reference.
	 * The default state is taken from the other config object.
	 * @param config config to update from the current object
	 */
	public void update(DownloaderConfig config){
		isDefault = config.isDefault;
		// Each key is copied with a null default, so keys missing in the other config are set from
		// null values.
		node.setDouble(CONFIG_KEY_RETRY_INITIAL_DELAY_SECS,config.node.getDouble(CONFIG_KEY_RETRY_INITIAL_DELAY_SECS,null));
		node.setInteger(CONFIG_KEY_RETRY_MAX_DELAY_SECS,config.node.getInteger(CONFIG_KEY_RETRY_MAX_DELAY_SECS,null));
		node.setInteger(CONFIG_KEY_RETRY_MAX_COUNT,config.node.getInteger(CONFIG_KEY_RETRY_MAX_COUNT,null));		
		node.setDouble(CONFIG_KEY_RETRY_COEFFICIENT,config.node.getDouble(CONFIG_KEY_RETRY_COEFFICIENT,null));
		node.setInteger(CONFIG_KEY_TIMEOUT,config.node.getInteger(CONFIG_KEY_TIMEOUT,null));
	}

}
