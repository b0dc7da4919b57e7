/*
 * Stand-in for the Aliyun VOD player SDK: a source given by a video id and a play token of Aliyun's
 * VOD service. The stand-in cannot reach that service, so the player reports an error for it.
 */
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    private final String vid;

    private AliyunPlayAuth(String vid) {
        this.vid = vid;
    }

    public String getVideoId() {
        return vid;
    }

    public static class AliyunPlayAuthBuilder {
        private String vid;

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setPlayAuth(String playAuth) {
        }

        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(vid);
        }
    }
}
