/*
 * Checks the text field of EditTextViewManager. The manager comes from StockManagerPackage, its
 * view is made with React tag 41 inside a real activity, and the EditText is that view's first
 * child. The JS side logs each call as module.method[args], so a text change shows up as an
 * RCTEventEmitter event aimed at tag 41.
 */
package app.stockmanager.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTextViewManagerTest {
  /**
   * receiveCommand's argument array is never read, so an empty one is enough.
   */
  private static final ReadableArray NO_ARGS = new ReadableArray() {};

  private final List<String> events = new ArrayList<>();
  private Activity activity;
  private EditTextViewManager manager;
  private EditTextMainView view;
  private EditText field;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(activity);
    // Gives the context its activity, so getCurrentActivity does not return null for the view.
    context.onHostResume(activity);
    context.initializeWithInstance((module, method, args) -> events.add(module + "." + method + Arrays.toString(args)));
    manager = (EditTextViewManager) new StockManagerPackage().createViewManagers(context).get(0);
    // The tag becomes the view's id and the target of every event the view sends.
    view = manager.createView(41, new ThemedReactContext(context, activity));
    activity.setContentView(view);
    field = (EditText) view.getChildAt(0);
  }

  @Test
  public void eachChangeSendsTheWholeText() {
    // Each change sends the whole text, not what was added: A-100, then A-1005 after the 5.
    field.setText("A-100");
    field.append("5");
    assertEquals(Arrays.asList(
        "RCTEventEmitter.receiveEvent[41, topChange, {textInput=A-100}]",
        "RCTEventEmitter.receiveEvent[41, topChange, {textInput=A-1005}]"), events);
  }

  @Test
  public void commandsClearTextAndHideTheKeyboard() {
    // clearText is command 1 and hiddenKeyboard is command 2; any other id, such as 3, throws with
    // a message naming it.
    assertEquals("{clearText=1, hiddenKeyboard=2}", manager.getCommandsMap().toString());
    field.setText("A-100");
    manager.receiveCommand(view, manager.getCommandsMap().get("clearText"), NO_ARGS);
    assertEquals("", field.getText().toString());

    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.showSoftInput(field, 0);
    assertTrue(shadowOf(imm).isSoftInputVisible());
    manager.receiveCommand(view, manager.getCommandsMap().get("hiddenKeyboard"), NO_ARGS);
    assertFalse(shadowOf(imm).isSoftInputVisible());

    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> manager.receiveCommand(view, 3, NO_ARGS));
    assertEquals("Unsupported command 3 received by EditTextViewManager.", e.getMessage());
  }

  @Test
  public void touchAfterTouchFocusEditTextFocusesTheField() {
    // The field starts unfocusable; after touchFocusEditText, a single touch down must make it
    // both focusable and focused.
    field.setFocusable(false);
    view.touchFocusEditText();
    long now = SystemClock.uptimeMillis();
    field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertTrue(field.isFocusable());
    assertTrue(field.isFocused());
  }
}
