/*
 * Stand-in for the polestar ad SDK: the fallback ("bottom") ad pool configuration, parsed from JSON.
 */
package com.polestar.core.adcore.ad.data;

public class BottomAdPoolConfig {
}
