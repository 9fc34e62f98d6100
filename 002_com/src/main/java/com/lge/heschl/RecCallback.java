/*
 * Receives recognition progress: a start notice, result strings and an end notice.
 */
package com.lge.heschl;

public interface RecCallback {
	public void onBegin();
	public void onResult(String[] results);
	public void onEnd();
}
