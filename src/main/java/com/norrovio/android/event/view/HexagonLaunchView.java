package com.norrovio.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norrovio.android.event.R;

/**
 * Fills the whole view with a hexagon whose color and alpha swing between start and end values,
 * driven by a background thread after startAnimation.
 */
public class HexagonLaunchView extends View {

    private int mStartColor = Color.BLACK;
    private int mEndColor = Color.WHITE;
    private int mStartAlpha = 255;
    private int mEndAlpha = 0;
    private int mOffset = 0;
    private int mAlphaDuration = 5000;
    private int mColorDuration = 5000;

    private int mWidth;
    private int mHeight;

    private Path mPath;
    private Paint mPaint;

    private boolean runAnimation = true;


    public HexagonLaunchView(Context context) {
        super(context);
        init();
    }

    public HexagonLaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(context, attrs);
        init();
    }

    public HexagonLaunchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttributes(context, attrs);
        init();
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HexagonLaunchView);

        // Defaults match the field initializers. Offset and both durations are in milliseconds.
        mStartColor = typedArray.getColor(R.styleable.HexagonLaunchView_startColor, Color.BLACK);
        mEndColor = typedArray.getColor(R.styleable.HexagonLaunchView_endColor, Color.WHITE);
        mStartAlpha = typedArray.getColor(R.styleable.HexagonLaunchView_startAlpha, 255);
        mEndAlpha = typedArray.getColor(R.styleable.HexagonLaunchView_endAlpha, 0);
        mOffset = typedArray.getInt(R.styleable.HexagonLaunchView_offset, 0);
        mAlphaDuration = typedArray.getInt(R.styleable.HexagonLaunchView_alphaDuration, 5000);
        mColorDuration = typedArray.getInt(R.styleable.HexagonLaunchView_colorDuration, 5000);

        typedArray.recycle();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);

        // setColor also replaces the alpha with the color's own, so setAlpha has to come after it.
        mPaint.setColor(mStartColor);
        mPaint.setAlpha(mStartAlpha);

        mPath = new Path();

    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();

        // Flat-top hexagon on quarter widths. Example: 400x200 gives (100,0), (300,0), (400,100),
        // (300,200), (100,200), (0,100).
        mPath.reset();
        mPath.moveTo(mWidth / 4, 0);
        mPath.lineTo(mWidth * 3 / 4, 0);
        mPath.lineTo(mWidth, mHeight / 2);
        mPath.lineTo(mWidth * 3 / 4, mHeight);
        mPath.lineTo(mWidth / 4, mHeight);
        mPath.lineTo(0, mHeight / 2);
        mPath.close();
    }

    private int measureWidth(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private int measureHeight(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);

        super.onDraw(canvas);
    }

    public void stopAnimation() {
        runAnimation = false;
    }

    /**
     * Each call starts another thread. Every such thread exits on its next pass after
     * stopAnimation, at most about PAUSE ms later.
     */
    public void startAnimation() {
        runAnimation = true;
        new AlphaThread().start();
    }

    /**
     * Alpha and color each follow a sine wave. A duration is one full start-to-end-to-start
     * period, so the end value is reached at half of it.
     */
    class AlphaThread extends Thread {

        private static final int PAUSE = 30;

        @Override
        public void run() {
            //calculate step, in PI radians, for the given duration
            double alphaStep = calculateStep(mAlphaDuration);
            // Half the distance. start + middle + sin * middle gives start at sin = -1 and end at
            // sin = 1.
            double alphaMiddle = (mEndAlpha - mStartAlpha) / 2.0;

            double colorStep = calculateStep(mColorDuration);
            double redMiddle = (Color.red(mEndColor) - Color.red(mStartColor)) / 2.0;
            double greenMiddle = (Color.green(mEndColor) - Color.green(mStartColor)) / 2.0;
            double blueMiddle = (Color.blue(mEndColor) - Color.blue(mStartColor)) / 2.0;

            int instantRed;
            int instantGreen;
            int instantBlue;
            int instantAlpha;
            //the sin function starts with the value of 0, so we need to make it to start from -1.
            double alphaStartPoint = -Math.PI / 2.0;
            double colorStartPoint = -Math.PI / 2.0;

            // Delays only the first frame. Later frames follow without any extra shift.
            if (mOffset > 0) {
                try {
                    Thread.sleep(mOffset);
                } catch (InterruptedException e) {
                    Log.e(HexagonLaunchView.class.getSimpleName(), e.getMessage(), e);
                }
            }

            // An interrupt is only logged. The loop ends solely when runAnimation becomes false.
            while (runAnimation) {
                //start + middle + sin * middle oscillates between the start and the end value
                instantAlpha = (int) (mStartAlpha + alphaMiddle + Math.sin(alphaStartPoint) * alphaMiddle);

                instantRed = (int) (Color.red(mStartColor) + redMiddle + Math.sin(colorStartPoint) * redMiddle);
                instantGreen = (int) (Color.green(mStartColor) + greenMiddle + Math.sin(colorStartPoint) * greenMiddle);
                instantBlue = (int) (Color.blue(mStartColor) + blueMiddle + Math.sin(colorStartPoint) * blueMiddle);
                // Advancing after the values are computed makes the first frame exactly the start
                // color and alpha.
                alphaStartPoint += alphaStep;
                colorStartPoint += colorStep;

                // This runs off the UI thread, so the redraw is requested with postInvalidate
                // rather than invalidate.
                mPaint.setColor(Color.argb(instantAlpha, instantRed, instantGreen, instantBlue));
                //trigger draw
                postInvalidate();
                try {
                    Thread.sleep(PAUSE);
                } catch (InterruptedException e) {
                    Log.e(HexagonLaunchView.class.getSimpleName(), e.getMessage(), e);
                }

            }
        }

        /**
         * Calculates how much do we have to move in PI(2), in one step, given by update sequency (ms) and the full duration (ms).
         * <p/>
         * The PI (2x) is a full cycle.
         * We divide the update sequency (ms) by the duration of the full cycle (ms) => we get the percent of the way in the full cycle in one step, in decimal
         * We multiply this percent with 2PI to get the radians that we have to move for this time in one step
         * We return this number in PI(2x)
         */
        private double calculateStep(int duration) {
            // Example: 30 / 5000 * 2 * PI is about 0.0377 rad, about 167 steps per cycle. Each
            // step also spends time computing, so the real period runs a little longer.
            return ((double) PAUSE / (double) duration) * (double) 2 * Math.PI;
        }
    }

}
