/*
 * Stand-in for the polestar SDK's coin service: the user's coin balance (parsed from JSON).
 */
package com.polestar.core.support.functions.coin.bean;

public class UserCoinInfo {
}
