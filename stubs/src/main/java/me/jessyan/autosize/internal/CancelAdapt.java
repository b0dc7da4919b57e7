/*
 * Stand-in for AndroidAutoSize's marker (no registry here serves AutoSize): an Activity that
 * implements it keeps the system density, unscaled.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
