/*
 * The body of the template list, recommendation and templates-by-id requests: the page, its size
 * and what to list.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class VideoListRequest(
    var pageNum: Int,
    var pageSize: Int,
    var classifyId: String?,
    var isConvert: Boolean,
    var requestType: Int
) : BaseRequestData() {
    /** The template (or work) whose recommendations are asked for. */
    var templateId: String? = null
    /** 1 shuffles the list. */
    var disrupted: Int = 0
    var templateIds: List<String>? = null
    var excludeTemplateIds: List<String>? = null
    var firstLaunchApp: Int = 0

    constructor(pageNum: Int, pageSize: Int, disrupted: Int) : this(pageNum, pageSize, null, false, 0) {
        this.disrupted = disrupted
    }

    constructor(pageNum: Int, pageSize: Int, templateId: String) : this(pageNum, pageSize, null, false, 0) {
        this.templateId = templateId
    }

    constructor(pageNum: Int, pageSize: Int, templateIds: List<String>, excludeTemplateIds: List<String>, disrupted: Int) :
        this(pageNum, pageSize, null, false, 0) {
        this.templateIds = templateIds
        this.excludeTemplateIds = excludeTemplateIds
        this.disrupted = disrupted
    }
}
