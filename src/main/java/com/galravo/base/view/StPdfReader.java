/*
 * setPdfFile closes any open file, opens the new one read-only with PdfRenderer and sets a fresh
 * adapter. The adapter renders each page into a bitmap when ViewPager asks for it and removes the
 * view when ViewPager drops it. A one-finger gesture turns pages unless scrolling is off. With
 * zoom on, every event also goes to a scale detector that scales a child view. The renderer is
 * closed on detach and on the next setPdfFile, and getPageCount reads it, so after a failed open
 * the reader has no pages.
 */
package com.galravo.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galravo.base.log.CLog;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF one page at a time; a horizontal swipe turns the page and the page-change listeners
 * hear of it. Pages are rendered when shown, as wide as the reader.
 */
public class StPdfReader extends ViewPager {

    /**
     * Pinch zoom is kept between 1, the page's own size, and this value.
     */
    private static final float MAX_ZOOM = 3f;

    /**
     * Opened and closed together with mPdfRenderer, which reads the file through it.
     */
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    private boolean mScrollable = true;
    private boolean mZoomable;
    /**
     * Read only when a page view is made.
     */
    private boolean mNightMode;
    private final ScaleGestureDetector mScaleDetector;

    public StPdfReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales whichever view is first among the pager's children.
                View page = getChildAt(0);
                if (page != null) {
                    // The new scale is the old one times the gesture's factor, clamped. At 2.5, a
                    // factor of 1.4 gives 3.5, held to 3. At 1.2, a factor of 0.7 gives 0.84, held
                    // to 1.
                    float scale = Math.max(1f, Math.min(MAX_ZOOM, page.getScaleX() * detector.getScaleFactor()));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                return true;
            }
        });
    }

    /**
     * Opens the file at its first page.
     *
     * @param zoomable  two fingers zoom the page
     * @param nightMode pages are shown in inverted colours
     */
    public void setPdfFile(File pdfFile, boolean zoomable, boolean nightMode) {
        // Closing first releases the previous renderer and descriptor, so switching files does not
        // leave them open.
        close();
        mZoomable = zoomable;
        mNightMode = nightMode;
        try {
            mFileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        } catch (IOException e) {
            CLog.e("PDF打开失败：" + pdfFile + " " + e.getMessage());
            // This also closes a descriptor that opened when the renderer then failed, and leaves
            // both fields null, so getPageCount gives 0.
            close();
        }
        // A new adapter is set even after a failure, so the pager shows no pages instead of the
        // previous file's.
        setAdapter(new PageAdapter());
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public int getPageCount() {
        return mPdfRenderer == null ? 0 : mPdfRenderer.getPageCount();
    }

    /**
     * 0-based.
     */
    public int getCurrentPage() {
        return getCurrentItem();
    }

    /**
     * Both fields are cleared even when closing throws, so calling this again does nothing more.
     */
    private void close() {
        try {
            if (mPdfRenderer != null) {
                mPdfRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            CLog.e("PDF关闭失败：" + e.getMessage());
        }
        mPdfRenderer = null;
        mFileDescriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the file when the view leaves the window, so the renderer does not stay open
        // after the view is gone.
        close();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scale detector sees each event before the pager handles it.
        if (mZoomable) {
            mScaleDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two fingers down, or with scrolling off, the pager does not take the gesture, so a
        // pinch never turns the page.
        return mScrollable && ev.getPointerCount() == 1 && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Uses the same test as onInterceptTouchEvent, so the pager's own touch handling also
        // ignores pinches and ignores all touches when scrolling is off.
        return mScrollable && ev.getPointerCount() == 1 && super.onTouchEvent(ev);
    }

    private Bitmap renderPage(int index) {
        PdfRenderer.Page page = mPdfRenderer.openPage(index);
        // Before layout getWidth is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's ratio. A 612×792 page at 1080 px wide gives 1080 × 792 / 612
        // = 1397 with integer division. Both max calls keep a zero width or height from reaching
        // the division or createBitmap.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // render does not paint a background, so without this the parts of a page with no fill of
        // their own would stay transparent.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so this page must be closed before the
        // next openPage.
        page.close();
        return bitmap;
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads the renderer each time it is called, so it gives 0 once close has run.
            return getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(renderPage(position));
            if (mNightMode) {
                // Each colour channel becomes 255 minus itself and alpha is kept, so white paper
                // shows black and black text shows white.
                imageView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
            }
            container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for pages that leave its offscreen range. A page that comes
            // back is rendered again by instantiateItem.
            container.removeView((View) object);
        }
    }
}
