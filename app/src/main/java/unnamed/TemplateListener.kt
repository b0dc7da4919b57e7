/*
 * Receives the pictures picked in AddTemplateFragment: result holds the picked files in order,
 * list the files as they are handed on to the editor (the picker changes none, so the same).
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.LocalFile

interface TemplateListener {
    fun onResult(result: List<LocalFile>, list: List<LocalFile>?)
}
