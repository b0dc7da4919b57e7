/*
 * Stand-in for the polestar SDK's debug settings (renamed class RRf): PZ2() gives the store and
 * rSq(key, default) reads a string setting. The stand-in has no debug settings, so every read gives
 * the default.
 */
package com.polestar.core.debug;

public class RRf {
    private static final RRf INSTANCE = new RRf();

    public static RRf PZ2() {
        return INSTANCE;
    }

    public String rSq(String key, String defaultValue) {
        return defaultValue;
    }
}
