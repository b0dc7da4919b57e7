package com.quaronia.finevideo.mvp.model.db;

import org.litepal.crud.LitePalSupport;

/**
 * A video template the user left unfinished in the editor (a row of the local drafts list).
 */
public class DraftTemplate extends LitePalSupport {
    public long id;
}
