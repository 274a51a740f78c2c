/*
 * Holds a hall's name and id together with its rectangle as four public int fields. The
 * constructor sets all of them, and any caller can overwrite them directly.
 */
package com.norrovio.android.event.model;

/**
 * A hall's rectangle on the fair map image, in image pixels.
 */
public class FairMapHallLocation {

	public String name;
	public int x;
	public int y;
	public int w;
	public int h;
	public String id;

	public FairMapHallLocation(String name, int x, int y, int w, int h, String id) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.id = id;
	}
}
