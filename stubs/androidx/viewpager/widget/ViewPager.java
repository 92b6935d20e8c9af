// Stand-in for androidx.viewpager.widget.ViewPager (AAR not served here): shows the adapter's current
// page, turns to the next or previous page on a horizontal swipe or setCurrentItem, and tells the
// page-change listeners of the page selected.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private Object currentObject;
    private int currentItem;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeCurrent();
        this.adapter = adapter;
        currentItem = 0;
        showCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        removeCurrent();
        currentItem = item;
        showCurrent();
        // Only onPageSelected is ever called; unlike the real ViewPager, onPageScrolled and
        // onPageScrollStateChanged never fire, and the page swaps at once with no scroll.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    private void removeCurrent() {
        if (adapter != null && currentObject != null) {
            adapter.destroyItem(this, currentItem, currentObject);
        }
        currentObject = null;
    }

    /**
     * Only the current page exists here; the real ViewPager also keeps the pages next to it, one
     * on each side by default.
     */
    private void showCurrent() {
        if (adapter != null && adapter.getCount() > 0) {
            currentObject = adapter.instantiateItem(this, currentItem);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }
}
