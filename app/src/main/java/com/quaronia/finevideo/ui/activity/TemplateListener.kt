/*
 * Takes the files picked for the template editor: one file replaces the picture of the tapped
 * layer; a batch (isBatch) fills the template's picture layers in order with the picked files.
 */
package com.quaronia.finevideo.ui.activity

import com.quaronia.finevideo.mvp.model.bean.LocalFile

class TemplateListener(private val isBatch: Boolean, private val activity: VideoEditActivityNew) :
    unnamed.TemplateListener {
    override fun onResult(result: List<LocalFile>, list: List<LocalFile>?) {
        if (isBatch) activity.applyChosenImages(result.map { it.path })
        else result.firstOrNull()?.let { activity.applyPickedFile(it) }
    }
}
