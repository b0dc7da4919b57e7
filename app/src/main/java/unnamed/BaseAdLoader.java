/*
 * Base of the ad loaders of one ad position: it keeps the ad source, the position's plan, the
 * listener, the worker's parameters and the scene id that the ad SDK hands it, and the ad type that
 * each subclass sets.
 */
package unnamed;

import android.content.Context;

import com.polestar.core.adcore.ad.data.PositionConfigBean;
import com.polestar.core.adcore.ad.source.AdSource;
import com.polestar.core.adcore.core.AdWorkerParams;
import com.polestar.core.adcore.core.IAdListener;

public abstract class BaseAdLoader {
    protected final Context context;
    protected final AdSource source;
    protected final PositionConfigBean.PositionConfigItem sourcePlan;
    protected final IAdListener adListener;
    protected final AdWorkerParams params;
    protected final String sceneAdId;
    protected int adType;

    protected BaseAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem sourcePlan,
                           IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        this.context = context;
        this.source = source;
        this.sourcePlan = sourcePlan;
        this.adListener = adListener;
        this.params = params;
        this.sceneAdId = sceneAdId;
    }
}
