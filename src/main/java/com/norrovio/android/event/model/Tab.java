/*
 * Declares a type with no state and only a deprecated no-argument constructor.
 */
package com.norrovio.android.event.model;

public class Tab {
	
	@Deprecated
	public Tab() {
	}
	
}
