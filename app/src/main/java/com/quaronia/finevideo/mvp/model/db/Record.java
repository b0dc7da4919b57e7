package com.quaronia.finevideo.mvp.model.db;

import org.litepal.crud.LitePalSupport;

/**
 * A template the user opened (a row of the local browsing history); IMAGE_TYPE marks an image
 * template.
 */
public class Record extends LitePalSupport {
    public static final int IMAGE_TYPE = 2;

    public long id;
    public String videoId;
    public String name;
    public String coverUrl;
    public int type;
    public String videoUrl;
    public int templateType;
    public int templateSource;
    public String categoryName;
    public int templateIndex;
    public int width;
    public int height;
    public long createTime;
}
