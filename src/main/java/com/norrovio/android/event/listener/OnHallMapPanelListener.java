/*
 * Callback contract for touches, underzoom and item clicks, each click delivering a list of
 * MapCoordinateCanvasItem objects.
 */
package com.norrovio.android.event.listener;

import com.norrovio.android.event.model.MapCoordinateCanvasItem;

import java.util.ArrayList;

public interface OnHallMapPanelListener {
	void onTouchMap();
	void onUnderzoom();
	void onMapItemClick(ArrayList<MapCoordinateCanvasItem> item);
}
