package com.quaronia.finevideo.mvp.model.bean;

import java.io.Serializable;

/**
 * The server's answer to the version check: whether an update exists and, if so, its download,
 * version name, size, md5, description and whether it is forced (1).
 */
public class CheckVersionResponse implements Serializable {
    public boolean isUpdateFlag;
    public Config config;

    public static class Config implements Serializable {
        public String downUrl;
        public String versionName;
        public String size;
        public String apkMd5;
        public String description;
        public int forceUpdate;
    }
}
