package com.norrovio.android.event.util;

/**
 * A {@link AProgressReport} implements a basic progress report with a minimum and maximum
 * progress.
 * <p/>
 * To report progress split your work into atomic elements and report each of them once
 * finished using {@link #reportProgress(double)}.
 */
public abstract class AProgressReport implements IProgressReport {

    /**
     * Neither bound is checked, so min may exceed max and the scale then runs backwards.
     */
    private double maxProgress;
    private double minProgress;

    @Override
    public void setMaxProgress(double value) {
        this.maxProgress = value;
    }

    @Override
    public double getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void setMinProgress(double value) {
        this.minProgress = value;
    }

    @Override
    public double getMinProgress() {
        return minProgress;
    }

    @Override
    public abstract void reportProgress(double newProgress);

    @Override
    public abstract double getLastReportedProgress();


    @Override
    public abstract void reportProgress(double newProgress, String phase);


    @Override
    public abstract void reportProgress(String phase);


    /**
     * Uses min / max progress to scale the progress.
     * <p/>
     * E.g.:
     * <ul>
     * <li>minProgress = 50</li>
     * <li>maxProgress = 100</li>
     * <li>progress (in) = 10</li>
     * <li>returns 55, since the method assumes the input ranges between 0 and 100</li>
     * </ul>
     *
     * @param relProgress a relative progress value, typically making use of the global range of 0-100
     * @return the progress value scaled into the range between min and max progress
     */
    public double scaleProgress(double relProgress) {
        // For example, min 20, max 60 and input 50 give 20 + 40*50/100 = 40. Input outside 0..100
        // extrapolates, so 150 gives 80.
        return getMinProgress() + (getMaxProgress() - getMinProgress()) * relProgress / 100;
    }

}
