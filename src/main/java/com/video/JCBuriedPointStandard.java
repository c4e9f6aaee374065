/*
 * Extends JCBuriedPoint with two more int event codes, 101 and 102.
 */
package com.video;

public interface JCBuriedPointStandard extends JCBuriedPoint {
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
}
