package com.quaronia.finevideo.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * A template being made in the video editor, handed between the detail, editor and completed
 * screens: its ids and names for the events, the unpacked material folder, the engine's frame
 * settings (fps, snap), whether a slot may take a video (replaceVideo 1) and for how long, and
 * the paths of the source and the output.
 */
public class VideoDetailModel implements Serializable {
    public String templateId;
    public String templateName;
    public int templateLockType;
    public String categoryName;
    public int templateIndex;
    public int templateSource;
    public int videoType;
    public int tryType;
    public String materialPath;
    public String videoPath;
    public String outputPath;
    public List<Integer> snap;
    public int fps;
    public long replaceVideo;
    public float replaceSeconds;
    public boolean isUseDefaultBg;
    public String sharePath;
    public String sharePicUrl;
    public String originalId;
    public String userWorkId;
    public String popupType;
}
