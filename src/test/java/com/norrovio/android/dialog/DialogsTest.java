/*
 * Each test starts a dialog activity through Robolectric with the extras its callers use, then
 * drives it with clicks, touches, back presses or broadcasts. It then reads the finish state, the
 * result code and the result extras from the activity's shadow. Broadcasts and delayed work run
 * only when the main looper is idled, so sending and idling go together. Fragment dialogs are
 * shown in a host FragmentActivity, and their pending transactions are run before their dialogs
 * are read.
 */
package com.norrovio.android.dialog;

import static com.norrovio.android.event.AppHost.press;
import static com.norrovio.android.event.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.dialog.activity.CheckableAlertDialog;
import com.norrovio.android.dialog.activity.DatePickerDialog;
import com.norrovio.android.dialog.activity.DualNumberPickerDialog;
import com.norrovio.android.dialog.activity.ImageDialog;
import com.norrovio.android.dialog.activity.ListDialog;
import com.norrovio.android.dialog.activity.MultipleChoiceAlertDialog;
import com.norrovio.android.dialog.activity.PercentageProgressDialog;
import com.norrovio.android.dialog.activity.ProgressDialog;
import com.norrovio.android.dialog.activity.SingleChoiceAlertDialog;
import com.norrovio.android.dialog.activity.WebViewDialog;
import com.norrovio.android.dialog.fragment.PhotoViewDialog;
import com.norrovio.android.dialog.handler.ProgressDialogHandler;
import com.norrovio.android.dialog.model.ListDialogItem;
import com.norrovio.android.event.dialog.ExtendedAlertDialog;
import com.norrovio.android.event.dialog.ExtendedPercentageProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import uk.co.senab.photoview.PhotoView;

