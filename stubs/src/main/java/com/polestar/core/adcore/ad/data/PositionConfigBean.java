/*
 * Stand-in for the polestar ad SDK: the server's configuration of an ad position, and one entry of
 * it (a source plan).
 */
package com.polestar.core.adcore.ad.data;

public class PositionConfigBean {
    public static class PositionConfigItem {
    }
}
