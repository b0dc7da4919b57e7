/*
 * Receives the coin account's updates that CoinEventHandler picks up from the event bus: the user's
 * info, awarded coins and balance, a tip message, and the user being updated or reset.
 */
package unnamed;

import com.polestar.core.base.common.account.UserInfoBean;

public interface CoinCallback {
    void onUserInfo(UserInfoBean userInfo);

    void onAwardCoin(int awardCoin);

    void onUserCoin(int userCoin);

    void onMessage(String message);

    void onUserUpdated();

    void onUserReset();
}
