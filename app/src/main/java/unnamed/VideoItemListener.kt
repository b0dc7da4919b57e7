/*
 * Told by an editable material view (ImageEditView, VideoMaterialView) when it is tapped
 * (onVideoClick, with whether it is being chosen), when its video starts or stops playing
 * (onPlayStateChanged, with its group) and when it is dragged (onVideoMove, with its group).
 */
package unnamed

import android.view.View

interface VideoItemListener {
    fun onVideoClick(view: View?, chooseVideo: Boolean)

    fun onPlayStateChanged(groupIndex: Long, isPlaying: Boolean)

    fun onVideoMove(groupIndex: Long)
}
