/*
 * A coin operation credited to a watched ad, captured with all its values so that it can run later
 * (after a login): running it submits the operation through CoinWithdrawManager.submitOperate.
 */
package unnamed;

import com.polestar.core.support.functions.common.CallBackErrorListener;
import com.polestar.core.support.functions.common.CallBackListener;

/**
 * Freezes the twelve arguments of one coin submission in final fields at construction, so running
 * it much later passes exactly the references and numbers given then. run only forwards them, in
 * constructor order, to the static CoinWithdrawManager.submitOperate, with the manager as its
 * first argument. Whoever holds the task decides when and on which thread that happens.
 */
class CoinOperateTask implements Runnable {
    private final CoinWithdrawManager manager;
    private final String userId;
    private final int actionType;
    /**
     * Boxed, so a null amount passes through to submitOperate as it is, while ecpm is a primitive
     * and always carries a number.
     */
    private final Double coin;
    private final String unitId;
    private final double ecpm;
    private final String placementId;
    private final String unitType;
    private final String source;
    private final String adPosition;
    private final CallBackErrorListener errorCb;
    private final CallBackListener successCb;

    CoinOperateTask(CoinWithdrawManager manager, String userId, int actionType, Double coin, String unitId, double ecpm,
                    String placementId, String unitType, String source, String adPosition,
                    CallBackErrorListener errorCb, CallBackListener successCb) {
        this.manager = manager;
        this.userId = userId;
        this.actionType = actionType;
        this.coin = coin;
        this.unitId = unitId;
        this.ecpm = ecpm;
        this.placementId = placementId;
        this.unitType = unitType;
        this.source = source;
        this.adPosition = adPosition;
        this.errorCb = errorCb;
        this.successCb = successCb;
    }

    @Override
    public void run() {
        // An exception thrown by submitOperate leaves run and reaches whatever thread or executor
        // runs the task.
        CoinWithdrawManager.submitOperate(manager, userId, actionType, coin, unitId, ecpm, placementId, unitType,
                source, adPosition, errorCb, successCb);
    }
}
