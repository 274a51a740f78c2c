/*
 * A RelativeLayout that shows one line of text and animates changes to it by sliding the current
 * text out while the new text slides in. init inflates a layout holding two overlapping text
 * views: tvActual shows the current text and tvNew carries the incoming text. setTextFromLeft and
 * setTextFromRight put the new text in tvNew and start an out animation on tvActual and an in
 * animation on tvNew. When the in animation ends, inListener copies that text into tvActual and
 * hides tvNew again. The styling setters apply to both text views, and they all rely on init
 * having already filled the fields.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnimatedTextView extends RelativeLayout {
    private Context context;

    private RelativeLayout root;
    private TextView tvActual;
    private TextView tvNew;

    public AnimatedTextView (Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AnimatedTextView (Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
    }

    public AnimatedTextView (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init () {
        // attachToRoot is true, so the inflated views become children of this layout; the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.animated_text_view,this,true);

        root = (RelativeLayout)findViewById(R.id.root);
        tvActual = (TextView)findViewById(R.id.animated_text_actual);
        tvNew = (TextView)findViewById(R.id.animated_text_new);
    }

    public void setBackground (int resid) {
        root.setBackgroundResource(resid);
    }

    /**
     * Both text views get the same appearance, so nothing visibly changes when tvActual takes over
     * tvNew's text at the end of an animation.
     */
    public void setTextAppearance (int resid) {
        tvActual.setTextAppearance(context, resid);
        tvNew.setTextAppearance(context, resid);
    }

    public void setTypeface (Typeface tf) {
        tvActual.setTypeface(tf);
        tvNew.setTypeface(tf);
    }

    /**
     * Replaces the shown text at once, with no animation; tvNew is left untouched.
     */
    public void setText (CharSequence text) {
        this.tvActual.setText(text);
    }

    /**
     * The new text enters from the left while the old text leaves to the right. Both animations
     * are loaded fresh on each call, but they share the listener fields.
     */
    public void setTextFromLeft (CharSequence text) {
        this.tvNew.setText(text);

        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.animated_text_left_in);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.animated_text_right_out);

        inAnim.setAnimationListener(inListener);
        outAnim.setAnimationListener(outListener);

        // Both animations start in the same call, so the outgoing and incoming text move together.
        tvActual.startAnimation(outAnim);
        tvNew.startAnimation(inAnim);


    }

    public void setTextFromRight (CharSequence text) {
        this.tvNew.setText(text);

        // This is the mirror of setTextFromLeft: the new text enters from the right and the old
        // text leaves to the left.
        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.animated_text_right_in);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.animated_text_left_out);

        inAnim.setAnimationListener(inListener);
        outAnim.setAnimationListener(outListener);

        tvActual.startAnimation(outAnim);
        tvNew.startAnimation(inAnim);
    }

    Animation.AnimationListener inListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // This is where tvNew is made visible. It is hidden again when the animation ends.
            tvNew.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // tvActual takes the new text before tvNew is hidden, so the next change starts from
            // the text now on screen.
            tvActual.setText(tvNew.getText());
            tvNew.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * None of outListener's callbacks does anything; only inListener's end step changes the views.
     */
    Animation.AnimationListener outListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


}
