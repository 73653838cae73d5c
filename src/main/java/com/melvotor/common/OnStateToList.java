/*
 * Callback through which the game view reports numeric state codes to its host.
 */
package com.melvotor.common;

public interface OnStateToList {
    public void OnStateChanged(int state);
}
