/*
 * Wraps one raw frame from the board and picks the parser for it. The constructor caches header
 * bytes; GetProtocolProcess then checks the CRC for function codes 0x04 and 0x06 and dispatches on
 * function code, then on sub-address, category or tag, returning a parser that has already run.
 */
package com.vallavel.apsp.service.protocol.receive;

import com.vallavel.apsp.tools.CRCCheck;

/**
 * 板子传过来的数据给算法
 */

public class ReceiveFirst {
    //子地址
    public int subAddress;
    //功能码
    private int funCode;
    //类别
    private int category;
    //标签
    public int tag;
    //数据
    public byte[] data;

    /**
     * Needs at least six bytes. Fields take signed byte values, so a header byte of 0x80 or above
     * becomes negative and matches no case below.
     */
    public ReceiveFirst(byte[] bytes) {
        data = bytes;
        subAddress = bytes[0];
        funCode = bytes[1];
        category = bytes[3];
        tag = bytes[5];
    }

    /**
     * 操作后返回对应的操作类
     */
    public ReceiveBase GetProtocolProcess() {
        ReceiveBase result = null;

        if (funCode == 0x04 || funCode == 0x06) {
            byte[] checkBytes = CRCCheck.Check(data);
            CRCCheck.Check(data, true);

            // A check result with any non-zero byte counts as a failed CRC and yields ReceiveError
            // instead of a parser.
            if (checkBytes[0] != 0x00 || checkBytes[1] != 0x00) {
                return new ReceiveError(this);
            }
        }

        // Function code 0x4B frames skip the CRC test and are routed by tag; any unmatched
        // combination returns null.
        switch (funCode) {
            case 0x04:
                result = new ReceiveSensorQuery(this);
                break;
            case 0x06:
                // Sub-address 0x01 needs a further split on category, and categories other than
                // 0x13 and 0x14 give null.
                switch (subAddress) {
                    case 0x01:
                        switch (category) {
                            case 0x13:
                                result = new ReceiveDissolvedOxygenCalibration(this);
                                break;
                            case 0x14:
                                result = new ReceivePumpSwitchInstruction(this);
                                break;
                        }
                        break;
                    case 0x02:
                        result = new ReceivePHCalibration(this);
                        break;
                    case 0x03:
                        result = new ReceiveConductivityCalibration(this);
                        break;
                    case 0x04:
                        result = new ReceiveOrp(this);
                        break;
                }
                break;
            case 0x4B:
                switch (tag) {
                    case 0x43:
                        result = new ReceiveElectricityQuery(this);
                        break;
                    case 0x6C:
                        result = new ReceiveBatteryState(this);
                        break;
                    case 0x74:
                        result = new ReceiveSignalIntensity(this);
                        break;
                }
                break;
        }

        return result;
    }
}
