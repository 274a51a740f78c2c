package com.norrovio.android.event.exception;

/**
 *
 * Signals that no internet connection is available.
 */
public class NoInternetException extends Exception {

    /**
     * Kept fixed so serialized instances of this exception stay compatible.
     */
    private static final long serialVersionUID = 1013571119914530653L;
}
