/*
 * Stand-in for the native DemonVideo video renderer (libDemonVideo.so), which no registry serves:
 * it implements the native methods that com.quaveren.demonvideo.DemonVideo declares, so the Java
 * side runs. Nothing is decoded or drawn. The formatter, once started, reports to the updater it
 * was given: start, then ten steps of progress (each announcing a frame), then a successful
 * finish. The licence check always answers false; the template queries answer 0.
 */
#include <jni.h>

static jobject updater;

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeSetVideoRenderUpdater(JNIEnv *env, jobject self, jobject value) {
    if (updater != NULL) (*env)->DeleteGlobalRef(env, updater);
    updater = value == NULL ? NULL : (*env)->NewGlobalRef(env, value);
}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeStartVideoFormatter(JNIEnv *env, jobject self) {
    if (updater == NULL) return;
    jclass type = (*env)->GetObjectClass(env, updater);
    jmethodID start = (*env)->GetMethodID(env, type, "renderStart", "()V");
    jmethodID frame = (*env)->GetMethodID(env, type, "newFrameWillBeAvailable", "()V");
    jmethodID update = (*env)->GetMethodID(env, type, "renderUpdate", "(F)V");
    jmethodID finish = (*env)->GetMethodID(env, type, "renderFinish", "(Z)V");
    (*env)->CallVoidMethod(env, updater, start);
    for (int step = 1; step <= 10 && !(*env)->ExceptionCheck(env); step++) {
        (*env)->CallVoidMethod(env, updater, frame);
        (*env)->CallVoidMethod(env, updater, update, (jfloat) step / 10.0f);
    }
    if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, updater, finish, JNI_TRUE);
}

JNIEXPORT jboolean JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeIsLicenseValid(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeInit(JNIEnv *env, jobject self, jstring lic) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeDestroy(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeInitVideoFormatter(JNIEnv *env, jobject self, jobject surface, jobject audioEncoder, jstring path, jint width, jint height, jfloatArray transInfo, jfloat startTime, jfloat duration) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeDeleteVideoFormatter(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeInitVideoTemplateFromVideoFilePath(JNIEnv *env, jobject self, jstring path) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeInitVideoTemplate(JNIEnv *env, jobject self, jstring path) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeSetWaterMaskLayerConfig(JNIEnv *env, jobject self, jstring path, jobject start, jobject origin, jobject stop, jfloat opacity, jint flag) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeDeleteVideoTemplate(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeCancelVideoTemplateRender(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeCreateTemplateRender(JNIEnv *env, jobject self, jstring path, jobject encoder) {}

JNIEXPORT void JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeStartTemplateRender(JNIEnv *env, jobject self, jobject surface) {}

JNIEXPORT jint JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeGetTemplateWidth(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeGetTemplateHeight(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL Java_com_quaveren_demonvideo_DemonVideo_nativeGetTemplateFps(JNIEnv *env, jobject self) { return 0; }
