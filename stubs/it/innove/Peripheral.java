// Stand-in for the BLE manager's Peripheral, which BluetoothSPPConnect names only as a map's type:
// the real class is source in an npm package that compiles only against the whole React Native.
package it.innove;

public class Peripheral {
}
