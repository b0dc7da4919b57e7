/*
 * A folder of the device's pictures or videos with the files the picker found in it.
 */
package com.quaronia.finevideo.mvp.model.bean

class LocalFolder(var name: String?) {
    var localFiles: MutableList<LocalFile> = ArrayList()
}
