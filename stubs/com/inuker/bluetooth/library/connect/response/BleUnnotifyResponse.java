// Stand-in for BluetoothKit's BleUnnotifyResponse: the result code of the request.
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
