/*
 * Runs the whole library once and prints what it does; it is a walk-through, not a test with
 * assertions. One activity hosts a ReactApplicationContext whose JS side prints every call. The
 * Bluetooth module goes through toggle, listening, discovery of a scanner, a received code, the
 * end of discovery and stop. The text view then goes through text changes, both commands, an
 * unknown command and touch focus. Each step depends on the ones before it: start needs the
 * service already listening, and the socket fed with bytes is the one opened to the found scanner.
 */
package app.stockmanager.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import utils.Utils;

/**
 * Plays React Native's part once: loads StockManagerPackage over an activity, calls each native
 * method as the app's JS does and prints what comes back. Robolectric is the Android host and the
 * Bluetooth peer. Run it with `mvn -q test -Dtest=StockManagerExample`; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class StockManagerExample {

  /**
   * Gives a Callback that prints the method name with the arguments JS would receive.
   */
  private static Callback print(String method) {
    return args -> System.out.println(method + " called back " + Arrays.toString(args));
  }

  /**
   * Waits 200 ms for the service's worker threads, then runs whatever they and the broadcasts
   * posted to the main looper.
   */
  private static void settle() throws InterruptedException {
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void broadcast(Activity activity, Intent intent) throws InterruptedException {
    activity.getApplicationContext().sendBroadcast(intent);
    settle();
  }

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // setOrientation runs first so that its result and the orientation it requested print
    // together.
    System.out.println("Utils.setOrientation: " + Utils.setOrientation(activity)
        + ", requested orientation " + activity.getRequestedOrientation());
    System.out.println("Utils.isTablet: " + Utils.isTablet(activity));

    ReactApplicationContext context = new ReactApplicationContext(activity);
    // Without this the context has no current activity for the view to use.
    context.onHostResume(activity);
    context.initializeWithInstance((module, method, args) ->
        System.out.println("JS <- " + module + "." + method + Arrays.toString(args)));
    StockManagerPackage reactPackage = new StockManagerPackage();
    List<NativeModule> modules = reactPackage.createNativeModules(context);
    EditTextViewManager manager = (EditTextViewManager) reactPackage.createViewManagers(context).get(0);
    // The names JS would use for the two modules and the view manager.
    System.out.println("StockManagerPackage: " + modules.get(0).getName() + ", "
        + modules.get(1).getName() + ", " + manager.getName());

    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    adapter.setName("Stock phone");
    ((DeviceInfoModule) modules.get(1)).deviceNameInfo(print("deviceNameInfo"));

    BluetoothSPPConnect bluetooth = (BluetoothSPPConnect) modules.get(0);
    // Called twice: a call that finds the adapter off turns it on and reports false, and a call
    // that finds it on reports true.
    bluetooth.toogleBluetooth(print("toogleBluetooth"));
    bluetooth.toogleBluetooth(print("toogleBluetooth"));
    bluetooth.startService(print("startService"));
    // Lets the service reach listening before start, just as BluetoothSPPConnectTest waits for it.
    settle();
    bluetooth.start(print("start"));

    BluetoothDevice scanner = adapter.getRemoteDevice("00:11:22:33:44:55");
    shadowOf(scanner).setName("BarcodeScanner 01");
    // Finding a device named BarcodeScanner 01 makes the module connect to it.
    broadcast(activity, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scanner));
    // Same device and serial-port UUID as the module's connection, so the bytes fed here reach the
    // module's reader.
    BluetoothSocket socket = scanner.createRfcommSocketToServiceRecord(
        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    PipedOutputStream sends = shadowOf(socket).getInputStreamFeeder();
    sends.write("4006381333931".getBytes());
    sends.flush();
    // Gives the reader time to emit the message events before discovery ends.
    settle();
    broadcast(activity, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    // stopService closes the connection, which the next line shows as false.
    bluetooth.stopService(print("stopService"));
    System.out.println("stopService: scanner still connected " + socket.isConnected());

    EditTextMainView view = manager.createView(41, new ThemedReactContext(context, activity));
    activity.setContentView(view);
    EditText field = (EditText) view.getChildAt(0);
    field.setText("A-100");
    field.append("5");
    ReadableArray noArgs = new ReadableArray() {};
    manager.receiveCommand(view, manager.getCommandsMap().get("clearText"), noArgs);
    System.out.println("clearText: text now \"" + field.getText() + "\"");
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.showSoftInput(field, 0);
    manager.receiveCommand(view, manager.getCommandsMap().get("hiddenKeyboard"), noArgs);
    System.out.println("hiddenKeyboard: keyboard showing " + shadowOf(imm).isSoftInputVisible());
    // An unknown command id throws IllegalArgumentException with a message naming the id.
    try {
      manager.receiveCommand(view, 3, noArgs);
    } catch (IllegalArgumentException e) {
      System.out.println("command 3: " + e.getMessage());
    }
    // Made unfocusable first, so the print shows the next touch restoring focus after
    // touchFocusEditText.
    field.setFocusable(false);
    view.touchFocusEditText();
    long now = SystemClock.uptimeMillis();
    field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    System.out.println("touchFocusEditText: after a touch focusable " + field.isFocusable()
        + ", focused " + field.isFocused());
  }
}
