/*
 * Checks the library's custom views in a started activity: all-caps and custom-font text views,
 * the clearable edit text, tinting, the animated text switch, the disabling frame, the progress
 * spinners, and two views inflated from the app's layouts. Helpers measure a text view to read
 * what its layout draws, and draw a drawable into a small bitmap to read its centre colour. The
 * show helper sets a view as content and runs the main looper, so posted work such as focus
 * changes and animations has run before the asserts.
 */
package com.norrovio.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.event.AppHost;
import com.norrovio.android.util.CompatUtil;
import com.norrovio.android.util.Typefaces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewLibraryTest {

    /**
     * Asset path of the font, used both in the view attributes and in Typefaces.get.
     */
    private static final String FONT = "fonts/DejaVuSans.ttf";

    /**
     * Started again before each test, so every test gets a fresh activity.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = new AppHost().start(Activity.class, new Intent());
    }

    private void show(View view) {
        activity.setContentView(view);
        // Runs the work queued on the main looper, so the view is attached and laid out before the
        // test acts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the view draws: a layout's text is the transformed (e.g. upper-cased) text. */
    private static String shown(TextView view) {
        // The view needs layout params before it can be measured.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring at an exact width of 1000 with unspecified height builds the text layout
        // without a parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The layout holds the text after any transformation, such as upper-casing, which getText
        // does not show.
        return view.getLayout().getText().toString();
    }

    private static int centrePixel(Drawable drawable) {
        // A 24 x 24 bitmap is enough to draw the drawable and read its colour at the centre, pixel
        // (12, 12).
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    @Test
    public void capitalizedAndCustomFontViewsShowUpperCaseInTheAssetFont() {
        // Both attributes go to every view below, though the font is checked only on the first
        // three.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.viewLibTextAllCaps, "true")
                .addAttribute(R.attr.viewLibCustomFont, FONT).build();
        Typeface font = Typefaces.get(activity, FONT);
        assertNotNull(font);
        // The first three views take the custom font; the last three are only checked for
        // capitals.
        TextView[] views = {new CustomFontTextView(activity, attrs), new CustomFontEditText(activity, attrs),
                new CustomFontAutoCompleteTextView(activity, attrs), new CapitalizedButton(activity, attrs),
                new CapitalizedCheckBox(activity, attrs), new CapitalizedCheckedTextView(activity, attrs)};
        for (int i = 0; i < views.length; i++) {
            views[i].setText("Hall 3");
            assertEquals("HALL 3", shown(views[i]));
            // Only what is drawn is upper-cased; the text the view holds stays as set.
            assertEquals("Hall 3", views[i].getText().toString());
            if (i < 3) {
                // The views hold the very Typeface instance that Typefaces.get returned, not an
                // equal copy.
                assertSame(font, views[i].getTypeface());
            }
            if (views[i] instanceof EditText) {
                // Typing changes the text in place; what is drawn follows it.
                ((EditText) views[i]).getText().append(" messe").append('x');
                assertEquals("HALL 3 MESSEX", shown(views[i]));
                assertEquals("Hall 3 messex", views[i].getText().toString());
            }
        }
        // Without the attribute the text is drawn as set, and setTextAllCaps can still switch
        // capitals on later.
        CustomFontTextView plain = new CustomFontTextView(activity, Robolectric.buildAttributeSet().build());
        plain.setText("Hall 3");
        assertEquals("Hall 3", shown(plain));
        plain.setTextAllCaps(true);
        assertEquals("HALL 3", shown(plain));
    }

    @Test
    public void clearableEditTextShowsClearIconWhileFocusedAndClearsOnTap() {
        ClearableCustomFontEditText edit = new ClearableCustomFontEditText(activity, Robolectric.buildAttributeSet().build());
        final boolean[] passedOn = {false};
        // The listener returns false, so it does not consume the event; the test only records that
        // the touch reached it.
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passedOn[0] = true;
                return false;
            }
        });
        show(edit);
        edit.setText("Hall");
        // Index 2 is the right-hand compound drawable; without focus there is no clear icon, even
        // with text.
        assertNull(edit.getCompoundDrawables()[2]);
        assertTrue(edit.requestFocus());
        // With focus and text, the clear icon appears.
        assertNotNull(edit.getCompoundDrawables()[2]);

        // A tap at the left edge misses the icon: the listener gets it and the text stays.
        tap(edit, 2);
        assertTrue(passedOn[0]);
        assertEquals("Hall", edit.getText().toString());
        // A tap two pixels from the right edge lands on the icon, which clears the text and
        // removes the icon.
        tap(edit, edit.getWidth() - 2);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    /**
     * A DOWN followed by an UP at the same point, 5 pixels from the top.
     */
    private static void tap(View view, float x) {
        AppHost.touch(view, MotionEvent.ACTION_DOWN, x, 5);
        AppHost.touch(view, MotionEvent.ACTION_UP, x, 5);
    }

    @Test
    public void tintableViewsAndCompatUtilTintTheirDrawables() {
        // Opaque red, so the tinted centre pixel should be exactly Color.RED.
        AttributeSet red = Robolectric.buildAttributeSet().addAttribute(R.attr.excTintColor, "#FFFF0000").build();
        TintableImageView image = new TintableImageView(activity, red);
        image.setImageResource(R.drawable.ic_clear_search_api_holo_light);
        // The tint applies to the image set after construction, not only to one given in XML.
        assertEquals(Color.RED, centrePixel(image.getDrawable()));

        TintableTextView text = new TintableTextView(activity, red);
        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_search_api_holo_light, 0, 0, 0);
        // TintableTextView tints compound drawables too; index 0 is the left one.
        assertEquals(Color.RED, centrePixel(text.getCompoundDrawables()[0]));

        Drawable blue = CompatUtil.tintDrawable(activity.getResources(), R.drawable.ic_clear_search_api_holo_light,
                R.color.DialogColor, activity.getTheme());
        // The test expects this colour value for R.color.DialogColor.
        assertEquals(0xFF1565C0, centrePixel(blue));
    }

    @Test
    public void animatedTextViewSlidesTheNewTextIn() {
        AnimatedTextView view = new AnimatedTextView(activity);
        show(view);
        view.setText("Hall 1");
        TextView actual = (TextView) view.findViewById(R.id.animated_text_actual);
        TextView next = (TextView) view.findViewById(R.id.animated_text_new);
        // The new text goes into the second text view first, while the animation runs.
        view.setTextFromRight("Hall 2");
        assertEquals("Hall 2", next.getText().toString());
        // After 600 ms the animation has finished: the second view is hidden and the first shows
        // the new text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals("Hall 2", actual.getText().toString());
    }

    @Test
    public void disableFrameLayoutCoversAndBlocksClicksUntilEnabled() {
        DisableFrameLayout frame = new DisableFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.viewLibDisabledColor, "#80FF0000").build());
        // A disabled frame refuses to become clickable.
        frame.setClickable(true);
        assertFalse(frame.isClickable());
        // While disabled, the frame is covered by a foreground in the colour from
        // viewLibDisabledColor.
        assertEquals(0x80FF0000, ((ColorDrawable) frame.getForeground()).getColor());
        frame.setEnabled(true);
        // Enabling makes the frame clickable and removes the cover.
        assertTrue(frame.isClickable());
        assertNull(frame.getForeground());

        DisableFrameLayout enabled = new DisableFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.viewLibEnabled, "true").build());
        // isEnabeld is the frame's own accessor, and viewLibEnabled starts it enabled.
        assertTrue(enabled.isEnabeld());
        enabled.setEnabled(false);
        // Without viewLibDisabledColor, the cover uses the disabled_frame_layout_def colour
        // resource.
        assertEquals(activity.getResources().getColor(R.color.disabled_frame_layout_def),
                ((ColorDrawable) enabled.getForeground()).getColor());
    }

    @Test
    public void progressBarsSpinTheirTwoIndicators() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // The same checks run for all three sizes.
        RelativeLayout[] bars = {new ProgressBarSmall(activity, attrs), new ProgressBarNormal(activity, attrs),
                new ProgressBarLarge(activity, attrs)};
        for (RelativeLayout bar : bars) {
            for (int id : new int[]{R.id.indicator, R.id.indicator2}) {
                ImageView spinner = (ImageView) bar.findViewById(id);
                assertNotNull(spinner.getDrawable());
                // A negative repeat count, as with Animation.INFINITE, means each spinner keeps
                // turning.
                assertTrue(spinner.getAnimation().getRepeatCount() < 0);
            }
        }
        ((ProgressBarLarge) bars[2]).restartAnimation();
        assertNotNull(bars[2].findViewById(R.id.indicator).getAnimation());
    }

    @Test
    public void scalableImageViewAndTalkativeGridViewInTheAppLayouts() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated from the app's own header layout, so the test covers the view as the app
        // configures it.
        ScalableImageView image = (ScalableImageView) inflater.inflate(
                com.norrovio.android.event.R.layout.generic_list_header, null)
                .findViewById(com.norrovio.android.event.R.id.hallmapPromotionImage);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(bitmap);
        // A 200 x 100 bitmap measured at an exact width of 600 keeps its 2:1 ratio and comes out
        // 300 high.
        image.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(600, image.getMeasuredWidth());
        assertEquals(300, image.getMeasuredHeight());
        // The bitmap ends up as the view's background, not as its image drawable.
        assertSame(bitmap, ((BitmapDrawable) image.getBackground()).getBitmap());

        TalkativeGridView grid = (TalkativeGridView) inflater.inflate(com.norrovio.android.event.R.layout.impressionsgrid, null);
        assertEquals(3, grid.getNumberOfColumns());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The width the grid reports is the display width divided by the column count; a 480-pixel
        // display with 3 columns gives 160.
        assertEquals(size.x / 3, grid.getAproxColumWidth(activity.getWindowManager(), 3));
    }
}
