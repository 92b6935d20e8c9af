// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AAR not served here): sets the
// direction the RecyclerView stand-in stacks its items in.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
