/*
 * Stand-in for the ad SDK's loader of one ad source for one ad position (a host that is not
 * rebuilt): it holds the ad type that its subclass sets; it loads nothing.
 */
package unnamed;

import android.content.Context;

import com.polestar.core.adcore.ad.data.PositionConfigBean;
import com.polestar.core.adcore.ad.loader.AdLoader;
import com.polestar.core.adcore.ad.source.AdSource;
import com.polestar.core.adcore.core.AdWorkerParams;
import com.polestar.core.adcore.core.IAdListener;

public class BaseAdLoader extends AdLoader {
    protected int adType;

    public BaseAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfig,
                        IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
    }
}
