/*
 * Stand-in for the ad SDK's ad statistics (a host that is not rebuilt): what was recorded about the
 * last ad shown for an ad unit. The ad stand-in never shows an ad, so nothing is recorded and every
 * lookup finds none.
 */
package unnamed;

import com.polestar.core.adcore.ad.statistics.bean.StatisticsAdBean;

public final class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public StatisticsAdBean getAdBean(String unitId) {
        return null;
    }
}
