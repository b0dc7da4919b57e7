/*
 * Told by PlaybackHelper when the soft keyboard opens or closes: showHeight is the keyboard's
 * height in pixels (0 when closed), imageShowHeight the height left visible above it.
 */
package unnamed

interface EditStateListener {
    fun onKeyboardChanged(showHeight: Int, imageShowHeight: Int)
}
