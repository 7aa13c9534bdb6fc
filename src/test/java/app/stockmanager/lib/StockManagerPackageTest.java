/*
 * Checks what StockManagerPackage hands over, by name and in order. Also checks that
 * DeviceInfoModule reports the Bluetooth adapter's name, or an empty string when there is no
 * Bluetooth.
 */
package app.stockmanager.lib;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockManagerPackageTest {
  private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
  private final List<Object> names = new ArrayList<>();

  @Test
  public void handsOverTheModulesAndTheViewManager() {
    StockManagerPackage reactPackage = new StockManagerPackage();
    for (NativeModule module : reactPackage.createNativeModules(context)) {
      names.add(module.getName());
    }
    for (ViewManager manager : reactPackage.createViewManagers(context)) {
      names.add(manager.getName());
    }
    // Native modules come first, then view managers, each in the order its list holds them.
    assertEquals(Arrays.asList("BluetoothSPPConnect", "DeviceInfoModule", "EditTextView"), names);
  }

  private DeviceInfoModule deviceInfo() {
    // Each call uses a new package, so each call gives a new module.
    return (DeviceInfoModule) new StockManagerPackage().createNativeModules(context).get(1);
  }

  @Test
  public void deviceNameInfoGivesTheAdapterName() {
    // Robolectric's default adapter keeps this name, which deviceNameInfo passes back.
    BluetoothAdapter.getDefaultAdapter().setName("Stock scanner 7");
    deviceInfo().deviceNameInfo(args -> names.addAll(Arrays.asList(args)));
    // From here getDefaultAdapter gives null, and the second module must still call back, with an
    // empty string.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    deviceInfo().deviceNameInfo(args -> names.addAll(Arrays.asList(args)));
    assertEquals(Arrays.asList("Stock scanner 7", ""), names);
  }
}
