/*
 * Classifies the device as a tablet either by the configuration's screen-size bucket or by a
 * physical diagonal computed from real pixels and density, and locks an activity's orientation
 * from the diagonal test.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;

public class Utils {

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bucket, so large and xlarge screens both count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean setOrientation(Activity activity) {
        // The return value tells the caller which orientation was requested.
        if(isTablet2(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return true;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
    }

    // Treats displays with a physical diagonal of at least 7 inches as tablets.
    public static boolean isTablet2(Activity activity) {
        Point point = new Point();
        // Real size includes areas covered by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);

        int widthPixels = point.x;
        int heightPixels = point.y;

        int density = activity.getResources().getDisplayMetrics().densityDpi;

        // A 1080x1920 display at 480 dpi gives about 2203 px, hence 4.59 inches, so it is not a
        // tablet.
        double diagonalPixels = Math.sqrt(widthPixels * widthPixels + heightPixels * heightPixels);

        double diagonalInches = diagonalPixels / density;

        if(Double.compare(diagonalInches, 7.0) >= 0)
            return true;
        else
            return false;
    }
}
