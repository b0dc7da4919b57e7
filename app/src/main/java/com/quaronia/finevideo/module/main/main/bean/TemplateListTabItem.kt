/*
 * Where a redirect leads on the main screen: a tab and a template category in it.
 */
package com.quaronia.finevideo.module.main.main.bean

class TemplateListTabItem {
    var tabId: Int = 0
    var classifyId: String? = null
    var name: String = ""
    var type: Int = 0
}
