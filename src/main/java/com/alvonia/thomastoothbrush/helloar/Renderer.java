package com.alvonia.thomastoothbrush.helloar;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Forwards all rendering callbacks to native code; the GL10 parameter is unused.
public class Renderer implements GLSurfaceView.Renderer {
    /**
     * GLSurfaceView calls these on its own GL thread with the context current, so the native calls
     * must not assume the UI thread.
     */
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        MainActivity.nativeInitGL();
    }

    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        MainActivity.nativeResizeGL(width, height);
    }

    public void onDrawFrame(GL10 glUnused) {
        MainActivity.nativeRender();
    }
}
