/*
 * Keeps a flat, Serializable copy of one template's list entry for the detail pages.
 * exchangeByVideoItem fills all six fields at once from a VideoItem, and the getters read them
 * back. Only id, name, cover and lock have setters, so item type and the ad flag change only
 * through another exchange.
 */
package com.quaronia.finevideo.mvp.model;

import com.quaronia.finevideo.mvp.model.bean.VideoItem;

import java.io.Serializable;

/**
 * A template as the detail pages page through it: id, name, cover, lock and item type, taken from
 * a list's VideoItem.
 */
public class VideoTemplateItem implements Serializable {
    private String templateId;
    private String templateName;
    private String coverUrl;
    private int templateLockType;
    private int itemType;
    private boolean adItemType;

    /**
     * Overwrites every field, so a refilled instance keeps nothing of its previous item. Id, name
     * and cover may come in null, since VideoItem's are nullable.
     */
    public void exchangeByVideoItem(VideoItem item) {
        templateId = item.getId();
        templateName = item.getName();
        coverUrl = item.getCoverUrl();
        // Takes the item's lockType; VideoItem's separate templateLockType field is not read here.
        templateLockType = item.getLockType();
        itemType = item.getItemType();
        adItemType = item.isAdItemType();
    }

    public boolean isAdItemType() {
        return adItemType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTemplateLockType() {
        return templateLockType;
    }

    public void setTemplateLockType(int templateLockType) {
        this.templateLockType = templateLockType;
    }

    public int getItemType() {
        return itemType;
    }
}
