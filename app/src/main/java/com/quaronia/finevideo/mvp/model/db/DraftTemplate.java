package com.quaronia.finevideo.mvp.model.db;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A video template the user left unfinished in the editor (a row of the local drafts list): the
 * template (its VideoDetailModel as JSON) and the files picked for its layers (layer name to
 * file, as JSON).
 */
public class DraftTemplate extends LitePalSupport implements Serializable {
    public long id;
    public String templateId;
    public String templateName;
    public String videoDetail;
    public String materials;
}
