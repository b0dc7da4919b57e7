/*
 * The clip page's preview player: a MediaPlayer whose position and length can be asked for in
 * the page's loop check without its state exceptions (-1 when the player can't tell).
 */
package unnamed

import android.media.MediaPlayer

class ExtendedMediaPlayer : MediaPlayer() {
    fun currentPosition(): Int = try {
        currentPosition
    } catch (e: IllegalStateException) {
        -1
    }

    fun duration(): Int = try {
        duration
    } catch (e: IllegalStateException) {
        -1
    }
}
