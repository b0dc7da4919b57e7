/*
 * Handles the version-check response for VipVM. When the server reports an update with a usable
 * config, the config is stored in versionConfig and posted to the version LiveData. Any other
 * response leaves both untouched.
 */
package com.quaronia.finevideo.vm

import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.StringUtils
import unnamed.TypeToken2

class CheckVersionCallback(private val vipVM: VipVM) :
    TypeToken2<HttpResult<CheckVersionResponse>>() {

    override fun onData(result: HttpResult<CheckVersionResponse>) {
        val response = result.data
        // 只有需要更新且下载地址、版本名、大小齐全时才下发配置
        if (response.isUpdateFlag && response.config != null && StringUtils.isNotEmpty(response.config.downUrl)
            && StringUtils.isNotEmpty(response.config.versionName)
            && StringUtils.isNotEmpty(response.config.size)
        ) {
            vipVM.versionConfig = response.config
            vipVM._versionConfigLiveData.postValue(response.config)
        }
    }
}
