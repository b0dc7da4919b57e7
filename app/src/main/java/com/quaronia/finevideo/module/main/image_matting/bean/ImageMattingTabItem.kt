/*
 * A category tab of the image matting screen.
 */
package com.quaronia.finevideo.module.main.image_matting.bean

data class ImageMattingTabItem(
    val type: Int,
    val iconUrl: String,
    val id: String,
    val sort: Int,
    val name: String,
    val lockType: Int,
    val itemType: Int
)
