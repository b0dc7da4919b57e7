/*
 * Stand-in for the polestar SDK's coin service: the result of adding or taking coins (parsed from
 * JSON).
 */
package com.polestar.core.support.functions.coin.bean;

public class OperateCoinInfo {
    private double actualCoin;

    public double getActualCoin() {
        return actualCoin;
    }

    public void setActualCoin(double actualCoin) {
        this.actualCoin = actualCoin;
    }
}