/**
 * Each dialog started with the extras its callers put, driven by the touches its listeners expect,
 * and judged by the result it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * The same application context builds the intents, sends the broadcasts and holds the
     * preferences read by ExtendedAlertDialog.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The extras the app puts on its dialogs: texts, and colours as resource ids of the app. */
    private Intent dialog(Class<? extends Activity> dialogClass) {
        // The colours are resource ids of the event module's R, not colour values, so the dialogs
        // must resolve them against the app's resources.
        return new Intent(context, dialogClass)
                .putExtra("headlineText", "Headline")
                .putExtra("headlineColor", com.norrovio.android.event.R.color.DialogColor)
                .putExtra("highlightColor", com.norrovio.android.event.R.color.ListHighlight)
                .putExtra("negativeButtonText", "Cancel")
                .putExtra("positiveButtonText", "OK");
    }

    private static <T extends Activity> T open(Class<T> dialogClass, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and are laid out before a test touches them.
        return Robolectric.buildActivity(dialogClass, intent).setup().get();
    }

    private static View button(Activity dialog, boolean positive) {
        // This returns null for a dialog whose layout has no such button.
        return dialog.findViewById(positive ? R.id.positiveButton : R.id.negativeButton);
    }

    private static Bundle closedWith(Activity dialog, int resultCode) {
        // Finishing is checked first, so a dialog that set a result but stayed open still fails.
        assertTrue(dialog.isFinishing());
        assertEquals(resultCode, shadowOf(dialog).getResultCode());
        Intent data = shadowOf(dialog).getResultIntent();
        // Null means no result intent was set. The alert test relies on this to show that OK
        // closes without extras.
        return data == null ? null : data.getExtras();
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Receivers run on the main looper, so without idling the views would still show the old
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // This advances the looper clock, running delayed posts that fall due within the given
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static File png(int width, int height) throws Exception {
        File file = File.createTempFile("dialog", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels are blank, and only the size matters: the tests compare bitmap widths to
            // see that the file decoded at full size.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int bitmapWidth(ImageView view) {
        // A missing drawable counts as 0, which the tests for undecodable files compare against.
        // Any drawable is assumed to be a BitmapDrawable.
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static ArrayList<ListDialogItem> listItems(int count) {
        ArrayList<ListDialogItem> items = new ArrayList<ListDialogItem>();
        for (int i = 0; i < count; i++) {
            // Ids start at 100, so a returned id cannot be mistaken for a position: the item at
            // position 2 has id 102.
            items.add(new ListDialogItem(100 + i, "Item " + i, false));
        }
        return items;
    }

    private static String[] strings(int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = "Item " + i;
        }
        return items;
    }

    /** The table row or list row of the item at position, in a table with dividers between rows. */
    private static View row(Activity dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // In a table, position 1 maps to child 2 because a divider sits between rows. The tests
        // use the table with up to three items and the list with twenty. List children are counted
        // from the first visible row, which here is row 0.
        return list != null ? list.getChildAt(position) : ((ViewGroup) dialog.findViewById(R.id.tableLayout1)).getChildAt(2 * position);
    }

    @Test
    public void alertDialogShowsMessageAndReturnsOkOrCancel() {
        // With useFromHtml the bold tags are rendered and not shown, so the plain text reads
        // without them.
        Intent intent = dialog(AlertDialog.class).putExtra("alertDialogText", "<b>No</b> GPS signal")
                .putExtra("useFromHtml", true).putExtra("showNegativeButton", true);
        AlertDialog ok = open(AlertDialog.class, intent);
        assertEquals("No GPS signal", ((TextView) ok.findViewById(R.id.text)).getText().toString());
        // A finger that leaves the button before it lifts does not confirm.
        View positive = button(ok, true);
        // Touches are sent at half the button's height, so only the horizontal move carries the
        // finger outside.
        float y = positive.getHeight() / 2f;
        touch(positive, MotionEvent.ACTION_DOWN, 1, y);
        touch(positive, MotionEvent.ACTION_MOVE, -20, y);
        // The finger goes down at x 1 and is lifted at x -20, left of the button, which must not
        // count as a press.
        touch(positive, MotionEvent.ACTION_UP, -20, y);
        assertFalse(ok.isFinishing());
        press(positive);
        assertNull(closedWith(ok, Activity.RESULT_OK));

        // A fresh activity is built from the same intent, because the first one has already
        // finished.
        AlertDialog cancel = open(AlertDialog.class, intent);
        press(button(cancel, false));
        closedWith(cancel, Activity.RESULT_CANCELED);
    }

    @Test
    public void checkableAlertDialogReturnsCheckboxSelectionWithEitherButton() {
        Intent intent = dialog(CheckableAlertDialog.class).putExtra("alertDialogText", "Text")
                .putExtra("checkableText", "Do not ask again").putExtra("checkState", true)
                .putExtra("showNegativeButton", true);
        CheckableAlertDialog ok = open(CheckableAlertDialog.class, intent);
        // checkState starts true, and this click turns it to false.
        ok.findViewById(R.id.checkable_text).performClick();
        press(button(ok, true));
        // Defaulting to true makes a missing key fail the test, not pass it.
        assertFalse(closedWith(ok, Activity.RESULT_OK).getBoolean("checkboxSelection", true));

        CheckableAlertDialog cancel = open(CheckableAlertDialog.class, intent);
        press(button(cancel, false));
        // Cancel also reports the checkbox, here still in its initial true state because this
        // dialog was not touched.
        assertTrue(closedWith(cancel, Activity.RESULT_CANCELED).getBoolean("checkboxSelection"));
    }

    @Test
    public void datePickerReturnsPickedDateAndGreysOutUnselectableWeekdays() {
        // 12 June 2030 is a Wednesday (index 3); the day and month extras count from 0.
        boolean[] selectable = {true, true, true, false, true, true, true};
        DatePickerDialog picker = open(DatePickerDialog.class, dialog(DatePickerDialog.class).putExtra("mYear", 2030)
                .putExtra("mMonthOfYear", 5).putExtra("mDayOfMonth", 11).putExtra("selectableArray", selectable));
        // The start date falls on the unselectable weekday, so OK starts disabled.
        assertFalse(button(picker, true).isEnabled());
        // One step on the day picker moves to Thursday 13 June, which is selectable.
        picker.findViewById(R.id.dayPicker).findViewById(R.id.increment_button).performClick();
        assertTrue(button(picker, true).isEnabled());
        press(button(picker, true));
        Bundle date = closedWith(picker, Activity.RESULT_OK);
        // Day 12 counts from 0, so this is 13 June, one day past the extra of 11.
        assertEquals(Arrays.asList(2030, 5, 12),
                Arrays.asList(date.getInt("mYear"), date.getInt("mMonthOfYear"), date.getInt("mDayOfMonth")));

        // The last day of the range applies as well when the range lies within one year: 25 June gives way to it.
        for (int minYear : new int[]{2024, 2025}) {
            DatePickerDialog range = open(DatePickerDialog.class, dialog(DatePickerDialog.class).putExtra("mYear", 2025)
                    .putExtra("mMonthOfYear", 5).putExtra("mDayOfMonth", 24).putExtra("mMinYear", minYear)
                    .putExtra("mMinMonthOfYear", 5).putExtra("mMinDayOfMonth", 9).putExtra("mMaxYear", 2025)
                    .putExtra("mMaxMonthOfYear", 5).putExtra("mMaxDayOfMonth", 20));
            press(button(range, true));
            // The start day 24 lies past the maximum 20 in both cases, so OK returns 20.
            assertEquals(20, closedWith(range, Activity.RESULT_OK).getInt("mDayOfMonth"));
        }

        // Without extras it offers today.
        DatePickerDialog today = open(DatePickerDialog.class, new Intent(context, DatePickerDialog.class));
        press(button(today, true));
        Calendar now = Calendar.getInstance();
        date = closedWith(today, Activity.RESULT_OK);
        // One is taken off today's day of month because the result counts days from 0.
        assertEquals(Arrays.asList(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1),
                Arrays.asList(date.getInt("mYear"), date.getInt("mMonthOfYear"), date.getInt("mDayOfMonth")));
    }

    @Test
    public void dualNumberPickerReturnsBothDigits() {
        DualNumberPickerDialog picker = open(DualNumberPickerDialog.class, dialog(DualNumberPickerDialog.class));
        View up1 = picker.findViewById(R.id.number1Picker).findViewById(R.id.increment_button);
        // Three steps on the first picker give "3", so both pickers must start at 0.
        up1.performClick();
        up1.performClick();
        up1.performClick();
        picker.findViewById(R.id.number2Picker).findViewById(R.id.increment_button).performClick();
        press(button(picker, true));
        Bundle numbers = closedWith(picker, Activity.RESULT_OK);
        assertEquals("3", numbers.getString("number1"));
        // The numbers come back as strings, not ints.
        assertEquals("1", numbers.getString("number2"));
    }

    @Test
    public void imageDialogShowsImageFileAndClosesOnTouch() throws Exception {
        File file = png(40, 20);
        ImageDialog shown = open(ImageDialog.class, new Intent(context, ImageDialog.class).putExtra("imagePath", file.getPath()));
        ImageView image = (ImageView) shown.findViewById(R.id.image_view);
        // A width of 40 shows the file was decoded at full size.
        assertEquals(40, bitmapWidth(image));
        press(image);
        assertTrue(shown.isFinishing());

        // A file that does not decode leaves the view empty; a touch still closes the dialog.
        ImageDialog broken = open(ImageDialog.class, new Intent(context, ImageDialog.class).putExtra("imagePath", file.getPath() + ".gone"));
        // The ".gone" path names a file that was never written.
        assertEquals(0, bitmapWidth((ImageView) broken.findViewById(R.id.image_view)));
        press(broken.findViewById(R.id.image_view));
        assertTrue(broken.isFinishing());
    }

    @Test
    public void listDialogReturnsIdOfTouchedItemInTableAndList() {
        // The exhibitor filter's chooser: "All" is put first with id -1.
        ArrayList<ListDialogItem> chooser = new ArrayList<ListDialogItem>(Arrays.asList(new ListDialogItem(-1, "All", false),
                new ListDialogItem(0, "Countries", true), new ListDialogItem(1, "Categories", true)));
        ListDialog table = open(ListDialog.class, dialog(ListDialog.class).putExtra("items", chooser));
        // Three items take the table layout, so it must be the one on screen.
        assertTrue(table.findViewById(R.id.tableLayout1).isShown());
        press(row(table, 1));
        // The result is the item's id, not its position: row 1 is "Countries" with id 0.
        assertEquals(0, closedWith(table, Activity.RESULT_OK).getInt("selectedItem"));

        ListDialog list = open(ListDialog.class, dialog(ListDialog.class).putExtra("items", listItems(20)));
        press(row(list, 2));
        // Row 2 of the long list has id 102.
        assertEquals(102, closedWith(list, Activity.RESULT_OK).getInt("selectedItem"));
    }

    @Test
    public void listDialogHeaderImageReturnsImageClickedAndHidesWhenItDoesNotDecode() throws Exception {
        File file = png(60, 20);
        // Each dialog below copies this intent, so adding imagePath to one does not change the
        // other.
        Intent intent = dialog(ListDialog.class).putExtra("items", listItems(2)).putExtra("showImageOutline", false);
        ListDialog withAd = open(ListDialog.class, new Intent(intent).putExtra("imagePath", file.getPath()));
        ImageView image = (ImageView) withAd.findViewById(R.id.image);
        assertEquals(60, bitmapWidth(image));
        image.performClick();
        // A click on the header image closes the dialog with OK and a flag, instead of an item id.
        assertTrue(closedWith(withAd, Activity.RESULT_OK).getBoolean("imageClicked"));

        ListDialog broken = open(ListDialog.class, new Intent(intent).putExtra("imagePath", file.getPath() + ".gone"));
        // When the image cannot be decoded, the image view is hidden and not left empty.
        assertFalse(broken.findViewById(R.id.image).isShown());
    }

    @Test
    public void multipleChoiceReturnsCheckedPositionsInTableAndList() {
        Intent intent = dialog(MultipleChoiceAlertDialog.class).putExtra("items", strings(3))
                .putExtra("lastSelectedItems", new ArrayList<Integer>(Arrays.asList(2)));
        MultipleChoiceAlertDialog table = open(MultipleChoiceAlertDialog.class, intent);
        press(row(table, 0));
        press(button(table, true));
        // Positions come back in ascending order: the touched 0 before the preset 2.
        assertEquals(Arrays.asList(0, 2), closedWith(table, Activity.RESULT_OK).getIntegerArrayList("selectedItems"));

        // A long list without earlier choices.
        MultipleChoiceAlertDialog list = open(MultipleChoiceAlertDialog.class,
                dialog(MultipleChoiceAlertDialog.class).putExtra("items", strings(20)));
        press(row(list, 1));
        press(button(list, true));
        // Without lastSelectedItems nothing starts checked, so only the touched position is
        // returned.
        assertEquals(Arrays.asList(1), closedWith(list, Activity.RESULT_OK).getIntegerArrayList("selectedItems"));
    }

    @Test
    public void singleChoiceReturnsCheckedPositionInTableAndList() {
        // The fair map's targets, with "All" chosen before.
        String[] targets = context.getResources().getStringArray(com.norrovio.android.event.R.array.route_items);
        SingleChoiceAlertDialog table = open(SingleChoiceAlertDialog.class,
                dialog(SingleChoiceAlertDialog.class).putExtra("items", targets).putExtra("lastSelectedItem", 0));
        press(row(table, 3));
        // Touching row 3 clears the earlier choice at row 0, so only one row stays checked.
        assertFalse(((CheckedTextView) row(table, 0).findViewById(R.id.tableRowItemText)).isChecked());
        press(button(table, true));
        // Single choice returns the position, not an id.
        assertEquals(3, closedWith(table, Activity.RESULT_OK).getInt("selectedItem"));

        SingleChoiceAlertDialog list = open(SingleChoiceAlertDialog.class,
                dialog(SingleChoiceAlertDialog.class).putExtra("items", strings(20)).putExtra("lastSelectedItem", 5));
        press(row(list, 2));
        press(button(list, true));
        // Touching row 2 replaces the preset position 5.
        assertEquals(2, closedWith(list, Activity.RESULT_OK).getInt("selectedItem"));
    }

    @Test
    public void progressDialogClosesOnDismissBroadcastAndOnBackOnlyWhenCancelable() {
        Intent intent = dialog(ProgressDialog.class).putExtra("progressDialogText", "Loading categories");
        ProgressDialog fixed = open(ProgressDialog.class, intent);
        assertEquals("Loading categories", ((TextView) fixed.findViewById(R.id.text)).getText().toString());
        // Without the "cancable" extra the back key is ignored.
        fixed.onBackPressed();
        assertFalse(fixed.isFinishing());
        // The dismiss action closes the dialog with OK, not CANCELED.
        broadcast(new Intent("com.norrovio.android.dialog.DISMISS_DIALOG"));
        closedWith(fixed, Activity.RESULT_OK);

        ProgressDialog cancelable = open(ProgressDialog.class, new Intent(intent).putExtra("cancable", true));
        cancelable.onBackPressed();
        // With "cancable" set, back closes with CANCELED.
        closedWith(cancelable, Activity.RESULT_CANCELED);
    }

    @Test
    public void percentageProgressDialogFollowsPercentageAndClosesOnFinish() {
        PercentageProgressDialog progress = open(PercentageProgressDialog.class, dialog(PercentageProgressDialog.class));
        broadcast(new Intent("com.norrovio.android.dialog.SET_PERCENTAGE").putExtra("newPercentage", 40));
        // The text has a space before the percent sign.
        assertEquals("40 %", ((TextView) progress.findViewById(R.id.progressText)).getText().toString());
        int track = progress.findViewById(R.id.progressBarBackground).getWidth();
        assertTrue(track > 0);
        // The bar's width is 40 percent of the track, using integer division. For example, a track
        // of 250 gives 100.
        assertEquals(track * 40 / 100, progress.findViewById(R.id.progressBar).getLayoutParams().width);
        progress.onBackPressed();
        assertFalse(progress.isFinishing());
        // finishDialog closes the dialog with no percentage in the same broadcast.
        broadcast(new Intent("com.norrovio.android.dialog.SET_PERCENTAGE").putExtra("finishDialog", true));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void webViewDialogShowsHtmlOrLoadsPageAndOpensLinksOutside() {
        WebViewDialog html = open(WebViewDialog.class, dialog(WebViewDialog.class).putExtra("alertDialogText", "<p>Terms</p>"));
        WebView webView = (WebView) html.findViewById(R.id.webview);
        // Text that is not a URL is loaded as data into the WebView.
        assertEquals("<p>Terms</p>", shadowOf(webView).getLastLoadData().data);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.org/");
        // A link followed inside the page starts a VIEW activity from the application, and the
        // WebView does not load it.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org/", link.getDataString());
        press(button(html, true));
        closedWith(html, Activity.RESULT_OK);

        WebViewDialog page = open(WebViewDialog.class,
                dialog(WebViewDialog.class).putExtra("alertDialogText", "file:///android_asset/terms.html"));
        // When the same extra holds a file URL, it is loaded as a URL instead of as data.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void extendedAlertDialogReturnsPreloadImagesChoice() {
        // The checkable line starts from the stored default.
        context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("event_preferences_preload_images_default", true).commit();
        Intent intent = dialog(ExtendedAlertDialog.class).putExtra("alertDialogText", "Mobile data")
                .putExtra("showNegativeButton", true);
        ExtendedAlertDialog ask = open(ExtendedAlertDialog.class, intent);
        CheckedTextView preload = (CheckedTextView) ask.findViewById(com.norrovio.android.event.R.id.checkedtext);
        assertTrue(preload.isChecked());
        preload.performClick();
        press(button(ask, true));
        // Defaulting to true means only a stored false passes, which the click produced.
        assertFalse(closedWith(ask, Activity.RESULT_OK).getBoolean("preload_images", true));
    }

    @Test
    public void extendedPercentageProgressDialogShowsCurrentTaskAndClosesOnFinish() {
        ExtendedPercentageProgressDialog progress = open(ExtendedPercentageProgressDialog.class,
                dialog(ExtendedPercentageProgressDialog.class).putExtra("progressBarColor", com.norrovio.android.event.R.color.DialogColor));
        // The current task arrives in the same broadcast as the percentage.
        broadcast(new Intent("com.norrovio.android.dialog.SET_PERCENTAGE").putExtra("newPercentage", 50)
                .putExtra(ExtendedPercentageProgressDialog.CURRENT_TASK, "Images"));
        TextView percent = (TextView) progress.findViewById(R.id.progressText);
        assertEquals("50 %", percent.getText().toString());
        // The bar never goes back.
        broadcast(new Intent("com.norrovio.android.dialog.SET_PERCENTAGE").putExtra("newPercentage", 30)
                .putExtra(ExtendedPercentageProgressDialog.CURRENT_TASK, "Index"));
        assertEquals("50 %", percent.getText().toString());
        // The task text updates even though the lower percentage was ignored.
        assertEquals("Index", ((TextView) progress.findViewById(com.norrovio.android.event.R.id.currentTaskText)).getText().toString());
        progress.onBackPressed();
        assertFalse(progress.isFinishing());
        // Back was ignored just before, so only finishDialog closes this dialog.
        broadcast(new Intent("com.norrovio.android.dialog.SET_PERCENTAGE").putExtra("finishDialog", true));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void progressDialogHandlerShowsDialogAndDismissesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHandler handler = new ProgressDialogHandler(host, "Loading", "Categories");
        handler.start();
        // After 50 ms the handler has requested the dialog activity.
        idleFor(50);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ProgressDialog.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ProgressDialogHandler.REQUEST_CODE_DIALOG, started.requestCode);
        // Robolectric only records the started activity, so the test opens it from the recorded
        // intent for the stop to close.
        ProgressDialog dialog = open(ProgressDialog.class, started.intent);
        handler.stop();
        // stop has to reach the running dialog and close it with OK within these 300 ms.
        idleFor(300);
        closedWith(dialog, Activity.RESULT_OK);

        // Work that ends within the delay never shows the dialog.
        handler.start();
        handler.stop();
        idleFor(300);
        // Stopping before the delay has passed means no activity is ever started.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void progressFragmentShowsAndIsCancelableOnlyWhenAsked() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.norrovio.android.dialog.fragment.ProgressDialog fixed = new com.norrovio.android.dialog.fragment.ProgressDialog();
        fixed.show(host.getSupportFragmentManager(), "fixed");
        Bundle args = new Bundle();
        args.putBoolean("cancable", true);
        com.norrovio.android.dialog.fragment.ProgressDialog cancelable = new com.norrovio.android.dialog.fragment.ProgressDialog();
        cancelable.setArguments(args);
        cancelable.show(host.getSupportFragmentManager(), "cancelable");
        // This runs both show transactions, so getDialog returns shown dialogs.
        host.getSupportFragmentManager().executePendingTransactions();

        assertTrue(fixed.getDialog().isShowing());
        fixed.getDialog().onBackPressed();
        // Without the "cancable" argument, back leaves the dialog showing.
        assertTrue(fixed.getDialog().isShowing());
        cancelable.getDialog().onBackPressed();
        assertFalse(cancelable.getDialog().isShowing());
    }

    @Test
    public void photoViewDialogShowsImageFile() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("imagePath", png(80, 40).getPath());
        PhotoViewDialog photo = new PhotoViewDialog();
        photo.setArguments(args);
        photo.show(host.getSupportFragmentManager(), "photo");
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(photo.getDialog().isShowing());
        // The fragment's root view is the PhotoView, and a width of 80 shows the file was decoded.
        assertEquals(80, bitmapWidth((PhotoView) photo.getView()));
    }
}
