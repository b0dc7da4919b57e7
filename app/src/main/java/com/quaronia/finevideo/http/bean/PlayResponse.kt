/*
 * The play authorization of a hosted video (alivod/play_auth/get).
 */
package com.quaronia.finevideo.http.bean

class PlayResponse {
    var vid: String? = null
    var playAuth: String? = null
}
