// Stand-in for the Ezviz open SDK: no camera cloud; PTZ and video level calls are recorded.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    /** Calls sent to the cloud, in order, e.g. "controlPTZ D12345678 1 EZPTZCommandUp EZPTZActionSTART 2". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    String accessToken;

    public static void initLib(Application application, String appKey) {
        // Both arguments are ignored; a repeat call replaces the instance and drops its access
        // token.
        instance = new EZOpenSDK();
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) {
        calls.add("setVideoLevel " + deviceSerial + " " + cameraNo + " " + videoLevel);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        // Serial and camera are ignored.
        return new EZPlayer(this);
    }

    public void controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                           EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (accessToken == null) {
            throw new BaseException("no access token");
        }
        calls.add("controlPTZ " + deviceSerial + " " + cameraNo + " " + command + " " + action + " " + speed);
    }
}
