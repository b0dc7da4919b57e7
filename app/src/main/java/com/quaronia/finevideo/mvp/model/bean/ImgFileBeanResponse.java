package com.quaronia.finevideo.mvp.model.bean;

import java.io.File;

/**
 * An entry of the feedback screen's image grid: a picked image (itemType 1) or the add button
 * (itemType 2).
 */
public class ImgFileBeanResponse {
    public File file;
    public int itemType;
    public boolean isSelect;

    public ImgFileBeanResponse(File file, int itemType) {
        this.file = file;
        this.itemType = itemType;
    }

    public ImgFileBeanResponse(int itemType) {
        this(null, itemType);
    }
}
