package com.quaronia.finevideo.mvp.model.db;

import org.litepal.crud.LitePalSupport;

import java.util.Date;

/**
 * A video work made on this device (a row of the local works list): its file, cover, the template
 * it was made from, how it was made (creationType) and, once reported, its work id on the server.
 */
public class UploadVideo extends LitePalSupport {
    public long id;
    public String title;
    public String templateId;
    public int creationType;
    public String fileName;
    public String filePath;
    public String coverUrl;
    public int materialWidth;
    public boolean needPonit;
    public int templateLockType;
    public String categoryName;
    public int templateIndex;
    public int tryType;
    public String sharePath;
    public String sharePicUrl;
    public String originalId;
    public String faceMakingInfoJson;
    public String userWorkId;
    public Date createDate;
}
