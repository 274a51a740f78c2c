/*
 * Turns raw azimuth/pitch/roll readings into steadier values. setOrientationData smooths azimuth,
 * scales roll by π, and appends each reading to a bounded history. The getters average that
 * history under the same lock, and getAzimuth adds the declination.
 */
package com.norrovio.android.event.model;

import java.util.ArrayList;
import java.util.List;

public class Orientation {

	/**
	 * Caps the history at 80 readings, so each average covers at most the last 80 samples.
	 */
	private final int HISTORY_SIZE = 80;
	private final float SMOOTHING_FACTOR = 0.1f;
	private float declination = 0f;
	private float lastAzimuth = 0f;
	private List<Float[]> history = new ArrayList<Float[]>();
	
	/**
	 * 
	 * @param orientations float array like {Azimuth, Pitch, Roll}
	 */
	public void setOrientationData(float[] orientations)
	{
		Float[] orientFloats = new Float[3];
		
		int historyLen = history.size();
		
		// filter jitters in Azimuth direction
		float tempAzi = orientations[0];
		// A jump of more than half a turn means the reading wrapped around north; restart from it.
		if (Math.abs(tempAzi - lastAzimuth) > Math.PI) {
			lastAzimuth = tempAzi;
		}
		// Blends 10% of the previous value with 90% of the new one; for example, last 1.0 and new
		// 2.0 give 0.1 + 1.8 = 1.9. After a wrap reset the result equals the new reading.
		lastAzimuth = (lastAzimuth * SMOOTHING_FACTOR) + ((1f-SMOOTHING_FACTOR)*tempAzi);
		orientFloats[0] = lastAzimuth;
		
		orientFloats[1] = orientations[1];
		// Dividing by π maps a roll of ±π to ±1.
		orientFloats[2] = (float)(orientations[2] / Math.PI);
		
		// fliter mis-orientation
		synchronized (this) {
			if (historyLen > 0) {
				Float[] lastOrientFloats = history.get(historyLen - 1);
				// A big jump in azimuth (over 5) or in scaled roll (over 1) empties the history; a
				// wrap from 3.1 to -3.1 differs by 6.2, so the averages do not mix both sides.
				if (Math.abs(lastOrientFloats[0]-orientFloats[0]) > 5
						|| Math.abs(lastOrientFloats[2]-orientFloats[2]) > 1) {
					history.clear();
					historyLen = 0;
				}
			}
			// Drops the oldest entry before adding once the list is full, so the size stays at 80.
			if (historyLen >= HISTORY_SIZE) {
				history.remove(0);
			}
			history.add(orientFloats);
		}
	}
	
	// Returns the average
	private float smooth(List<Float[]> history, int index)
	{
		float average = 0f;
		
		synchronized (this) {
			int size = history.size();
			if (size > 0) {
				float sum = 0f;
				Float[] orientFloats;
				for (int i=0; i<size; i++) {
					orientFloats = history.get(i);
					sum += orientFloats[index];
				}
				average = sum / size;
			}
		}
		
		return average;
	}
	
	public float getPitch()
	{
		return smooth(history, 1);
	}
	
	public float getRoll()
	{
		return smooth(history, 2);
	}
	
	public float getAzimuth()
	{
		// Declination is added after averaging, and it is 0 until setDeclination is called.
		return smooth(history, 0) + declination;
	}
	
	public void setDeclination(float dec)
	{
		declination = dec;
	}
}
