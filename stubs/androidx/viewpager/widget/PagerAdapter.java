// Stand-in for androidx.viewpager.widget.PagerAdapter (AAR not served here): makes and drops the
// pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.ViewGroup;

/**
 * The real PagerAdapter also requires isViewFromObject, which this one lacks.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
