/*
 * Stand-in for the polestar ad SDK: what the SDK records about a shown ad for its statistics. With
 * no ad ever shown, the stand-in never fills one.
 */
package com.polestar.core.adcore.ad.statistics.bean;

public class StatisticsAdBean {
    private String placementId;
    private int adPositionType;
    private double trueEcpm;
    private String sourceId;
    private String adPosId;

    public String getPlacementId() {
        return placementId;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public double getTrueEcpm() {
        return trueEcpm;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getAdPosId() {
        return adPosId;
    }
}
