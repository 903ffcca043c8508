// Stand-in for BluetoothKit's BluetoothClient: no radio; the devices a run registers answer.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothClient {
    /** A device in range: the frames it notifies back for each frame written to it. */
    public interface Responder {
        List<byte[]> reply(byte[] frame);
    }

    private static final int REQUEST_FAILED = -1;
    private static final Map<String, String> names = new LinkedHashMap<>();
    private static final Map<String, Responder> responders = new HashMap<>();
    private static final Set<String> connected = new HashSet<>();
    /** Every frame written to a connected device, in order. */
    public static final List<byte[]> written = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<BleConnectStatusListener>> listeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifying = new HashMap<>();
    private SearchResponse searching;
    private final Runnable searchEnd = () -> {
        SearchResponse response = searching;
        searching = null;
        response.onSearchStopped();
    };

    public BluetoothClient(Context context) {
    }

    /** Puts a device in range under this name and address (upper-case, AA:BB:CC:DD:EE:FF). */
    public static void register(String name, String mac, Responder responder) {
        names.put(mac, name);
        responders.put(mac, responder);
    }

    /** Takes every device out of range and forgets the writes. */
    public static void reset() {
        names.clear();
        responders.clear();
        connected.clear();
        written.clear();
    }

    /**
     * Every registered device is reported once, all together as the scan starts, unlike a real
     * scan that reports devices as their advertisements arrive.
     */
    public void search(SearchRequest request, SearchResponse response) {
        searching = response;
        main.post(() -> {
            response.onSearchStarted();
            for (Map.Entry<String, String> e : names.entrySet()) {
                response.onDeviceFounded(new SearchResult(device(e.getKey(), e.getValue()), advertisement(e.getValue())));
            }
        });
        main.postDelayed(searchEnd, request.getDuration());
    }

    public void stopSearch() {
        if (searching == null) {
            return;
        }
        SearchResponse response = searching;
        searching = null;
        main.removeCallbacks(searchEnd);
        main.post(response::onSearchCanceled);
    }

    /**
     * No GATT link or service discovery happens, unlike BluetoothKit, which discovers the device's
     * services before it reports success.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        if (!responders.containsKey(mac)) {
            // Out of range: every try runs into its timeout.
            long wait = (long) options.getConnectTimeout() * (options.getConnectRetry() + 1);
            main.postDelayed(() -> response.onResponse(REQUEST_FAILED, null), wait);
            return;
        }
        connected.add(mac);
        main.post(() -> {
            status(mac, Constants.STATUS_CONNECTED);
            response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile());
        });
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        listeners.computeIfAbsent(mac, k -> new ArrayList<>()).add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (listeners.containsKey(mac)) {
            listeners.get(mac).remove(listener);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        boolean ok = connected.contains(mac);
        if (ok) {
            notifying.put(mac + character, response);
        }
        main.post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : REQUEST_FAILED));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        boolean ok = notifying.remove(mac + character) != null;
        main.post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : REQUEST_FAILED));
    }

    /**
     * The service and character UUIDs are not checked, so a write to a connected device always
     * succeeds, unlike a real GATT write, which fails for a characteristic the device lacks.
     */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        if (!connected.contains(mac)) {
            main.post(() -> response.onResponse(REQUEST_FAILED));
            return;
        }
        written.add(value);
        main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
        for (byte[] frame : responders.get(mac).reply(value)) {
            main.post(() -> {
                BleNotifyResponse target = notifying.get(mac + character);
                if (target != null) {
                    target.onNotify(service, character, frame);
                }
            });
        }
    }

    public void disconnect(String mac) {
        if (!connected.remove(mac)) {
            return;
        }
        notifying.keySet().removeIf(k -> k.startsWith(mac));
        main.post(() -> status(mac, Constants.STATUS_DISCONNECTED));
    }

    private void status(String mac, int status) {
        if (listeners.containsKey(mac)) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners.get(mac))) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    private static BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // A radio learns the name from the advertisement; on the JVM, Robolectric's shadow keeps it.
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException e) {
            BluetoothLog.v("no name for " + mac + ": " + e);
        }
        return device;
    }

    /** Flags (LE only) and the complete local name, as the device advertises them. */
    private static byte[] advertisement(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[text.length + 5];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (text.length + 1);
        record[4] = 0x09;
        System.arraycopy(text, 0, record, 5, text.length);
        return record;
    }
}
