/*
 * The baby prediction page's short message: the text shown in a toast over the page.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.widget.Toast

class BabyPredictToast(private val context: Context) {

    fun show(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
