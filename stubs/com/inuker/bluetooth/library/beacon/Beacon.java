// Stand-in for BluetoothKit's Beacon: the advertising data items of a scan record.
package com.inuker.bluetooth.library.beacon;

public class Beacon {
    private final StringBuilder items = new StringBuilder();

    public Beacon(byte[] scanRecord) {
        // Each item is: length, type, length - 1 data bytes; a zero length ends the record.
        for (int i = 0; i < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xff) + 1) {
            items.append(String.format("type 0x%02x:", scanRecord[i + 1]));
            for (int j = i + 2; j <= i + (scanRecord[i] & 0xff); j++) {
                items.append(String.format(" %02x", scanRecord[j]));
            }
            items.append('\n');
        }
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
