/*
 * Ad loader for one position that passes all of its inputs to its base loader and marks its ad
 * type as 45.
 */
package unnamed;

import android.content.Context;

import com.polestar.core.adcore.ad.data.PositionConfigBean;
import com.polestar.core.adcore.ad.source.AdSource;
import com.polestar.core.adcore.core.AdWorkerParams;
import com.polestar.core.adcore.core.IAdListener;

public class PositionAdWorker extends BaseAdLoader {
    public PositionAdWorker(Context context, AdSource sdkSource,
                            PositionConfigBean.PositionConfigItem sourcePlan, IAdListener mAdWorkerListener,
                            AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, sdkSource, sourcePlan, mAdWorkerListener, adWorkerParams, sceneAdId);
        // Set after super returns, so the base constructor still sees the earlier value.
        adType = 45;
    }
}
