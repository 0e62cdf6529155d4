package com.velrotro.tpms.bluetooth.connection;

import android.view.View;

/**
 * <pre>
 * 为搜索的视图作为监听对象
 * </pre>
 */
public interface ViewProvider {
    /**
     * <pre>
     * 获取视图
     * </pre>
     */
    View getView();
}
