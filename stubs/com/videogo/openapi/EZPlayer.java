// Stand-in for the Ezviz SDK's EZPlayer: no stream; plays once token, surface and verify code are set.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private final EZOpenSDK sdk;
    private Handler handler;
    private SurfaceHolder surface;
    private String verifyCode;
    private boolean playing;

    EZPlayer(EZOpenSDK sdk) {
        this.sdk = sdk;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surface) {
        this.surface = surface;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** Reports to the app's Handler as the SDK does: 102 on success, 103 with an ErrorInfo on failure. */
    public boolean startRealPlay() {
        ErrorInfo error = sdk.accessToken == null ? new ErrorInfo(1, "no access token")
                : verifyCode == null ? new ErrorInfo(2, "no verify code")
                : surface == null ? new ErrorInfo(3, "no surface") : null;
        playing = error == null;
        if (handler != null) {
            handler.obtainMessage(playing ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
        }
        return playing;
    }

    public boolean stopRealPlay() {
        boolean was = playing;
        playing = false;
        return was;
    }

    public void release() {
        playing = false;
        handler = null;
        surface = null;
    }
}
