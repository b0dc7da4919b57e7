/*
 * LottieAnimationView's member that this package's code calls by its shrunk name: O61P() plays the
 * animation.
 */
package com.quaronia.finevideo.module.detail.video

import com.airbnb.lottie.LottieAnimationView

fun LottieAnimationView.O61P() = playAnimation()
