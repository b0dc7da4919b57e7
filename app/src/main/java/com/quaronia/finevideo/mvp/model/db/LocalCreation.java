/*
 * Persists each made picture or GIF as a LitePal row. LitePal builds the rows it reads back
 * through the empty constructor. The long constructor fills what is known when the work is saved
 * and leaves id, exportPath, outputWidth and outputHeight at their defaults (0 or null) to be
 * assigned on the instance later.
 */
package com.quaronia.finevideo.mvp.model.db;

import org.litepal.crud.LitePalSupport;

import java.util.Date;

/**
 * A picture or GIF made on this device (type 1000 picture, 1001 emoji/GIF): its file, size and
 * exported copy, and the template it was made from.
 */
public class LocalCreation extends LitePalSupport {
    /**
     * LitePal maps a long field named id to the row's key.
     */
    public long id;
    public int type;
    public String title;
    public String coverUrl;
    public String fileName;
    public String filePath;
    public String exportPath;
    public String templateId;
    public int templateType;
    public int templateLockType;
    public String categoryName;
    public int templateIndex;
    public String materialUrl;
    public int outputWidth;
    public int outputHeight;
    public Date createDate;

    public LocalCreation() {
    }

    /**
     * Argument order matters: fileName precedes filePath and templateType precedes
     * templateLockType. Each pair has the same type, so swapped arguments still compile.
     */
    public LocalCreation(int type, String title, String coverUrl, String fileName, String filePath,
                         String templateId, int templateType, int templateLockType, String categoryName,
                         int templateIndex, String materialUrl, Date createDate) {
        this.type = type;
        this.title = title;
        this.coverUrl = coverUrl;
        this.fileName = fileName;
        this.filePath = filePath;
        this.templateId = templateId;
        this.templateType = templateType;
        this.templateLockType = templateLockType;
        this.categoryName = categoryName;
        this.templateIndex = templateIndex;
        this.materialUrl = materialUrl;
        this.createDate = createDate;
    }
}
