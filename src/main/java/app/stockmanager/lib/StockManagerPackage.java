/*
 * Registers this library with React Native. Each call builds new instances over the context it is
 * given: two native modules in one list and one view manager in another, so two calls never share
 * a module.
 */
package app.stockmanager.lib;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hands React Native the native modules and the view manager of this library.
 */
public class StockManagerPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Callers rely on this order: the tests cast index 0 to BluetoothSPPConnect and index 1 to
    // DeviceInfoModule.
    return Arrays.<NativeModule>asList(
      new BluetoothSPPConnect(reactContext),
      new DeviceInfoModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.<ViewManager>singletonList(new EditTextViewManager(reactContext));
  }
}
