/*
 * Where the clipped video goes in the 544x960 output frame: the slot's size and position, and the
 * scale and move the user gave the video in the slot (also as the whole 4x4 matrix).
 */
package com.quaronia.finevideo.video.mp4compose.composer;

public class TransformationInfo {
    private float needSx = 1f;
    private float needSy = 1f;
    private float needTx;
    private float needTy;
    private float[] matrix;
    private int width;
    private int height;
    private int x;
    private int y;

    /** Back to no slot and no move. */
    public void rest() {
        needSx = 1f;
        needSy = 1f;
        needTx = 0f;
        needTy = 0f;
        matrix = null;
        width = 0;
        height = 0;
        x = 0;
        y = 0;
    }

    public void setNeedSx(float needSx) {
        this.needSx = needSx;
    }

    public void setNeedSy(float needSy) {
        this.needSy = needSy;
    }

    public void setNeedTx(float needTx) {
        this.needTx = needTx;
    }

    public void setNeedTy(float needTy) {
        this.needTy = needTy;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
