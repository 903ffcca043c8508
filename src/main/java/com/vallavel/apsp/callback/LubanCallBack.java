package com.vallavel.apsp.callback;

import java.io.File;
import java.util.List;

/**
 * describe：Lubancallback
 */
public interface LubanCallBack {
    /**
     * 压缩完成
     *
     * @param list 返回压缩后的数据集合
     */
    void onSuccess(List<File> list);

    /**
     * 压缩出现错误
     *
     * @param e 异常
     */
    void onError(Throwable e);

    /**
     * 开始压缩前调用此函数
     */
    void onStart();
}
