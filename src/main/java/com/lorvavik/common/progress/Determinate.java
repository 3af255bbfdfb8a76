package com.lorvavik.common.progress;

/**
 * 功能：确定时间显示的时间进度条<br>
 */
public interface Determinate {

    /**
     * Sets the progress made of the total items.
     *
     * @param progress
     *            from
     *            <code>0</code> to max
     */
    public void setProgress(int progress);

    /**
     * Sets the max value of the progress.
     *
     * @param max
     *            Maximum value for the progress
     */
    public void setMax(int max);

}
