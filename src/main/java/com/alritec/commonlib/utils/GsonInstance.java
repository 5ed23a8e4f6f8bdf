/*
 * Creates one Gson when the class loads and returns that same object to every caller.
 */
package com.alritec.commonlib.utils;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public class GsonInstance {
    private static final Gson GSON = new Gson();

    public static Gson getIntance() {
        return GSON;
    }
}
