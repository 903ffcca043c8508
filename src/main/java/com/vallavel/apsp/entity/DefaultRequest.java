/*
 * Response model whose only payload is a boolean resultData, which is false until set.
 */
package com.vallavel.apsp.entity;

public class DefaultRequest extends BaseEntityModel {
    private boolean resultData;

    public boolean isResultData() {
        return resultData;
    }

    public void setResultData(boolean resultData) {
        this.resultData = resultData;
    }
}
