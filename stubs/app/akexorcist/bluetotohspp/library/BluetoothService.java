// Stand-in for the Bluetooth serial-port library's BluetoothService, which no registry here
// serves; written from BluetoothSPPConnect's calls. It holds one serial-port (SPP) connection,
// taken by listening or opened to a device, and hands what arrives to the Handler as what 2, with
// the bytes read as obj.
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService {
  static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  // getState() values
  static final int STATE_NONE = 0;
  static final int STATE_LISTEN = 1;
  static final int STATE_CONNECTING = 2;
  static final int STATE_CONNECTED = 3;
  static final int MESSAGE_READ = 2;

  private final Handler handler;
  private int state = STATE_NONE;
  private BluetoothServerSocket serverSocket;
  private BluetoothSocket socket;
  // Listens, connects and then reads; stop() ends it.
  private Thread worker;

  public BluetoothService(Context context, Handler handler) {
    this.handler = handler;
  }

  public synchronized int getState() {
    return state;
  }

  /** Listens for an incoming serial-port connection. The flag is not read here. */
  public synchronized void start(boolean flag) {
    stop();
    final BluetoothServerSocket server;
    try {
      server = BluetoothAdapter.getDefaultAdapter()
          .listenUsingRfcommWithServiceRecord("BluetoothService", SPP_UUID);
    } catch (IOException e) {
      return;
    }
    serverSocket = server;
    // Here the state changes silently; the library's BluetoothService also sends each new state to
    // its handler as a message.
    state = STATE_LISTEN;
    startWorker(() -> {
      try {
        BluetoothSocket accepted = server.accept();
        close(server);
        serve(accepted);
      } catch (IOException e) {
        // closed by stop()
      }
    });
  }

  /** Opens a serial-port connection to the device. */
  public synchronized void connect(final BluetoothDevice device) {
    stop();
    state = STATE_CONNECTING;
    startWorker(() -> {
      try {
        BluetoothSocket opened = device.createRfcommSocketToServiceRecord(SPP_UUID);
        opened.connect();
        serve(opened);
      } catch (IOException e) {
        ended();
      }
    });
  }

  /** Closes what is open and returns to STATE_NONE. */
  public synchronized void stop() {
    if (worker != null) {
      worker.interrupt();
      worker = null;
    }
    close(serverSocket);
    close(socket);
    serverSocket = null;
    socket = null;
    state = STATE_NONE;
  }

  private void startWorker(Runnable work) {
    worker = new Thread(work, "BluetoothService");
    worker.setDaemon(true);
    worker.start();
  }

  // Runs on the worker: reads the connection until it ends.
  private void serve(BluetoothSocket connected) {
    synchronized (this) {
      if (worker != Thread.currentThread()) {
        close(connected);
        return;
      }
      socket = connected;
      state = STATE_CONNECTED;
    }
    byte[] buffer = new byte[1024];
    try {
      InputStream in = connected.getInputStream();
      int read;
      while ((read = in.read(buffer)) != -1) {
        handler.obtainMessage(MESSAGE_READ, read, -1, Arrays.copyOf(buffer, read)).sendToTarget();
      }
    } catch (IOException e) {
      // the connection dropped or was closed
    }
    ended();
  }

  private synchronized void ended() {
    if (worker == Thread.currentThread()) {
      stop();
    }
  }

  private static void close(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // already closed
    }
  }
}
