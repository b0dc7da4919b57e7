/*
 * Stand-in for the Aliyun VOD player SDK: facts about the prepared video, here its duration in ms.
 */
package com.aliyun.vodplayer.media;

public class AliyunMediaInfo {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
