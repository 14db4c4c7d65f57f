// Stand-in for the maker's component library: tracks the live activities through lifecycle callbacks.
package com.jieli.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live activity once init(Application) has run. The list is ordered by last resume:
 * a new activity enters at the bottom and moves to the top when it resumes.
 */
public class ActivityManager {
    private static final ActivityManager sInstance = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    /** Starts tracking; what an earlier Application left behind is dropped. */
    public static void init(Application application) {
        sInstance.mActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sInstance.mActivities.add(0, activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sInstance.mActivities.remove(activity);
                sInstance.mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sInstance.mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** The last resumed live activity, or null. */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Same as getTopActivity. */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /** The live activity whose class has this name, or null. */
    public Activity findActivtyByName(String className) {
        for (Activity activity : mActivities) {
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    public int getCacheActivitySize() {
        return mActivities.size();
    }

    /** Finishes every tracked activity and forgets them. */
    public void popAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
