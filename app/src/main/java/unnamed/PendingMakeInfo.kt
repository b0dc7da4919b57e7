/*
 * What the face-swap page hands to the cloud making (template, its video id and cover, the face
 * photos) and what a finished cloud making hands to the preview and completed pages (as JSON in the intent):
 * the made file, its template and work ids, permission and export state, and where it was saved.
 */
package unnamed

import com.quaronia.finevideo.module.detail.face.bean.FaceMakingExportType

data class PendingMakeInfo(
    var filePath: String = "",
    var videoPath: String? = null,
    var title: String? = null,
    var modelId: String = "",
    var workId: String? = null,
    var isFaceChange: Boolean = false,
    var permission: Int = 0,
    var permissionState: Int = 0,
    var isFreeExportEnabled: Boolean = false,
    var exportType: FaceMakingExportType = FaceMakingExportType.STORE_TO_DCIM,
    private var exportFlag: Boolean = false,
    private var makeNum: Int = 4,
    private var savedFilePath: String? = null,
    var vid: String? = null,
    var coverUrl: String? = null,
    var facePaths: List<String> = emptyList()
) {
    fun filePath(): String = filePath

    fun modelId(): String = modelId

    fun makeNum(): Int = makeNum

    fun exportFlag(): Boolean = exportFlag

    fun savedFilePath(): String? = savedFilePath

    fun isVideo(): Boolean = filePath.endsWith(".mp4", true)

    fun updateSavedFilePath(path: String) {
        savedFilePath = path
    }

    fun copyWithExportType(type: FaceMakingExportType, flag: Boolean): PendingMakeInfo =
        copy(exportType = type, exportFlag = flag)
}
