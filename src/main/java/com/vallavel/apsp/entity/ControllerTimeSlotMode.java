/*
 * Keeps the time-slot string exactly as it was set; splitting it on the slashes and dashes is left
 * to callers.
 */
package com.vallavel.apsp.entity;

/** resultData: "HH:mm-HH:mm/HH:mm-HH:mm...". */
public class ControllerTimeSlotMode extends BaseEntityModel {

    private String resultData;

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
