/*
 * Receives the pictures picked in AddTemplateFragment: result holds the picked files in order,
 * list the files the page showed.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.LocalFile

interface TemplateListener {
    fun onResult(result: List<LocalFile>, list: List<LocalFile>?)
}
