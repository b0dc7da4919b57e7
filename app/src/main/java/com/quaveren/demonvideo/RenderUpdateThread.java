/*
 * Thread subclass that only stores a RenderUpdater; it declares no run method.
 */
package com.quaveren.demonvideo;

import unnamed.RenderUpdater;

public class RenderUpdateThread extends Thread {
    RenderUpdater updater;

    public void setUpdater(RenderUpdater updater) {
        this.updater = updater;
    }
}
