/*
 * Whether an AI effect result was converted (SUCCESS), already stored (SAVED) or failed.
 */
package com.quaronia.finevideo.module.aieffect.consts

enum class VolcEngineSaveState {
    SUCCESS, SAVED, FAILED
}
