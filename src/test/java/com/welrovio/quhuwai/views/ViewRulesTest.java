/*
 * Drives the custom views under Robolectric through their public calls and checks what their
 * listeners capture. Each test builds a view on the application context and attaches a listener
 * that writes into a local array or list. It then acts on the view through setters, clicks or
 * synthetic touch and scroll events. Views whose results depend on pixel positions are laid out at
 * fixed sizes first.
 */
package com.welrovio.quhuwai.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.dateview.widget.DateTimeSelectorDialogBuilder;
import com.welrovio.quhuwai.views.whereview.ArrayWheelAdapter;
import com.welrovio.quhuwai.views.whereview.ChangeAddressDialog;
import com.welrovio.quhuwai.views.whereview.MWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The rules the screens rest on: a wheel's choice, the side bar's letter, load-more. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wheelKeepsItsChoiceInRangeAndReportsChanges() {
        MWheelView wheel = new MWheelView(context, null);
        wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {"a", "b", "c"}));
        // An array because the lambda may only capture effectively final locals.
        final int[] change = new int[2];
        wheel.addChangingListener((w, oldValue, newValue) -> {
            change[0] = oldValue;
            change[1] = newValue;
        });
        wheel.setCurrentItem(2);
        // The wheel starts at 0, so moving to 2 reports 0 then 2.
        assertArrayEquals(new int[] {0, 2}, change);
        // Not cyclic with three items, 5 is out of range and the choice stays at 2.
        wheel.setCurrentItem(5);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Once cyclic, 4 wraps over three items to 1.
        wheel.setCurrentItem(4);
        assertEquals(1, wheel.getCurrentItem());
    }

    @Test
    public void pickersConfirmTheChosenItem() {
        ChangeAddressDialog days = new ChangeAddressDialog(context, "hdts", 0);
        final String[] chosen = new String[1];
        days.setAddresskListener(label -> chosen[0] = label);
        // The confirmed label is expected without this trailing space.
        days.setAddress("3天 ");
        days.findViewById(R.id.fl_dialog_title_next).performClick();
        assertEquals("3天", chosen[0]);

        DateTimeSelectorDialogBuilder date = DateTimeSelectorDialogBuilder.getInstance_2(context);
        final Object[] saved = new Object[2];
        date.setOnSaveListener((selectedDate, viewid) -> {
            saved[0] = selectedDate;
            saved[1] = viewid;
        }, 7);
        date.findViewById(R.id.fl_dialog_title_next).performClick();
        assertArrayEquals(new Object[] {new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 7}, saved);
    }

    @Test
    public void sideBarReportsEachTouchedLetterOnce() {
        SideBar bar = new SideBar(context, null);
        // At 270 pixels tall, y 5 and 8 are expected to hit the same letter, so A is reported
        // once, and y 265 at the bottom gives #.
        bar.layout(0, 0, 20, 270);
        List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(letters::add);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 8, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 265, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 265, 0));
        assertEquals(Arrays.asList("A", "#"), letters);
    }

    @Test
    public void listAsksForMoreAtItsEndOnceUntilLoaded() {
        // Shared by both lists, so later assertions count cumulative totals.
        final int[] loads = {0};
        RefreshListView longList = list(100);
        longList.setOnLoadListener(() -> loads[0]++);
        // A hundred rows overflow 800 pixels, so the end is out of view and nothing loads.
        longList.onScrollStateChanged(longList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);

        RefreshListView shortList = list(1);
        shortList.setOnLoadListener(() -> loads[0]++);
        shortList.onScrollStateChanged(shortList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // One row keeps the end in view: the first idle loads and this second is ignored while
        // that load is pending.
        shortList.onScrollStateChanged(shortList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        // After this, the next idle at the end may ask again, making the total 2.
        shortList.loadMoreFinished();
        shortList.onScrollStateChanged(shortList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }

    private RefreshListView list(int rows) {
        RefreshListView list = new RefreshListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "row")));
        // Measuring and laying out gives the list a height and visible rows for the end-of-list
        // check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
