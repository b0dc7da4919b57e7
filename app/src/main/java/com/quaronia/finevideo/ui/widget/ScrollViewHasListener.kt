/*
 * The scroll callbacks of a result page: onScrollStart when a scroll begins, onScrolled with the
 * scroll position as it moves.
 */
package com.quaronia.finevideo.ui.widget

interface ScrollViewHasListener {
    interface ScrollListener {
        fun onScrollStart()

        fun onScrolled(scrollY: Int)
    }
}
