/*
 * Starts a login reported through a WxLoginCallback and returns the current WxUserInfo.
 */
package unnamed;

import com.polestar.core.base.wx.WxUserInfo;

public interface WxLoginService {
    void requestLogin(WxLoginCallback loginCallback);

    WxUserInfo getWxUserInfo();
}
