/*
 * Callback contract whose single method receives a String content value.
 */
package com.norrovio.android.event.listener;

public interface OnFairMapListener {
	public void onOverzoom(String content);
}
