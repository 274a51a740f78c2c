/*
 * Callback contract with a single method returning a boolean result.
 */
package com.norrovio.android.event.listener;

public interface OnBackPressedListener {

    boolean onBack();
}
