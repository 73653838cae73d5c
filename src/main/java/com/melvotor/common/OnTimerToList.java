/*
 * Callback that receives the remaining time on each timer tick.
 */
package com.melvotor.common;

public interface OnTimerToList {
    public void onTimer(int leftTime);
}
