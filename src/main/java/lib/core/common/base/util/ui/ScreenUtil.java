/*
 * Reads pixel sizes and orientation for a context or activity. Screen width and height come from
 * the context's resource display metrics. The activity width is measured afresh from the window
 * manager's default display into a new DisplayMetrics.
 */
package lib.core.common.base.util.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getActivityWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object passed in, so each call builds a fresh DisplayMetrics to
        // receive the values.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * @return the activity's Configuration orientation: 1 portrait, 2 landscape
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
