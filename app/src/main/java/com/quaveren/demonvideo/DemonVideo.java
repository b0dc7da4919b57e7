/*
 * Singleton Java face of the native DemonVideo library, which is loaded together with ffmpeg when
 * the class is first used. Each public method forwards to a native method. The Java side keeps no
 * state and enforces no call order, so any order the native side needs must be kept by callers.
 * The formatter, template render and template-from-video-file entry points can each register a
 * DVVideoRenderUpdater callback, either before or after their native setup.
 */
package com.quaveren.demonvideo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.Surface;

/**
 * 单例类，本SO库保持单例就好。
 */
public class DemonVideo {

    static {
        // ffmpeg is loaded first, then DemonVideo; if either fails, UnsatisfiedLinkError is thrown
        // and the class cannot initialize.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("DemonVideo");
    }

    /**
     * Created during static initialization after both libraries have loaded, because the static
     * block comes first in the text.
     */
    private static final DemonVideo INSTANCE = new DemonVideo();

    public static DemonVideo getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化本SO库
     */
    public void init(String lic) {
        // The license string goes straight to native code; check isLicenseValid afterward to learn
        // the outcome.
        nativeInit(lic);
    }

    /**
     * 释放本SO库
     */
    public void destroy() {
        nativeDestroy();
    }

    /**
     * 检查license是否有效
     * @return 有效 true; 无效 false
     */
    public boolean isLicenseValid() {
        return nativeIsLicenseValid();
    }

    /**
     * 初始化VideoFormatter
     * @param updater 回调接口
     */
    public void initVideoFormatter(Surface surface, DVMediaAudioEncoder audioEncoder, String outPutPath, int templateWidth, int templateHeight, Matrix transInfo, float startTimeUS, float durationUS, DVVideoRenderUpdater updater)  {
        // The 3×3 Matrix is flattened into nine floats in the row-major order that Android's
        // getValues writes. A null transInfo throws NullPointerException before any native call.
        float[] transInfoMat = new float[9];
        transInfo.getValues(transInfoMat);
        nativeInitVideoFormatter(surface, audioEncoder, outPutPath, templateWidth, templateHeight, transInfoMat, startTimeUS, durationUS);
        // Here the updater is registered after the formatter is set up, whereas
        // createTemplateRender and initVideoTemplateFromFile register it first. A null updater
        // skips registration.
        if (updater != null)
            nativeSetVideoRenderUpdater(updater);
    }

    /**
     * 创建模板渲染
     * @param updater 回调接口
     * @param path 模板文件路径
     */
    public void createTemplateRender(DVVideoRenderUpdater updater, String path, DVMediaAudioEncoder mediaEncoder) {
        if(updater != null) {
            nativeSetVideoRenderUpdater(updater);
        }

        nativeCreateTemplateRender(path, mediaEncoder);
    }

    /**
     * 删除VideoFormatter
     */
    public void deleteVideoFormatter() {
        nativeDeleteVideoFormatter();
    }

    /**
     * 开始Formatter
     */
    public void startVideoFormatter() {
        nativeStartVideoFormatter();
    }

    /**
     * 获取模板的宽度，单位像素 pix
     */
    public int getTemplateWidth() {
        return nativeGetTemplateWidth();
    }

    /**
     * 获取模板的高度，单位像素 pix
     */
    public int getTemplateHeight() {
        return nativeGetTemplateHeight();
    }

    /**
     * 获取模板的帧率，每秒几帧
     */
    public int getTemplateFps() {
        return nativeGetTemplateFps();
    }

    private native void nativeInit(String lic);

    private native void nativeDestroy();

    private native boolean nativeIsLicenseValid();

    private native void nativeInitVideoFormatter(Surface surface, DVMediaAudioEncoder audioEncoder, String outputPath, int templateWidth, int templateHeight, float[] transInfo, float startTimeUS, float durationUS);

    private native void nativeDeleteVideoFormatter();

    private native void nativeStartVideoFormatter();

    /**
     * 根据拍摄的视频提取模板
     */
    public void initVideoTemplateFromFile(String videoFilePath, DVVideoRenderUpdater updater) {
        if (updater != null)
            nativeSetVideoRenderUpdater(updater);
        nativeInitVideoTemplateFromVideoFilePath(videoFilePath);
    }


    public native void nativeInitVideoTemplateFromVideoFilePath(String videoFilePath);

    /**
     * 设置渲染回调
     */
    public native void nativeSetVideoRenderUpdater(DVVideoRenderUpdater updater);

    private native void nativeInitVideoTemplate(String path);

    //水印
    public void setWaterMaskLayerConfig(String waterFilePath, PointF start, PointF originXY, PointF stopX, float opacity, int flag) {
        // The arguments reach native code unchanged; their meaning, including flag, is defined
        // there.
        nativeSetWaterMaskLayerConfig(waterFilePath, start, originXY, stopX, opacity, flag);
    }

    /**
     * 水印
     */
    public native void nativeSetWaterMaskLayerConfig(String waterFilePath, PointF start, PointF originXY, PointF stopX, float opacity, int flag);

    // native invoke
    private native void nativeDeleteVideoTemplate();

    private native void nativeCancelVideoTemplateRender();

    private native void nativeCreateTemplateRender(String templatePath, DVMediaAudioEncoder mediaEncoder);

    private native void nativeStartTemplateRender(Surface surface);

    private native int nativeGetTemplateWidth();

    private native int nativeGetTemplateHeight();

    private native int nativeGetTemplateFps();

    public void initVideoTemplate(String path) {
        nativeInitVideoTemplate(path);
    }

    public void cancelVideoTemplateRender() {
        nativeCancelVideoTemplateRender();
    }

    public void deleteVideoTemplate() {
        nativeDeleteVideoTemplate();
    }


    /**
     * The render target surface reaches native code only here at start, not in
     * createTemplateRender.
     */
    public void startTemplateRender(Surface surface) {
        nativeStartTemplateRender(surface);
    }

}
