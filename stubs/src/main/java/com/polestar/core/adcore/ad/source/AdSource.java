/*
 * Stand-in for the polestar ad SDK: an ad network (source) that loaders draw from. The stand-in has
 * none.
 */
package com.polestar.core.adcore.ad.source;

public class AdSource {
}
