/*
 * Carries the parsed startup arguments. containAudio is transient, so serialization leaves it out,
 * and it is set only by judgeContainAudio.
 */
package com.zxy.video;

/**
 * startup 的 JSON 参数
 */
public class VideoInitBean {
    private boolean routeFlag;
    private VideoJsonData options;
    private transient boolean containAudio;

    public boolean isRouteFlag() {
        return routeFlag;
    }

    public VideoJsonData getOptions() {
        return options;
    }

    public boolean isContainAudio() {
        return containAudio;
    }

    // 有音频源（type 含 audio）时标记
    public void judgeContainAudio() {
        if (options == null || options.getSources() == null) {
            return;
        }
        for (VideoJsonData.SourcesBean s : options.getSources()) {
            // String.valueOf turns a null type into text instead of failing. One matching source
            // is enough, and the flag is never cleared.
            if (String.valueOf(s.getType()).contains("audio")) {
                containAudio = true;
            }
        }
    }
}
