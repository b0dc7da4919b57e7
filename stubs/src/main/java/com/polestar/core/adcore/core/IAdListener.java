/*
 * Stand-in for the polestar ad SDK (a host that is not rebuilt): the callbacks an ad worker reports
 * to. The stand-in AdWorker only ever calls onAdFailed and onAdShowFailed(ErrorInfo).
 */
package com.polestar.core.adcore.core;

import com.polestar.core.adcore.core.bean.ErrorInfo;

public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShowed();

    void onAdShowFailed();

    void onAdShowFailed(ErrorInfo errorInfo);

    void onAdClosed();

    void onVideoFinish();

    void onRewardFinish();

    void onSkippedVideo();
}
