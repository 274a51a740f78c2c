/*
 * Drawable map marker that parses its position from strings and loads its picture from app assets
 * on demand, caching the result. It swaps between a normal and a selected image by clearing the
 * cache whenever the highlight state flips. normalizeCoords flips the y coordinate once around
 * half of a given offset.
 */
package com.norrovio.android.event.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FairMapCanvasItem {
	
	private static final String TAG = "FairMapCanvasItem";
	
	private String id = "";
	private String deName = "";
	private String enName = "";
	private String image = "";
	private String shortTitle = "";
	private String selectedImage = "";
	private Coordinate coordiante;
	private boolean highlight;
	private boolean normalized;
	private AssetManager assetManager;
	private Bitmap bitmap;
	

	public FairMapCanvasItem(AssetManager assetManager, String id, String deName, String enName, String xCoordinate, String yCoordinate, String image, String selectedImage, String shortTitle) {
		this.id = id;
		this.deName = deName;
		this.enName = enName;
		// Float.parseFloat throws on null or non-numeric input, so both coordinate strings must be
		// numeric.
		this.coordiante = new Coordinate(Float.parseFloat(xCoordinate), Float.parseFloat(yCoordinate));
		this.image = image;
		this.selectedImage = selectedImage;
		highlight = false;
		normalized = false;
		this.assetManager = assetManager;
		this.shortTitle = shortTitle;
	}
	
	public Bitmap getBitmap() {
		// The decoded bitmap is kept until setHighlight changes state; if opening the asset fails,
		// the error is logged, null is returned and the next call tries again.
		if (bitmap == null) {
			InputStream is = null;
			String asset;
			// The highlight flag picks which asset name is opened, selectedImage or image.
			if (highlight) {
				asset = selectedImage;
			} else {
				asset = image;
			}
			try {
				is = assetManager.open(asset);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			}
			return null;
		}
		return bitmap;
	}
	
	/**
	 * Mirrors the y-axis over half of a given parameter to normalize the coordinate-system. 
	 * Subsequent calls of this method will not re-normalize the coordinates. 
	 * @param yOffset Twice the mirror-axis for the y-coordiante
	 */
	public void normalizeCoords(int yOffset) {
		// Example: yOffset 1001 gives an axis of 500 by integer division, and y 100 becomes 100 +
		// 2*(500-100) = 900.
		if (!normalized) {
			coordiante.mirrorY(yOffset/2);
			// The flag makes repeat calls no-ops, but setCoordiante does not reset it.
			normalized = true;
		}
	}
	
	public String getDeName() {
		return deName;
	}
	
	public void setDeName(String deName) {
		this.deName = deName;
	}
	
	public String getEnName() {
		return enName;
	}
	
	public void setEnName(String enName) {
		this.enName = enName;
	}
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getSelectedImage() {
		return selectedImage;
	}
	
	public void setSelectedImage(String selectedImage) {
		this.selectedImage = selectedImage;
	}

	public boolean getHighlight() {
		return highlight;
	}
	
	public void setHighlight(boolean highlight) {
		if (highlight != this.highlight) {
			// Dropping the cached bitmap forces getBitmap to load the other asset next time;
			// setting the same value keeps the cache.
			bitmap = null;
			this.highlight = highlight;
		}
	}

	public Coordinate getCoordiante() {
		return coordiante;
	}

	public void setCoordiante(Coordinate coordiante) {
		this.coordiante = coordiante;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	
}
