/*
 * Stand-in for Luban's listener (no registry here serves Luban): hears, on the main thread, that a
 * compression started, its result file, or its failure.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
