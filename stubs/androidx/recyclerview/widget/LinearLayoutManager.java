// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AAR not served here): the
// RecyclerView stand-in always stacks its items vertically, the only orientation the app asks for.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * Orientation and reverseLayout are ignored here; the real LinearLayoutManager lays items out
     * by them.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
