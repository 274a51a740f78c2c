/*
 * Shows the image at the "imagePath" argument in a zoomable PhotoView on black, as a titleless
 * dialog's only content; onDismiss and onDestroyView both release the bitmap and drop the view.
 */
package com.norrovio.android.dialog.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrovio.android.dialog.util.BitmapUtil;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewDialog extends DialogFragment{

	private PhotoView mPhotoView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDialog is null when the fragment is embedded rather than shown as a dialog.
		if(getDialog() != null)
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mPhotoView = new PhotoView(getActivity());
		
		mPhotoView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.black));
		
		String imagePath = getImagePath();
		// A missing or empty path, or a null bitmap, leaves the view blank.
		if(!TextUtils.isEmpty(imagePath)){
			Bitmap bitmap = BitmapUtil.getBitmap(imagePath, getActivity());
			if(bitmap != null)
				mPhotoView.setImageBitmap(bitmap);
		}
		
		return mPhotoView;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Whichever callback runs first clears the view; the later one finds null and skips.
		if(mPhotoView != null){
			mPhotoView.setImageBitmap(null);
			mPhotoView = null;
		}
		super.onDismiss(dialog);
	}
	
	@Override
    public void onDestroyView() {
		if(mPhotoView != null){
			mPhotoView.setImageBitmap(null);
			mPhotoView = null;
		}
        super.onDestroyView();
    }	
	
	private String getImagePath() {
		String imagePath = "";

		Bundle bundle = getArguments();
		if (bundle != null) {
			imagePath = bundle.getString("imagePath");
		}
			
		return imagePath;
	}
}
