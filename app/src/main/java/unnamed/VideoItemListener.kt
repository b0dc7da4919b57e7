/*
 * Told by an editable material view (ImageEditView) when it is tapped (onItemClick, with whether
 * it is being edited), when its progress moves and when its selection count changes.
 */
package unnamed

import android.view.View

interface VideoItemListener {
    fun onItemClick(view: View?, editMode: Boolean)

    fun onProgress(progress: Long)

    fun onSelected(selectedCount: Long, editMode: Boolean)
}
