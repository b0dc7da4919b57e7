/*
 * What the user does with a made work: store it, share it (after removing the watermark or not),
 * remove the watermark, or set it as wallpaper (from the preview or not).
 */
package com.quaronia.finevideo.module.detail.face.bean

enum class FaceMakingExportType {
    STORE_TO_DCIM, SHARE, SHARE_AFTER_REMOVE_WATERMARK, REMOVE_WATERMARK, SET_WALLPAPER, SET_WALLPAPER_THOUGH_PREVIEW
}
