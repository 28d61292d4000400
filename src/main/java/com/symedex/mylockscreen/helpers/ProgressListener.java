/*
 * Single-method callback that hands an int named visible to its implementer.
 */
package com.symedex.mylockscreen.helpers;

public interface ProgressListener {
	public void onProgress(int visible);
}
