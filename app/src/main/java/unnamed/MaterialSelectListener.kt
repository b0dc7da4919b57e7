/*
 * The template editor's batch import hears the picked files as onSelected: chosenFiles in order,
 * isTransForm the files as the picker hands them on. A TemplateListener of AddTemplateFragment.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.LocalFile

interface MaterialSelectListener : TemplateListener {
    fun onSelected(chosenFiles: List<LocalFile>, isTransForm: List<LocalFile>?)

    override fun onResult(result: List<LocalFile>, list: List<LocalFile>?) = onSelected(result, list)
}
