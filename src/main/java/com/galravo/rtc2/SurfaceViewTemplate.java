/*
 * Renders NV21 frames on a plain View. addData stores the newest frame in a volatile field and
 * posts an invalidate. onDraw then runs on the UI thread: it converts the frame to ARGB in
 * nv21ToArgb, copies it into a reused bitmap and draws it through one canvas transform. Only the
 * latest frame survives, so frames that arrive between draws are skipped. The bitmap, the pixel
 * buffer and mConverted are touched only in onDraw, so they need no locking.
 */
package com.galravo.rtc2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest NV21 frame it was given, turned by the frame's rotation, fitted to the view and
 * centred; local frames are mirrored like a front camera preview. Frames may come from any thread.
 */
public class SurfaceViewTemplate extends View {

    /**
     * Told of each frame once it is drawn.
     */
    public interface OnFrameDrawnListener {
        void onFrameDrawn(SurfaceViewData data);
    }

    /**
     * Written from any thread and read once per draw. Being volatile, the latest frame is visible
     * to the UI thread.
     */
    private volatile SurfaceViewData mData;
    /**
     * Called on the UI thread after every draw, including redraws of the same frame.
     */
    private OnFrameDrawnListener mListener;
    private Bitmap mBitmap;
    private int[] mPixels;
    /** The frame now in mBitmap, so that redrawing it does not convert it again. */
    private SurfaceViewData mConverted;

    public SurfaceViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnFrameDrawnListener listener) {
        mListener = listener;
    }

    public void addData(SurfaceViewData data) {
        mData = data;
        // Several calls before the next draw lead to a single draw of the last frame stored.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local, so a frame arriving mid-draw cannot mix the fields of two
        // frames.
        SurfaceViewData data = mData;
        // NV21 needs width*height luma bytes plus half as many chroma bytes. For example, 640x480
        // needs 460800 bytes. Shorter arrays are skipped and nothing is drawn.
        if (data == null || data.getData() == null || data.getData().length < data.getWidth() * data.getHeight() * 3 / 2) {
            return;
        }
        int w = data.getWidth();
        int h = data.getHeight();
        // Reallocated only when the frame size changes, and mPixels always keeps the size w*h.
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPixels = new int[w * h];
        }
        // An identity check: redrawing the same frame object reuses the bitmap already converted.
        if (data != mConverted) {
            nv21ToArgb(data.getData(), w, h, mPixels);
            mBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);
            mConverted = data;
        }
        boolean turned = data.getRotation() % 180 != 0;
        float frameW = turned ? h : w;
        float frameH = turned ? w : h;
        // Fits the whole picture into the view. For example, 640x480 turned by 90 degrees in a
        // 1080x1920 view gives min(1080/480, 1920/640) = 2.25.
        float scale = Math.min(getWidth() / frameW, getHeight() / frameH);
        canvas.save();
        // The transforms act on the bitmap in reverse order. It is centred on the origin, rotated,
        // scaled (mirrored in x for local frames), then moved to the view's centre.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(data.isLocal() ? -scale : scale, scale);
        canvas.rotate(data.getRotation());
        canvas.drawBitmap(mBitmap, -w / 2f, -h / 2f, null);
        canvas.restore();
        if (mListener != null) {
            mListener.onFrameDrawn(data);
        }
    }

    private static void nv21ToArgb(byte[] nv21, int width, int height, int[] argb) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows and holds width bytes of V,U pairs, so row j
            // reads chroma row j/2.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max((nv21[j * width + i] & 0xff) - 16, 0);
                // NV21 stores V before U. A pair is read on each even column and reused for the
                // odd column after it.
                if ((i & 1) == 0) {
                    v = (nv21[uvp++] & 0xff) - 128;
                    u = (nv21[uvp++] & 0xff) - 128;
                }
                // Fixed point with 10 fractional bits: the factors are the limited-range BT.601
                // coefficients times 1024.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Shifting keeps the top 8 bits of each 18-bit value. For example, Y=235 with
                // U=V=128 gives y1192=261048, and r, g and b all come out as 254.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    private static int clamp(int value) {
        // 262143 is 2^18-1, so after the shifts each channel still fits in one byte.
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}
