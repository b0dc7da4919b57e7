/*
 * Stand-in for the polestar SDK's coin service: a coin rule as its server sends it (parsed from
 * JSON).
 */
package com.polestar.core.support.functions.coin.bean;

public class CoinConfig {
}
