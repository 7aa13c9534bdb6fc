/*
 * Reports the local Bluetooth adapter's name to JavaScript through a callback, under the module
 * name "DeviceInfoModule".
 */
package app.stockmanager.lib;

import android.bluetooth.BluetoothAdapter;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class DeviceInfoModule extends ReactContextBaseJavaModule {

  public DeviceInfoModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * The adapter name is passed to the callback. An empty string is passed when there is no
   * adapter.
   */
  @ReactMethod
  public void deviceNameInfo(Callback callback){
    // Stays empty when the device has no Bluetooth adapter.
    String deviceName = "";
    try{
      BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
      if (btAdapter != null) deviceName = btAdapter.getName();
    }catch(IllegalViewOperationException e){
      deviceName = "";
    }
    callback.invoke(deviceName);
  }

  @Override
  public String getName() {
    return "DeviceInfoModule";
  }
}
