// Stand-in for androidx.viewpager.widget.ViewPager (AAR not served here): only the page-change
// callback interface the code implements.
package androidx.viewpager.widget;

public class ViewPager {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
