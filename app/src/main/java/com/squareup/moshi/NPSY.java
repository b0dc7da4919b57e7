/*
 * Replacement for a renamed Moshi internal that no artifact holds: the writer that builds JSON
 * values in memory. Only its value stack GkS is used (Cha grows it together with the nesting stack),
 * and nothing creates one, so it stays abstract.
 */
package com.squareup.moshi;

abstract class NPSY extends Cha {
    Object[] GkS = new Object[32];
}
