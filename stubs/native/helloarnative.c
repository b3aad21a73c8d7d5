/* Stand-in for libHelloARNative.so, the native half of the EasyAR 1.x HelloAR sample that
 * helloar/MainActivity (and helloar/Renderer through its static methods) call. No engine, no camera
 * and no GL drawing: nativeInit reports failure, nothing is ever recognised, so the native side
 * never calls back into Java; every other method does nothing. */
#include <jni.h>

#define F(name) Java_com_alvonia_thomastoothbrush_helloar_MainActivity_##name

JNIEXPORT jboolean JNICALL F(nativeInit)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL F(nativeDestory)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

JNIEXPORT void JNICALL F(nativeRotationChange)(JNIEnv *env, jobject self, jboolean portrait) {
    (void) env; (void) self; (void) portrait;
}

JNIEXPORT jstring JNICALL F(initEnv)(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL F(nativeInitGL)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL F(nativeResizeGL)(JNIEnv *env, jclass cls, jint w, jint h) {
    (void) env; (void) cls; (void) w; (void) h;
}

JNIEXPORT void JNICALL F(nativeRender)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL F(displaySomething)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}
