package com.zxy.studentapp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A JS call into a plug-in, made as Cordova's PluginManager makes it, that records the answers. */
public class JsCall extends CallbackContext {
    public final List<PluginResult> results = new ArrayList<>();

    public JsCall() {
        super("test", null);
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        results.add(pluginResult);
    }

    /** The text of the last answer: a string as sent, JSON as encoded. */
    public String last() {
        PluginResult r = results.get(results.size() - 1);
        return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
    }

    public static CordovaWebView webView(CordovaActivity activity) throws Exception {
        Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        return (CordovaWebView) f.get(activity);
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) throws Exception {
        return webView(activity).getPluginManager().getPlugin(service);
    }

    /** Runs service.action(rawArgs), a JSON array as the page sends it. */
    public static JsCall run(CordovaActivity activity, String service, String action, String rawArgs) throws Exception {
        JsCall call = new JsCall();
        if (!plugin(activity, service).execute(action, rawArgs, call)) {
            throw new IllegalArgumentException("no action " + action);
        }
        return call;
    }
}
