/*
 * A tab of the photo studio screen: a template category.
 */
package com.quaronia.finevideo.module.main.template.bean

class PhotoStudioTabItem {
    var id: String = ""
    var name: String = ""
}
