/*
 * Holds one shared counter starting at 1, which the game activity increments on each refresh-count
 * callback.
 */
package com.melvotor.common;

public class gameDate {
    public static int counts=1;
}
