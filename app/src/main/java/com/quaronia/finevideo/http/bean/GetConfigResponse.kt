/*
 * A config value of the server (sys/config) for one key.
 */
package com.quaronia.finevideo.http.bean

class GetConfigResponse {
    var key: String? = null
    var value: String? = null
}
