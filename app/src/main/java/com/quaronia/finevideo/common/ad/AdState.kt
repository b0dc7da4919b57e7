/*
 * Where a rewarded ad stands, from the request being prepared to the ad being closed.
 */
package com.quaronia.finevideo.common.ad

enum class AdState {
    PREPARING, INITIALIZED, LOADING, LOADED, LOAD_FAILED, SHOWED, SHOW_FAILED, VIDEO_FINISHED, CLOSED
}
