/*
 * Stand-in for the polestar SDK's attribution (which channel and campaign brought the user). The
 * stand-in (PolestarServices) has no attribution server and answers with no result (null).
 */
package com.polestar.core.base.services;

public interface IAttributionService {
    void attribute(int type, Callback callback);

    interface Callback {
        void onResult(AttributionResult result);
    }

    class AttributionResult {
        private String activityChannel;
        private boolean natureChannel;

        public String getActivityChannel() {
            return activityChannel;
        }

        public boolean isNatureChannel() {
            return natureChannel;
        }
    }
}
