/*
 * Checks Utils against Robolectric's screen qualifiers. isTablet is true for a large screen and
 * false for a normal one. setOrientation returns true and requests sensor landscape on a 1280 by
 * 800 dp display, but returns false and requests portrait on a 360 by 640 dp one.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  @Test
  @Config(qualifiers = "large")
  public void largeScreenIsTablet() {
    assertTrue(Utils.isTablet(RuntimeEnvironment.getApplication()));
  }

  @Test
  @Config(qualifiers = "normal")
  public void normalScreenIsNotTablet() {
    assertFalse(Utils.isTablet(RuntimeEnvironment.getApplication()));
  }

  /**
   * Needs a real activity, since setOrientation sets the requested orientation on it and the
   * assertion reads it back.
   */
  private static void assertOrientation(boolean landscape, int requested) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    assertEquals(landscape, Utils.setOrientation(activity));
    assertEquals(requested, activity.getRequestedOrientation());
  }

  @Test
  @Config(qualifiers = "w1280dp-h800dp-mdpi")
  public void tabletSizedDisplayGetsLandscape() {
    assertOrientation(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void phoneSizedDisplayGetsPortrait() {
    assertOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
}
