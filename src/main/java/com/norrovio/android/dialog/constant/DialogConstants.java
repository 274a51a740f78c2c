/*
 * Holds the string keys, action strings and numeric settings that the dialog code shares, so that
 * the code that writes an extra and the code that reads it spell the key the same way. All of them
 * are compile-time constants, so code that uses them copies the value in when it is built;
 * changing a value here only takes effect in code rebuilt against it. Of the keys, only
 * SELECTED_ITEM is read in the adapters shown.
 */
package com.norrovio.android.dialog.constant;

public class DialogConstants {
	
	/* date dialog setting constants */
	public static final String MIN_MONTH_OF_YEAR = "mMinMonthOfYear";
	public static final String MAX_MONTH_OF_YEAR = "mMaxMonthOfYear";
	public static final String MIN_DAY_OF_MONTH = "mMinDayOfMonth";
	public static final String MAX_DAY_OF_MONTH = "mMaxDayOfMonth";
	public static final String MIN_YEAR = "mMinYear";
	public static final String MAX_YEAR = "mMaxYear";
	public static final String DAY_OF_MONTH = "mDayOfMonth";
	public static final String MONTH_OF_YEAR = "mMonthOfYear";
	public static final String YEAR = "mYear";
	public static final String SHOW_DAY_LABELS = "showDayLabels";
	
	/* standard setting constants */
	public static final String LOCALE = "locale";
	/**
	 * Each key here has its own string value, and that has to stay so: extras put under the same
	 * key in one Intent or Bundle overwrite each other.
	 */
	public static final String USE_LIGHT_THEME = "useLightTheme";
	public static final String HEADLINE_TEXT = "headlineText";
	public static final String HEADLINE_COLOR = "headlineColor";
	public static final String POSITIVE_BUTTON_TEXT = "positiveButtonText";
	public static final String NEGATIVE_BUTTON_TEXT = "negativeButtonText";
	public static final String SHOW_NEGATIVE_BUTTON = "showNegativeButton";
	public static final String HIGHLIGHT_COLOR = "highlightColor";
	public static final String DAY_SELECTABLE_ARRAY = "selectableArray";
	
	/* list dialog constants */
	public static final String SELECTED_ITEM = "selectedItem";
	public static final String ITEMS = "items";
	
	/* multiple choice constants */
	public static final String CHECKED_TEXT = "checkableText";
	public static final String LAST_SELECTED_ITEMS = "lastSelectedItems";
	public static final String SELECTED_ITEMS = "selectedItems";
	
	/* single choice */
	public static final String LAST_SELECTED_ITEM = "lastSelectedItem";
	
	/* progress dialog constants */
	public static final String SHOW_PROGRESS_BAR = "showProgressBar";
	public static final String PROGRESS_BAR_COLOR = "progressBarColor";
	public static final String USE_FROM_HTML = "useFromHtml";
	
	/* alert dialog constants */
	public static final String ALERT_DIALOG_TEXT = "alertDialogText";
	public static final String PROGRESS_DIALOG_TEXT = "progressDialogText";
	public static final String CANCABLE = "cancable";
	public static final String FINISH_DIALOG = "finishDialog";
	
	/* image dialog constants */
	public static final String IMAGE_PATH = "imagePath";
	public static final String SHOW_IMAGE_OUTLINE = "showImageOutline";
	public static final String USE_ASSETS = "useAssets";
	public static final String IMAGE_CLICKED = "imageClicked";
	
	/* multiple checkbox */
	public static final String CHECKBOX_SELECTION = "checkboxSelection";
	public static final String CHECK_STATE = "checkState";
	
	public static final String NUMBER1 = "number1";
	public static final String NUMBER2 = "number2";
	/**
	 * These three values are full strings with the package prefix, unlike the short keys above, so
	 * they stay distinct from action strings defined by other packages.
	 */
	public static final String INTENT_FILTER_DIALOG_STARTED = "com.norrovio.android.dialog.DIALOG_STARTED";
	public static final String INTENT_FILTER_DISMISS_DIALOG = "com.norrovio.android.dialog.DISMISS_DIALOG";
	public static final String INTENT_FILTER_SET_PERCENTAGE = "com.norrovio.android.dialog.SET_PERCENTAGE";
	
	public static final String NEW_PERCENTAGE = "newPercentage";
	
	public static final int MAX_ITEMS = 20;
	
	public static final long TIMEOUT = 300;
	
	/**
	 * time to delay before dialog is shown
	 */
	public static final long DIALOG_DELAY = 50;
}
