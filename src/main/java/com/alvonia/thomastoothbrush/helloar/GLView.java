/*
 * Sets the client version in the constructor, which must happen before any Renderer is attached to
 * a GLSurfaceView.
 */
package com.alvonia.thomastoothbrush.helloar;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * EasyAR的绘制面: OpenGL ES 2.0, 由MainActivity设置Renderer(所有绘制都在native里)
 */
public class GLView extends GLSurfaceView {

	public GLView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
	}
}
