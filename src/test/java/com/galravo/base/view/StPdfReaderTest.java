/*
 * Loads a two-page PDF into StPdfReader and drives it with synthetic horizontal swipes, checking
 * the page count, the current page and which page changes reach a registered ViewPager listener.
 * The listener fills a list with the positions from onPageSelected only, and the asserts read that
 * list. The swipe helper sends down, move and up at one fixed height, so only the direction of the
 * drag differs between a forward and a backward turn.
 */
package com.galravo.base.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The PDF reader on the stand-in server's two-page terms.
 */
@RunWith(RobolectricTestRunner.class)
public class StPdfReaderTest {

    @Test
    public void countsPagesAndASwipeTurnsToTheNextPage() {
        StPdfReader reader = new StPdfReader(RuntimeEnvironment.getApplication(), null);
        reader.setPdfFile(new File("stubs/server/data/insurance-terms.pdf"), true, false);
        reader.setScrollable(true);
        List<Integer> selected = new ArrayList<>();
        reader.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        assertEquals(2, reader.getPageCount());
        assertEquals(0, reader.getCurrentPage());

        // Two right-to-left swipes from page 0 end on page 1 with one selection recorded, so the
        // second swipe, made on the last page, neither turns nor notifies.
        swipe(reader, 400, 100);
        swipe(reader, 400, 100);
        assertEquals(1, reader.getCurrentPage());
        assertEquals(List.of(1), selected);
        swipe(reader, 100, 400);
        assertEquals(0, reader.getCurrentPage());
    }

    private static void swipe(StPdfReader reader, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        // The move lands halfway, at 250 for a swipe from 400 to 100, 50 ms after the down and 50
        // ms before the up.
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
