/*
 * Plain holder for the video options: the start position kept as text, and the list of sources,
 * each with an address and a type string.
 */
package com.zxy.video;

import java.util.List;

/**
 * 视频参数：起始秒数与播放源
 */
public class VideoJsonData {
    private String start;
    private List<SourcesBean> sources;

    public String getStart() {
        return start;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public static class SourcesBean {
        private String src;
        private String type;

        public String getSrc() {
            return src;
        }

        public String getType() {
            return type;
        }
    }
}
