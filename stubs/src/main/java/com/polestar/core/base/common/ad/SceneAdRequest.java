/*
 * Stand-in for the polestar ad SDK: the ad position (scene) an ad worker asks for.
 */
package com.polestar.core.base.common.ad;

public class SceneAdRequest {
    private final String adPosition;

    public SceneAdRequest(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
