/*
 * Keeps a list of Bluetooth devices without repeats and shows each device's name and address.
 * getDevice reads back the device at a given row position.
 */
package com.vallavel.apsp.control;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallavel.apsp.R;
import com.vallavel.apsp.holder.BlueToothDevicesHolder;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseQuickAdapter<BluetoothDevice, BlueToothDevicesHolder> {

    public DeviceListAdapter() {
        super(R.layout.item_bluetooth_device, new ArrayList<>());
    }

    public void addDevice(BluetoothDevice device) {

        // BluetoothDevice equality compares hardware addresses, so a device reported again is not
        // added a second time.
        if (!mData.contains(device)) addData(device);

    }

    public BluetoothDevice getDevice(int position) {
        return mData.get(position);
    }

    @Override
    protected void convert(BlueToothDevicesHolder helper, BluetoothDevice item) {

        String name = item.getName();

        if (name != null && name.length() > 0) {

            helper.tv_devName.setText(name);

        } else {

            // A null or empty name is shown as the unknown-device label.
            helper.tv_devName.setText("未知设备");

        }

        helper.tv_devAddress.setText(item.getAddress());

    }

}
