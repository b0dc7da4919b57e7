/*
 * A dictionary of the server (sys/dict), e.g. the feedback types: code and label pairs.
 */
package com.quaronia.finevideo.http.bean

class DictResponse {
    var dictList: List<DictBean>? = null

    class DictBean {
        var code: String = ""
        var value: String = ""
    }
}
