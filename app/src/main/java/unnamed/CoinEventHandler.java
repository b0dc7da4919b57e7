/*
 * Bridges coin and user-account updates between a user service and a caller-supplied callback. The
 * constructor registers the instance on the default event bus and looks up IUserService through
 * ServiceLocator. The coin and refresh methods forward straight to that service, while bus events
 * delivered on the main thread become callback calls chosen by message code. Callers must invoke
 * unregister when done so the bus stops delivering to this instance.
 */
package unnamed;

import android.content.Context;

import com.polestar.core.base.common.account.UserInfoBean;
import com.polestar.core.base.services.IUserService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinEventHandler {

    private Context context;
    private CoinCallback callback;
    private IUserService userService;

    public CoinEventHandler(Context context, CoinCallback callback) {
        this.context = context;
        this.callback = callback;
        EventBus.getDefault().register(this);
        userService = ServiceLocator.getService(IUserService.class);
    }

    public void unregister() {

        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes null as the final argument, so no per-call result is handled here.
     */
    public void addCoin(int coin, int adRatio, String settlementType) {

        userService.addCoin(coin, adRatio, settlementType, null);
    }

    public void refreshUserInfo() {
        userService.getUserInfoFromNet(null);
    }



    public void deductCoin(int coin, int adRatio, String settlementType) {
        userService.subtractCoin(coin, adRatio, settlementType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BusEvent message) {
        // A null message or a missing callback ends handling early, and the event is silently
        // dropped.
        if (message == null) {
            return;
        }
        
        if (callback == null) {
            return;
        }
        
        int what = message.getWhat();
        LogUtils.log(null, "SceneAdFacad 收到消息: " + what);
        
        switch (what) {
            case 2:
                UserInfoBean userInfo = (UserInfoBean) message.getData();
                callback.onUserInfo(userInfo);
                break;

            // Code 12 expects a UserInfoBean payload and reports the award before the resulting
            // total; a payload of another type throws ClassCastException.
            case 12:
                UserInfoBean coinData = (UserInfoBean) message.getData();
                callback.onAwardCoin(coinData.getAwardCoin());
                callback.onUserCoin(coinData.getUserCoin());
                break;
                
            case 13:
                String tipMsg = (String) message.getData();
                callback.onMessage(tipMsg);
                break;

            // Code 22 signals the update first, then reports the coin total from the UserInfoBean
            // payload; codes not listed are ignored.
            case 22:
                callback.onUserUpdated();
                UserInfoBean userInfoBean = (UserInfoBean) message.getData();
                callback.onUserCoin(userInfoBean.getUserCoin());
                break;
                
            case 23:
                callback.onUserReset();
                break;
        }


    }
}
