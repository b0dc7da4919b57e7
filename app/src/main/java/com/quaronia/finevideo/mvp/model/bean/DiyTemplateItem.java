package com.quaronia.finevideo.mvp.model.bean;

/**
 * A template the user made themselves, as the pop-up lists it: id, name and cover.
 */
public class DiyTemplateItem {
    private String id;
    private String name;
    private String coverUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
