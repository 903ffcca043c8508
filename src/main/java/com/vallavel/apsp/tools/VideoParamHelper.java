/*
 * Parses a device address string into a VideoParamInfoVO: the host, the port, the mode, device
 * info taken from after a ':' in the path, and a username-password-address-number triple from the
 * last path segment.
 */
package com.vallavel.apsp.tools;

import com.vallavel.apsp.entity.other.VideoParamInfoVO;

import java.net.URL;

/**
 * 转换URL获取视频参数信息
 *
 */

public class VideoParamHelper {

    public static VideoParamInfoVO GetVideoParamInfoByNetUrl(String szUrl) {
        // Mode 0 keeps the port given in the URL.
        return GetVideoParamInfoByNetUrl(szUrl, 0);
    }

    public static VideoParamInfoVO GetVideoParamInfoByNetUrl(String szUrl, Integer iMode) {
        VideoParamInfoVO _outInfo = new VideoParamInfoVO();
        try {
            URL ayalysUrl = null;
            if (!szUrl.startsWith("http") && !szUrl.startsWith("https"))
                szUrl = "http://" + szUrl;
            ayalysUrl = new URL(szUrl);

            _outInfo.setLoginip(ayalysUrl.getHost());
            _outInfo.setiMode(iMode);

            //设置端口号
            if (ayalysUrl.getPort() == -1) {
                _outInfo.setDnsPort(ayalysUrl.getDefaultPort());
            } else {
                _outInfo.setDnsPort(ayalysUrl.getPort());
            }

            if (iMode == 2) {
                _outInfo.setDnsPort(ayalysUrl.getDefaultPort());
            } else {
                _outInfo.setDnsPort(_outInfo.getDnsPort());
            }
            //读取参数信息
            String szParams = ayalysUrl.getPath();
            // For example, the path "/a/u-p-7:d" splits into "/a/u-p-7" and "d". The part after
            // the last '/' becomes "u-p-7", giving username "u", password "p", address number 7
            // and device info "d".
            String[] _szArrParams = szParams.split(":");
            if (_szArrParams[0].lastIndexOf("/") > -1) {
                _szArrParams[0] = _szArrParams[0].substring(_szArrParams[0].lastIndexOf("/") + 1);
            }
            if (_szArrParams.length > 1) {
                _outInfo.setSzDeviceInfo(_szArrParams[1]);
            }

            //参数信息
            String[] _szArrSubParams = _szArrParams[0].split("-");
            // Username and password are set before the number is parsed, so a missing or
            // non-numeric third part still leaves them filled in when the catch runs.
            if (_szArrSubParams.length > 1) {
                _outInfo.setUsername(_szArrSubParams[0]);
                _outInfo.setPassword(_szArrSubParams[1]);
                _outInfo.setAddressno(Integer.parseInt(_szArrSubParams[2].trim()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return _outInfo;
    }

}
