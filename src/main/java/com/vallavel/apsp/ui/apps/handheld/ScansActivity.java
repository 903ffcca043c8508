/*
 * Scans for Bluetooth LE devices, lists those named HMSoft, and returns the tapped device's name
 * and address to the calling activity before finishing. initData checks BLE support and then
 * starts a scan. scanDevice only searches once Bluetooth is enabled and location permission is
 * held. Otherwise it starts the matching request and returns, and the scan is retried from
 * onActivityResult or onPermissionsGranted. The scan button calls the same method, so it toggles
 * between starting and stopping. mScanning is set and cleared only by the search callbacks.
 */
package com.vallavel.apsp.ui.apps.handheld;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallavel.apsp.control.DeviceListAdapter;
import com.vallavel.apsp.tools.AppToast;
import com.vallavel.apsp.tools.LoggerUtil;
import com.vallavel.apsp.ui.base.BaseActivity;
import com.vallavel.apsp.ui.widget.Dialog_ShowText;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.luck.picture.lib.R;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import pub.devrel.easypermissions.EasyPermissions;

public class ScansActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {
    private static String TAG = "===ScansActivity";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from onSearchStarted until the stop or cancel callback. It decides whether scanDevice
     * starts a search or stops the current one.
     */
    private boolean mScanning = false;
    private BluetoothClient mClient;

    private DeviceListAdapter mDevListAdapter;
    RecyclerView scanListView;
    LinearLayout scanBtn;
    ImageView image;
    TextView text;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the enable-Bluetooth request made in scanDevice. If the user accepts,
        // the scan is attempted again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                scanDevice();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "未允许开启蓝牙", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title("选择手持仪");

        // Created here and used by scanDevice, the item click and onDestroy.
        mClient = new BluetoothClient(this);

        // The unqualified R is the imported picture-library R class, while the other ids below use
        // the app's fully qualified R.
        scanListView = (RecyclerView) findViewById(R.id.recyclerView);
        scanBtn = (LinearLayout) findViewById(com.vallavel.apsp.R.id.scan_btn);
        image = (ImageView) findViewById(com.vallavel.apsp.R.id.image);
        text = (TextView) findViewById(com.vallavel.apsp.R.id.text);

        mDevListAdapter = new DeviceListAdapter();
        scanListView.setLayoutManager(new LinearLayoutManager(mActivity));
        scanListView.setAdapter(mDevListAdapter);
    }

    @Override
    public int getLayoutId() {
        return com.vallavel.apsp.R.layout.activity_bluetoothscans;
    }

    @Override
    public boolean needFindView() {
        return true;
    }

    @Override
    public void setListener() {
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDevice();
            }
        });

        mDevListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null device ends the click without returning anything.
                BluetoothDevice device = mDevListAdapter.getDevice(position);
                if (device == null) {
                    return;
                }
                final Intent intent = new Intent(mActivity, HandheldActivity.class);
                // A null name or address is sent as an empty string, so the receiver always gets
                // non-null extras.
                intent.putExtra("DeviceName", device.getName() == null ? "" : device.getName());
                intent.putExtra("DeviceAddress", device.getAddress() == null ? "" : device.getAddress());

                // The caller receives result code 1, not RESULT_OK, along with the DeviceName and
                // DeviceAddress extras.
                setResult(1, intent);
                finish();
                if (mScanning) {
                    mClient.stopSearch();
                }
            }
        });
    }

    @Override
    public void initData() {
        // initBluetooth may call finish() without stopping this method. In that case scanDevice
        // still runs, but returns at once because mBluetoothAdapter is null.
        initBluetooth();
        scanDevice();
    }

    private void initBluetooth() {
        //判断硬件是否支持蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, com.vallavel.apsp.R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        //判断设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, com.vallavel.apsp.R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    private boolean checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both location permissions must be held. Otherwise an asynchronous request with code 0 is
        // started and false is returned, so the scan waits for the permission callbacks.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "使用蓝牙扫描设备需要授权允许获得位置信息。" +
                    "如果不授权允许获得位置信息，将会无法使用。", 0, permissions);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls back into onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        scanDevice();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Confirming opens the system settings page for the app so permission can be granted
        // there. Cancelling closes this screen.
        Dialog_ShowText showText = new Dialog_ShowText(mActivity);
        showText.setLabel("提示");
        showText.setMessage("没有定位权限，无法扫描设备！是否前往授权获取位置信息权限？");
        showText.setOnCompleteClick(new Dialog_ShowText.OnCompleteClickListener() {
            @Override
            public void complete() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is a literal rather than taken from the context, so it must
                // match the installed application id.
                intent.setData(Uri.fromParts("package", "com.vallavel.apsp", null));
                startActivity(intent);
            }
        });
        showText.setOnCancelClick(new Dialog_ShowText.OnCompleteClickListener() {
            @Override
            public void complete() {
                finish();
            }
        });
        showText.show();
    }


    /**
     * 扫描设备
     */
    private void scanDevice() {
        if (mBluetoothAdapter == null) {
            return;
        }

        // The enable prompt returns through onActivityResult with request code 1, which restarts
        // this method.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
            return;
        }

        if (checkPermissions()) {
            //正在扫描真接退出
            if (mScanning) {
                mClient.stopSearch();
                return;
            }

            //开始扫描
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(60000, 3).build();

            mClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    LoggerUtil.i(TAG, "onSearchStarted: 正在搜索设备");
                    // Switches the button to its stop label and icon to show that the next press
                    // ends the search.
                    mScanning = true;
                    text.setText(com.vallavel.apsp.R.string.stop);
                    image.setImageResource(com.vallavel.apsp.R.mipmap.stop);

                    AppToast.showShortText(mActivity, com.vallavel.apsp.R.string.searching_state);

                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // Only devices named exactly HMSoft are listed. They are handed to the handler
                    // as message 1, so the adapter is updated on the handler's thread.
                    if (!TextUtils.isEmpty(device.device.getName()) && device.device.getName().equals("HMSoft")) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = device.device;
                        handler.sendMessage(msg);
                    }

                    // A Beacon is parsed from every found device, including ones that are not
                    // listed, but only for logging.
                    Beacon beacon = new Beacon(device.scanRecord);
                    BluetoothLog.v(String.format("beacon for %s\n%s", device.getAddress(), beacon.toString()));
                }

                @Override
                public void onSearchStopped() {
                    LoggerUtil.i(TAG, "onSearchStopped: 停止搜索设备");
                    onStopScan();
                }


                @Override
                public void onSearchCanceled() {
                    LoggerUtil.i(TAG, "onSearchCanceled: 取消搜索设备");
                    onStopScan();
                }
            });
        }
    }

    /**
     * Clears mScanning and restores the search label and icon, so the next button press starts a
     * new scan.
     */
    private void onStopScan() {
        mScanning = false;
        text.setText(com.vallavel.apsp.R.string.search);
        image.setImageResource(com.vallavel.apsp.R.mipmap.search);
    }

    @Override
    protected void onDestroy() {
        // The search is stopped before the client reference is dropped, so no callbacks arrive for
        // the destroyed screen.
        mClient.stopSearch();
        mClient = null;
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 carries a BluetoothDevice found during the scan, and it is appended to the
            // list adapter.
            if (msg.what == 1) {
                mDevListAdapter.addDevice((BluetoothDevice) msg.obj);
            }
        }
    };
}
