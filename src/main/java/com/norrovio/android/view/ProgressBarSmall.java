/*
 * Shows a small busy indicator made of two image views from the progressbar_small layout, each
 * spun by a separate animation resource. Inflation and the start of both animations happen only in
 * the two-argument constructor, which XML inflation calls. The other two constructors just record
 * the context. restartAnimation can be called afterwards to start both spins over.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ProgressBarSmall extends RelativeLayout {
	/**
	 * Held so restartAnimation can load animation resources after the constructor has returned.
	 */
	Context mContext = null;
	ImageView spinner1;
	ImageView spinner2;
	
	public ProgressBarSmall(Context context) {
		super(context);
		mContext = context;
	}
	
	public ProgressBarSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// With true as the last argument the inflated views become children of this layout, so
		// findViewById below resolves them here.
		LayoutInflater.from(mContext).inflate(R.layout.progressbar_small, this, true);
		spinner1 = (ImageView)findViewById(R.id.indicator);
		spinner2 = (ImageView)findViewById(R.id.indicator2);
		// load the animation
		Animation indicatorAnimation = AnimationUtils.loadAnimation(mContext, R.anim.indicator_animation);
		Animation indicatorAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.indicator_two_animation);
		// start the animation
		spinner1.startAnimation(indicatorAnimation);
		spinner2.startAnimation(indicatorAnimation2);
		
	}
	
	
	public ProgressBarSmall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void restartAnimation(){
		// Look up the spinners if the constructor did not.
		if(spinner1 == null){
			spinner1 = (ImageView)findViewById(R.id.indicator);			
		}
		
		if(spinner2 == null){
			spinner2 = (ImageView)findViewById(R.id.indicator2);			
		}
		
		// When no animation is attached, a new one is loaded and started on the spinner. When one
		// is attached, reset returns it to its beginning and start plays it again, reusing the
		// same object.
		if(spinner1.getAnimation() == null){
			Animation indicatorAnimation = AnimationUtils.loadAnimation(mContext, R.anim.indicator_animation);
			spinner1.startAnimation(indicatorAnimation);
		}
		else{
			spinner1.getAnimation().reset();
			spinner1.getAnimation().start();
		}
		
		if(spinner2.getAnimation() == null){
			Animation indicatorAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.indicator_two_animation);
			spinner2.startAnimation(indicatorAnimation2);
		}
		else{
			spinner2.getAnimation().reset();
			spinner2.getAnimation().start();
		}

	}
}
