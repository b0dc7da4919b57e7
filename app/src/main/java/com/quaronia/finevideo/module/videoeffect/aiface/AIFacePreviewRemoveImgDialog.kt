/*
 * Asks whether to remove a saved face photo; confirming runs onConfirm.
 */
package com.quaronia.finevideo.module.videoeffect.aiface

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.quaronia.finevideo.R

/**
 * Nothing is removed here; the removal itself is left to onConfirm.
 */
class AIFacePreviewRemoveImgDialog(private val context: Context, private val onConfirm: () -> Unit) {

    /**
     * Builds and shows a fresh AlertDialog on each call; Cancel has no listener, so it only closes
     * the dialog without running anything.
     */
    fun showDialog() {
        AlertDialog.Builder(context)
            .setMessage(R.string.face_remove_tips)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
