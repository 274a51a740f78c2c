/*
 * Shows one image in a dialog-styled activity. The image is decoded from a file path or, when the
 * "useAssets" extra is true, from the app's assets. A touch on the image, or any touch that
 * reaches the activity, finishes it without setting a result. onDestroy clears the bitmap from the
 * view.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.widget.ScalableImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageDialog extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		String imagePath = null;
		boolean useAssets = false;
		
		//init theme
		if (Build.VERSION.SDK_INT<11) {
			// A custom dialog theme is applied only below API level 11; otherwise the activity
			// keeps its declared theme. The theme must be set before super.onCreate.
			setTheme(R.style.Custom_Theme_Dialog);
		}
		
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);	
	    setContentView(R.layout.image_dialog);
	    
	    Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			imagePath = extras.getString("imagePath");
			useAssets = extras.getBoolean("useAssets", false);
		}
		
		// With no path, nothing is decoded and no listener is set on the image, but onTouchEvent
		// still closes the dialog.
		if(!TextUtils.isEmpty(imagePath)){
			ScalableImageView imgView = (ScalableImageView)findViewById(R.id.image_view);
			Bitmap bm = null;
			//load from file system
			if(!useAssets){
				bm = BitmapFactory.decodeFile(imagePath);	
			}else{
				//load from assets
				AssetManager mngr = getAssets();
				
				InputStream imageInputStream = null;
				// A failed open is only logged. The stream stays null, so the decode below is
				// skipped and the view stays empty.
				try {
					imageInputStream = mngr.open(imagePath);
				} catch (IOException e) {
					Log.e("DialogLibrary", "Can not create inputstream from image " + imagePath );
				}
				
				if(imageInputStream!=null){
					bm = BitmapFactory.decodeStream(imageInputStream);	
				}	
			}
			
			// A null bitmap from either decode leaves the view without an image, yet it still
			// closes on touch.
			if(bm != null){
				imgView.setImageBitmap(bm);
			}
			
			imgView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageDialog.this.finish();
					return true;
				}
			});						
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Unlike the other dialogs, touches that reach the activity finish it.
		finish();
		return true;
    }
	
	@Override
	protected void onDestroy() {		
		ScalableImageView imgView = (ScalableImageView)findViewById(R.id.image_view);
		// Drops the view's reference to the bitmap before the activity is torn down.
		imgView.setImageBitmap(null);
		super.onDestroy();		
	}
}
