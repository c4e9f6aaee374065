/*
 * A contract for a pager adapter that gives one icon resource per page index, plus the page count.
 */
package com.welrovio.quhuwai.views;

public interface IconPagerAdapter {

    int getIconResId(int index);
    
    int getCount();
}
