/*
 * Bridges a React Native app to a Bluetooth serial service. JavaScript calls toogleBluetooth to
 * switch the adapter on, then startService to create and start a BluetoothService whose handler
 * forwards incoming data as events, then start to register a broadcast receiver and begin
 * discovery. Devices found are reported through the "foundDevices" event, and a device whose name
 * contains DEVICE_NAME is passed to the service's connect. The service instance is shared by these
 * calls, so start does nothing until startService has created it. stopService interrupts the
 * worker thread and stops the service.
 */
package app.stockmanager.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import app.akexorcist.bluetotohspp.library.BluetoothService;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import it.innove.Peripheral;

import java.util.LinkedHashMap;
import java.util.Map;

public class BluetoothSPPConnect extends ReactContextBaseJavaModule implements ActivityEventListener {

  static final int ENABLE_REQUEST = 1;//bluetooth 활성화 요청
  static final String DEVICE_NAME = "BarcodeScanner";
  private Thread blService;
  private Map<String, Peripheral> peripherals = new LinkedHashMap<>();
  private ReactApplicationContext reactContext;
  private BluetoothAdapter bluetoothAdapter;
  private BluetoothService mChatService = null;
  private Context _context;

  public BluetoothSPPConnect(ReactApplicationContext reactContext) {
    super(reactContext);

    // keep the application context so that start can register the receivers
    this._context = reactContext.getApplicationContext();
    this.reactContext = reactContext;
    reactContext.addActivityEventListener(this);
    // getDefaultAdapter returns null on hardware without Bluetooth, and then every method that
    // reads this field returns early.
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  }

  /**
   * Looks the adapter up again if the constructor got null. Only start uses this lookup; the other
   * methods read the field directly.
   */
  private BluetoothAdapter getBluetoothAdapter() {
    if (bluetoothAdapter == null) {
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    return bluetoothAdapter;
  }

  private void sendBlueMessage(String message){
    WritableMap map = Arguments.createMap();
    map.putString("message", message);
    sendEvent("onBlueMessage", map);
  }

  /**
   * Emits through the RCTNativeAppEventEmitter module, so JavaScript subscribers listen by event
   * name alone; params may be null.
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    getReactApplicationContext()
      .getJSModule(RCTNativeAppEventEmitter.class)
      .emit(eventName, params);
  }

  @ReactMethod
  public void toogleBluetooth(com.facebook.react.bridge.Callback complete){
    // With no adapter the callback is never invoked, so a JavaScript caller waiting on it gets no
    // answer.
    if(this.bluetoothAdapter == null)
      return;

    // The callback reports the state before the call: false when Bluetooth was off and enabling
    // was requested, true when it was already on.
    if(!this.bluetoothAdapter.isEnabled()){
      this.bluetoothAdapter.enable();
      complete.invoke(false);
    }else{
      complete.invoke(true);
    }
  }

  @ReactMethod
  public void startService(com.facebook.react.bridge.Callback complete){
    // An existing service is stopped here. The UI-thread step below then restarts it if its state
    // reads 0, instead of creating a new one.
    if(mChatService != null)
      mChatService.stop();

    // Returns without invoking the callback when Bluetooth is off or missing.
    if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
      return;

    // The thread only posts work to the UI thread, so the no-argument Handler below is created on
    // the main looper.
    blService = new Thread(){
      public void stopSv(){
        stop();
        mChatService.stop();
      }

      @Override
      public void run() {
        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if(mChatService != null){
              // When an existing service is restarted, the callback is not invoked.
              if(mChatService.getState() == 0){
                mChatService.start(false);
              }
            }else{
              Handler mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                  // These defaults apply when a message has no obj. For example, a code-3 message
                  // without a payload still emits "readMessage".
                  byte[] readBuf = {};
                  String readMessage = "readMessage";
                  if(msg.obj != null) {
                    // obj is cast to a byte array and decoded with the platform default charset.
                    readBuf = (byte[]) msg.obj;
                    readMessage = new String(readBuf);
                  }
                  switch (msg.what) {
                    // Code 2 is forwarded only with a non-empty payload, as both a foundDevices
                    // event named "message" and an onBlueMessage event. Code 3 goes only to
                    // foundDevices, and other codes are ignored.
                    case 2:
                      if(readBuf != null && readBuf.length > 0) {
                        foundDevices("message", readMessage);
                        sendBlueMessage(readMessage);
                      }
                      break;
                    case 3:
                      foundDevices("message", readMessage);
                      break;
                  }
                }
              };

              // Initialize the BluetoothService to perform bluetooth connections
              mChatService = new BluetoothService(reactContext, mHandler);
              mChatService.start(false);
              // The callback fires only on this first-creation path.
              complete.invoke("end service");
            }
          }
        });
      }
    };
    blService.start();
  }

  @ReactMethod
  public void stopService(com.facebook.react.bridge.Callback complete){
    // Neither step invokes the callback.
    if(blService != null)
      blService.interrupt();
    if(mChatService != null)
      mChatService.stop();
  }

  /**
   * The name field doubles as a tag. For example, discovery end sends ("finish", "finished") and
   * service data sends ("message", text).
   */
  private void foundDevices(String name, String address){
    WritableMap map = Arguments.createMap();
    map.putString("name", name);
    map.putString("address", address);

    //sendEvent 쌍을 이루고 subscribe로 받을 수 있다.
    sendEvent("foundDevices", map);
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // When discovery finds a device
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        // Get the BluetoothDevice object from the Intent
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // The device name may be null; it is emitted as is, and the check below guards only the
        // connect.
        foundDevices(device.getName(), device.getAddress());

        if (device.getName() != null && device.getName().contains(DEVICE_NAME)) {
          // Each matching device that is found triggers its own connect call. mChatService is
          // non-null here because start registers this receiver only after checking it.
          mChatService.connect(device);
        }
      }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        foundDevices("finish","finished");
      }

    }
  };

  /**
   * Before startService has created mChatService, or when getState() returns 3, this returns
   * without invoking the callback.
   */
  @ReactMethod
  public void start(com.facebook.react.bridge.Callback complete) {
    BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

    if (bluetoothAdapter == null) {
      complete.invoke("No bluetooth support");
      return;
    }

    if(mChatService == null || mChatService.getState() == 3) {
      return;
    }
    // One receiver is registered for three actions. onReceive has no branch for
    // ACTION_ACL_CONNECTED, so that broadcast produces no event.
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    _context.registerReceiver(mReceiver, filter);

    filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    _context.registerReceiver(mReceiver, filter);

    filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
    _context.registerReceiver(mReceiver, filter);
    // Results arrive later through mReceiver; the callback fires at once, with no arguments.
    bluetoothAdapter.startDiscovery();

    complete.invoke();
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under this name.
    return "BluetoothSPPConnect";
  }

  public void onHostResume() {
  }

  public void onHostPause() {
  }

  public void onHostDestroy() {
  }
}
