/*
 * Stand-in for the polestar ad SDK (an ad host, not rebuilt). There is never an ad: every load
 * reports onAdFailed and every show reports onAdShowFailed to the listener, posted on the main
 * thread, so no ad is shown and no reward is granted. The renamed members keep their names:
 * v() loads, T(Activity) shows, fyw() destroys and a() tells whether the worker was destroyed.
 */
package com.polestar.core.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.polestar.core.adcore.core.bean.ErrorInfo;
import com.polestar.core.base.common.ad.SceneAdRequest;

public class AdWorker {
    /** Code of the "no ad" failure that every load and show reports. */
    public static final int NO_AD = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SceneAdRequest request;
    private final IAdListener listener;
    private boolean destroyed;

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params, IAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdFailed("no ad for position " + request.getAdPosition());
            }
        });
    }

    public void v() {
        load();
    }

    public void show(Activity activity) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdShowFailed(new ErrorInfo(NO_AD, "no ad loaded"));
            }
        });
    }

    public void T(Activity activity) {
        show(activity);
    }

    /** Exposure tracking of the ad position; the stand-in has no ad server to report to. */
    public void trackMGet() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void fyw() {
        destroy();
    }

    public boolean a() {
        return destroyed;
    }
}
