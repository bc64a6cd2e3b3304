/*
 * Lazily created singleton that holds the registered pages. sendBroadCast calls refresh on each,
 * on the caller's thread and in registration order. A listener registered twice is refreshed twice
 * and needs two unregister calls.
 */
package com.synotor.app.singlewindowcq.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新监听管理：保存后通知已注册的页面刷新
 */
public class ListenerManager {
    private static ListenerManager listenerManager;
    private final List<IListener> iListenerList = new ArrayList<>();

    public static synchronized ListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new ListenerManager();
        }
        return listenerManager;
    }

    public void registerListener(IListener listener) {
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListener listener) {
        iListenerList.remove(listener);
    }

    public void sendBroadCast() {
        // Iterating a copy lets a refresh register or unregister without breaking the loop.
        for (IListener listener : new ArrayList<>(iListenerList)) {
            listener.refresh();
        }
    }
}
