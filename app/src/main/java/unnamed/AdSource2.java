/*
 * Contract for an ad source that reports its type, preloads, and loads through an AdLoader,
 * reporting failures as text.
 */
package unnamed;

import com.polestar.core.adcore.ad.loader.AdLoader;

public interface AdSource2 {

    int getAdType();

    void preloadAd(ErrorCallback b);

    void loadAd(AdLoader loader, ErrorCallback b);

    interface ErrorCallback {
        void onError(String error);
    }
}
