/*
 * GridView that remembers the column count given to setNumColumns and estimates a column width
 * from the display width. getAproxColumWidth divides the screen width by the stored count. If that
 * count is not positive, it divides by a caller-supplied fallback.
 */
package com.norrovio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;

public class TalkativeGridView extends GridView{
	
	private int numberOfColumns;

	public TalkativeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TalkativeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkativeGridView(Context context) {
		super(context);
	}
	
	@Override
    public void setNumColumns(int numColumns) {
        // Recorded before calling super, so getNumberOfColumns can return whatever value was last
        // set here, including negatives.
        this.numberOfColumns = numColumns;
        super.setNumColumns(numColumns);
    }
	
	public int getNumberOfColumns() {
        
        return numberOfColumns;
	}
	
	@SuppressLint("NewApi")
	public int getAproxColumWidth(WindowManager wm, int defaultColumns){
	
		Display display = wm.getDefaultDisplay();
		int width;
		// getSize is used from API 13 on; older versions read getWidth.
		if (Build.VERSION.SDK_INT < 13){
			width = display.getWidth();
		}else{
			Point size = new Point();
			display.getSize(size);
			width = size.x ;

		}
		
		// For example, a 1080 px wide display with 3 columns gives 360. A count of 0 or less falls
		// back to defaultColumns. If both are non-positive, the full display width is returned.
		if(numberOfColumns > 0){
			width = width / numberOfColumns;
		}else if(defaultColumns > 0){
			width = width / defaultColumns;
		}

		return width;
	}

}
