/*
 * Told by an editable material view when it is tapped (onItemClick, with whether it is being
 * edited), when its progress moves and when its selection count changes; by a template editor's
 * layer (TemplateImageView, VideoMaterialView) when it is tapped (onSelectorClicked), when its
 * video starts or stops (onPlayIconChanged) and when it is dragged to another page
 * (onCurrentGroupChanged). A listener overrides the calls it hears.
 */
package unnamed

import android.view.View

interface VideoItemListener {
    fun onItemClick(view: View?, editMode: Boolean) {}

    fun onProgress(progress: Long) {}

    fun onSelected(selectedCount: Long, editMode: Boolean) {}

    fun onSelectorClicked(view: View?, isClicked: Boolean) {}

    fun onPlayIconChanged(groupId: Long, isPaused: Boolean) {}

    fun onCurrentGroupChanged(groupId: Long) {}
}
