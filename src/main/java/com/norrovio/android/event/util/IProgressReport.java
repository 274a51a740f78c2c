package com.norrovio.android.event.util;

/**
 * This interface prescribes methods for conveniently setting progress reportings.
 */
public interface IProgressReport {

    /**
     * A progress-report to the observer.
     *
     * @param progress a value from MIN_VALUE to MAX_VALUE
     */
    void reportProgress(double progress);

    /**
     * A progress-report to the observer.
     *
     * @param progress          a value from MIN_VALUE to MAX_VALUE
     * @param statusDescription a description for the current task
     */
    void reportProgress(double progress, String statusDescription);

    /**
     * A progress-report to the observer.
     *
     * @param statusDescription a descripion for the current task
     */
    void reportProgress(String statusDescription);

    /**
     * @return maximum possible progress value
     */
    double getMaxProgress();

    /**
     * Sets the maximum possible progress value.
     *
     * @param maxProgress the maximum value
     */
    void setMaxProgress(double maxProgress);


    /**
     * @return minimum possible progress value
     */
    double getMinProgress();


    /**
     * Sets the minimum possible progress value.
     *
     * @param minProgress the minimum value
     */
    void setMinProgress(double minProgress);


    /**
     * @return last reported progress
     */
    double getLastReportedProgress();
}
