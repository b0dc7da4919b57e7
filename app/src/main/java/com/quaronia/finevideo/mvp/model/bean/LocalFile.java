package com.quaronia.finevideo.mvp.model.bean;

import java.io.Serializable;

/**
 * A picture or video on the device as the pickers list it: path, size, date, type (0 picture,
 * 1 video) and, for a video, its duration in seconds.
 */
public class LocalFile implements Serializable {
    private String path;
    private long size;
    private long modified;
    private int type;
    private long duration;

    public LocalFile(String path, long size, long modified) {
        this.path = path;
        this.size = size;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Two entries for the same file are one file (a picker marks a file chosen earlier). */
    @Override
    public boolean equals(Object other) {
        return other instanceof LocalFile && java.util.Objects.equals(path, ((LocalFile) other).path);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(path);
    }
}
