/*
 * Registers broadcast receivers on a context, one action each, and remembers them by context so
 * they can all be unregistered together. The singleton map is keyed by the context object itself,
 * so register and unregisterAll must be given the same instance.
 */
package com.alritec.commonlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广播接收器管理：按 action 注册，按 context 全部注销
 */
public class BroadcastReciverManager {
    private static final BroadcastReciverManager INSTANCE = new BroadcastReciverManager();
    /**
     * Each context maps to its receivers in registration order. The map keeps each context
     * referenced until unregisterAll removes its entry.
     */
    private final Map<Context, List<BroadcastReceiver>> receivers = new HashMap<>();

    public interface Callback {
        void onReceive(Context context, Intent intent);
    }

    public static BroadcastReciverManager getInstance() {
        return INSTANCE;
    }

    public void register(String action, Context context, Callback callback) {
        // Wraps the callback, so callers pass a lambda instead of subclassing BroadcastReceiver.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                callback.onReceive(c, intent);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action));
        List<BroadcastReceiver> list = receivers.get(context);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(context, list);
        }
        list.add(receiver);
    }

    public void unregisterAll(Context context) {
        // Removing the entry first means a second call for the same context finds nothing and does
        // nothing.
        List<BroadcastReceiver> list = receivers.remove(context);
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                context.unregisterReceiver(receiver);
            }
        }
    }
}
