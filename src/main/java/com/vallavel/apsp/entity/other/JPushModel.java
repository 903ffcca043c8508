/*
 * Message model holding a type string and a result kept as raw text, which callers must parse
 * themselves.
 */
package com.vallavel.apsp.entity.other;

public class JPushModel {

    private String Type;
    private String ResultBean;

    public String getResultBean() {
        return ResultBean;
    }

    public void setResultBean(String resultBean) {
        ResultBean = resultBean;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
