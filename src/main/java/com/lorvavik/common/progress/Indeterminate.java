/*
 * Contract for progress indicators with no known total; it only lets callers set the animation
 * speed.
 */
package com.lorvavik.common.progress;

/**
 * 功能：非确定时间显示的时间进度条（比较适合无进度的加载情况）<br>
 */
public interface Indeterminate {
    public void setAnimationSpeed(float speed);
}
