/*
 * Stand-in for the polestar SDK: the user's coin account as its events carry it.
 */
package com.polestar.core.base.common.account;

public class UserInfoBean {
    private int awardCoin;
    private int userCoin;

    public int getAwardCoin() {
        return awardCoin;
    }

    public int getUserCoin() {
        return userCoin;
    }
}
