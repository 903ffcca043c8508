// Stand-in for BluetoothKit's BleWriteResponse: the result code of the request.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
