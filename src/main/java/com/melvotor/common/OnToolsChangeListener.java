/*
 * Callbacks fired when the refresh count or the tip count changes.
 */
package com.melvotor.common;

public interface OnToolsChangeListener {
    public void onRefreshChanged(int refreshNum);

    public void onTipChanged(int tipNum);
}
