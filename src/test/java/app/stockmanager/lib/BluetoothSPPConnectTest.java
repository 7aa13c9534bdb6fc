/*
 * Checks BluetoothSPPConnect under Robolectric, which plays both the Android Bluetooth stack and
 * the scanner at the other end. Each test takes the module from StockManagerPackage over a context
 * whose JS side logs every emit into events, while every Callback result goes into calls as a
 * printed argument array. The module's private BluetoothService and its listening socket are read
 * by reflection, so a test can check the state and push a connection or bytes into it. Work done
 * on the service's threads and on the main looper is waited for with await before asserting.
 */
package app.stockmanager.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSPPConnectTest {
  /**
   * The bytes the scanner sends, and the two emits expected for one read of them: foundDevices
   * with name message and the code as address, then onBlueMessage carrying the code.
   */
  private static final String CODE = "4006381333931";
  private static final String MESSAGE_EVENTS =
      "[emit[foundDevices, {name=message, address=" + CODE + "}], emit[onBlueMessage, {message=" + CODE + "}]]";

  private final List<String> events = new ArrayList<>();
  private final List<String> calls = new ArrayList<>();
  /**
   * Each invocation is stored as Arrays.toString of its arguments, so a callback with no arguments
   * shows up as [].
   */
  private final Callback callback = args -> calls.add(Arrays.toString(args));
  private BluetoothAdapter adapter;

  @Before
  public void setUp() {
    adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
  }

  private BluetoothSPPConnect module() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // The receiver drops the module name, so entries read like emit[onBlueMessage, {message=...}].
    context.initializeWithInstance((module, method, args) -> events.add(method + Arrays.toString(args)));
    return (BluetoothSPPConnect) new StockManagerPackage().createNativeModules(context).get(0);
  }

  /**
   * Polls up to 500 times, 10 ms apart (about five seconds), and idles the main looper each round
   * so posted handler messages and broadcasts run. On timeout it simply returns, and the assertion
   * after it is what fails.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Reads the private mChatService field. The values follow the service's constants: 0 none, 1
   * listening, 2 connecting, 3 connected.
   */
  private static int state(BluetoothSPPConnect module) {
    return ReflectionHelpers.<app.akexorcist.bluetotohspp.library.BluetoothService>getField(
        module, "mChatService").getState();
  }

  /**
   * The socket the service is listening on; Robolectric's shadow of it can hand the service an
   * incoming connection through deviceConnected.
   */
  private static BluetoothServerSocket serverSocket(BluetoothSPPConnect module) {
    return ReflectionHelpers.getField(ReflectionHelpers.getField(module, "mChatService"), "serverSocket");
  }

  /**
   * Bytes written to the shadow's feeder come out of the socket's input stream, where the
   * service's read loop picks them up as if the scanner had sent them.
   */
  private static void send(BluetoothSocket scanner) throws IOException {
    PipedOutputStream out = shadowOf(scanner).getInputStreamFeeder();
    out.write(CODE.getBytes());
    out.flush();
  }

  /**
   * startService must call back end service exactly once and leave the service listening (state 1)
   * before a test goes on.
   */
  private BluetoothSPPConnect listening() throws InterruptedException {
    BluetoothSPPConnect module = module();
    module.startService(callback);
    await(() -> !calls.isEmpty());
    assertEquals(Arrays.asList("[end service]"), calls);
    assertEquals(1, state(module));
    return module;
  }

  /**
   * Mimics discovery by broadcasting ACTION_FOUND for a named remote device; idling the main
   * looper delivers it to the module's receiver before returning.
   */
  private void found(String name, String address) {
    BluetoothDevice device = adapter.getRemoteDevice(address);
    shadowOf(device).setName(name);
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void toogleBluetoothTurnsItOnOrReportsItOn() {
    // With the adapter off, the first call turns it on and reports false, the state it found; the
    // second call finds it on and reports true.
    shadowOf(adapter).setEnabled(false);
    BluetoothSPPConnect module = module();
    module.toogleBluetooth(callback);
    assertTrue(adapter.isEnabled());
    module.toogleBluetooth(callback);
    assertEquals(Arrays.asList("[false]", "[true]"), calls);
  }

  @Test
  public void startServiceListensAndReportsWhatAScannerSends() throws Exception {
    BluetoothSPPConnect module = listening();
    // The listening service accepts this incoming connection, and the bytes sent on it give the
    // two message emits and leave the service connected (state 3).
    send(shadowOf(serverSocket(module)).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55")));
    await(() -> events.size() == 2);
    assertEquals(MESSAGE_EVENTS, events.toString());
    assertEquals(3, state(module));
  }

  @Test
  public void startServiceWithBluetoothOffStartsNothing() throws Exception {
    // With Bluetooth off no service is made, so there is nothing to await; a fixed sleep and an
    // idle let any stray work show. stopService must then stay silent and not fail on the missing
    // service.
    shadowOf(adapter).setEnabled(false);
    BluetoothSPPConnect module = module();
    module.startService(callback);
    Thread.sleep(100);
    shadowOf(Looper.getMainLooper()).idle();
    module.stopService(callback);
    assertTrue(calls.isEmpty());
    assertNull(ReflectionHelpers.getField(module, "mChatService"));
  }

  @Test
  public void startDiscoversAndConnectsTheScanner() throws Exception {
    BluetoothSPPConnect module = listening();
    module.start(callback);
    assertEquals("[]", calls.get(1));
    assertTrue(adapter.isDiscovering());

    // A device named Shelf printer is only listed: one foundDevices emit, and the service stays
    // listening.
    found("Shelf printer", "00:11:22:33:44:01");
    assertEquals("[emit[foundDevices, {name=Shelf printer, address=00:11:22:33:44:01}]]", events.toString());
    assertEquals(1, state(module));

    // A device named BarcodeScanner 01 is listed and then connected to, which shows as state 3.
    found("BarcodeScanner 01", "00:11:22:33:44:02");
    await(() -> state(module) == 3);
    // The test expects this to be the socket the service opened for the same device and
    // serial-port UUID, so bytes fed here reach the service's reader.
    BluetoothSocket socket = adapter.getRemoteDevice("00:11:22:33:44:02")
        .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    send(socket);
    await(() -> events.size() == 4);
    // Events 0 and 1 are the two foundDevices emits, so the message pair sits at 2 and 3.
    assertEquals(MESSAGE_EVENTS, events.subList(2, 4).toString());

    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    shadowOf(Looper.getMainLooper()).idle();
    // The end of discovery arrives as a foundDevices emit with name finish and address finished.
    assertEquals("emit[foundDevices, {name=finish, address=finished}]", events.get(4));
  }

  @Test
  public void startWithoutAdapterReportsNoSupport() {
    // With support switched off, Robolectric's getDefaultAdapter gives null, and start reports
    // that through the callback.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    module().start(callback);
    assertEquals(Arrays.asList("[No bluetooth support]"), calls);
  }

  @Test
  public void stopServiceClosesTheConnectionAndStartServiceListensAgain() throws Exception {
    BluetoothSPPConnect module = listening();
    BluetoothServerSocket first = serverSocket(module);
    BluetoothSocket scanner = shadowOf(first).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
    await(() -> state(module) == 3);

    // stopService puts the service back to state 0 and closes the accepted socket.
    module.stopService(callback);
    assertEquals(0, state(module));
    assertFalse(scanner.isConnected());

    module.startService(callback);
    await(() -> state(module) == 1);
    assertEquals(1, state(module));
    // Listening again opens a new server socket, since stop closed and dropped the first one.
    assertNotSame(first, serverSocket(module));
  }
}
