/*
 * The pages SplashVM can send a launch to.
 */
package com.quaronia.finevideo.module.splash

enum class SplashPath {
    TO_VIP_ACTIVITY,
    TO_NEW_USER_GUIDE,
    TO_MAIN
}
