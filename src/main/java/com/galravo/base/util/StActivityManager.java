/*
 * A singleton holding a list that callers keep in step with activity lifecycles.
 */
package com.galravo.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, in the order they were created.
 */
public class StActivityManager {
    private static final StActivityManager INSTANCE = new StActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static StActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so adding the same activity twice keeps two entries.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first matching entry, so an activity added twice stays listed once.
        activities.remove(activity);
    }
}
