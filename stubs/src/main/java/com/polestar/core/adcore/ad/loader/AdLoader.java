/*
 * Stand-in for the polestar ad SDK: the base type of a loader for one ad source. The stand-in
 * loads nothing.
 */
package com.polestar.core.adcore.ad.loader;

public class AdLoader {
}
