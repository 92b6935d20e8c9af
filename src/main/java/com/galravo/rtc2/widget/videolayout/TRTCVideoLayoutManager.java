/*
 * Each stream gets an Entry holding its TXCloudVideoView and an overlaid label.
 * allocCloudVideoView and recyclerCloudViewView add and drop entries, then call relayout, which
 * hands out layout params from Utils by list position. The update methods only change an entry's
 * fields and rewrite its label; they never touch the layout. The self user id decides both the
 * "(我)" mark and which view goes full-size, but setting it refreshes nothing, so call
 * setMySelfUserId before allocating views.
 */
package com.galravo.rtc2.widget.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one video view per user stream, up to nine. With up to four, the first other user's view
 * fills the layout and the rest float in a column at the left; with more, they form a 3x3 grid.
 * Each view is labelled with its user, network quality and whether the video is on; tapping a view
 * selects its user.
 */
public class TRTCVideoLayoutManager extends RelativeLayout {

    @FunctionalInterface
    public interface IUserSelectedListener {
        /**
         * Gets the tapped entry's userId, so both streams of one user report the same id.
         */
        void onUserSelected(String userId);
    }

    /**
     * The cap counts entries, not users: one user with a big and a sub stream takes two of the
     * nine slots.
     */
    private static final int MAX_USER = 9;
    /**
     * Up to four entries use one full-size view plus at most three floats; a fifth entry switches
     * every view to the grid.
     */
    private static final int MAX_FLOAT_USER = 4;
    /**
     * TRTC network quality 0-6.
     */
    private static final String[] QUALITY = {"未知", "极好", "好", "一般", "差", "很差", "断开"};

    /**
     * One per (userId, streamType) pair; the label is a child of the video view, so removing the
     * view takes the label with it.
     */
    private static class Entry {
        TXCloudVideoView view;
        TextView label;
        String userId;
        int streamType;
        /**
         * Starts true, so a new view shows no no-video mark until updateVideoStatus says
         * otherwise; a status sent before the view existed is not kept.
         */
        boolean videoAvailable = true;
        int quality;
    }

    /**
     * List order is layout order: entry i gets grid slot i, and floats fill their slots in this
     * order.
     */
    private final List<Entry> mEntries = new ArrayList<>();
    private String mSelfUserId;
    private IUserSelectedListener mUserSelectedListener;

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserSelectedListener(IUserSelectedListener listener) {
        mUserSelectedListener = listener;
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    private Entry find(String userId, int streamType) {
        for (Entry entry : mEntries) {
            // entry.userId is dereferenced here, so no stream may be allocated with a null userId.
            if (entry.userId.equals(userId) && entry.streamType == streamType) {
                return entry;
            }
        }
        return null;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        Entry entry = find(userId, streamType);
        return entry == null ? null : entry.view;
    }

    /**
     * The stream's view, added if it has none yet; null when all nine are taken.
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        Entry entry = find(userId, streamType);
        if (entry != null) {
            return entry.view;
        }
        // Checked after the lookup, so a stream that already has a view still gets it when all
        // nine slots are taken.
        if (mEntries.size() >= MAX_USER) {
            return null;
        }
        Entry added = new Entry();
        added.userId = userId;
        added.streamType = streamType;
        added.view = new TXCloudVideoView(getContext());
        added.label = new TextView(getContext());
        added.label.setTextColor(Color.WHITE);
        added.label.setBackgroundColor(0x80000000);
        added.view.addView(added.label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        // The listener is read at click time, so one set after allocation still applies.
        added.view.setOnClickListener(v -> {
            if (mUserSelectedListener != null) {
                mUserSelectedListener.onUserSelected(added.userId);
            }
        });
        // The entry must be in the list before relayout, which places only listed entries.
        mEntries.add(added);
        addView(added.view);
        updateLabel(added);
        relayout();
        return added.view;
    }

    public void recyclerCloudViewView(String userId, int streamType) {
        Entry entry = find(userId, streamType);
        if (entry != null) {
            // Dropping to four entries makes relayout switch from the grid back to one full-size
            // view plus floats.
            mEntries.remove(entry);
            removeView(entry.view);
            relayout();
        }
    }

    /**
     * Marks whether the user's main video is on.
     */
    public void updateVideoStatus(String userId, boolean available) {
        for (Entry entry : mEntries) {
            // Only big-stream entries change; a sub stream of the same user keeps its mark.
            if (entry.userId.equals(userId) && entry.streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                entry.videoAvailable = available;
                updateLabel(entry);
            }
        }
    }

    public void updateNetworkQuality(String userId, int quality) {
        for (Entry entry : mEntries) {
            // Every stream of the user gets the quality.
            if (entry.userId.equals(userId)) {
                entry.quality = quality;
                updateLabel(entry);
            }
        }
    }

    private void updateLabel(Entry entry) {
        // Out-of-range values are clamped: 9 becomes min(9, 6) = 6, the last label, and -1 becomes
        // 0, the first.
        String quality = QUALITY[Math.max(0, Math.min(entry.quality, QUALITY.length - 1))];
        entry.label.setText(entry.userId + (entry.userId.equals(mSelfUserId) ? "(我)" : "") + "  网络:" + quality
                + (entry.videoAvailable ? "" : "  无视频"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so relayout runs after this pass, when getWidth and getHeight already return the
        // new size.
        post(this::relayout);
    }

    private void relayout() {
        // Before the first layout the size is 0, so the display size is used until onSizeChanged
        // lays out again with the real size.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (mEntries.size() > MAX_FLOAT_USER) {
            List<LayoutParams> grid = Utils.initGrid9Param(getContext(), width, height);
            for (int i = 0; i < mEntries.size(); i++) {
                mEntries.get(i).view.setLayoutParams(grid.get(i));
            }
            return;
        }
        // With no other user, the first entry goes full-size; with only one's own two streams, the
        // second one floats.
        Entry big = mEntries.isEmpty() ? null : mEntries.get(0);
        for (Entry entry : mEntries) {
            // The first entry of another user wins; if mSelfUserId is null, equals is always false
            // and this is the first entry.
            if (!entry.userId.equals(mSelfUserId)) {
                big = entry;
                break;
            }
        }
        List<LayoutParams> floats = Utils.initFloatParamList(getContext(), width, height, width / 3);
        int slot = 0;
        for (Entry entry : mEntries) {
            // An empty list leaves big null, and this loop does nothing.
            if (entry == big) {
                entry.view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                entry.view.setLayoutParams(floats.get(slot++));
                // Brings each float above the full-size view, which may have been added after it.
                entry.view.bringToFront();
            }
        }
    }
}
