/* Stand-in for the native library of the EasyAR 1.x engine (libEasyAR.so), which no registry
 * serves. The Java stand-in cn.easyar.engine.EasyAR declares no native methods, so this library
 * only has to exist and load: System.loadLibrary("EasyAR") in helloar/MainActivity. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
