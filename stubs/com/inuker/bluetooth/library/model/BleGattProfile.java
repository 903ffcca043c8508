// Stand-in for BluetoothKit's BleGattProfile: a connected device's services (the app reads none).
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
