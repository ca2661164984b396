/*
 * Wraps the platform GLSurfaceView so the engine sees a renderer without GL10 arguments.
 * setRenderer asks for an OpenGL ES 2 context kept across pause; the version must be set before
 * super.setRenderer. When the surface is destroyed, onFinish is queued to the GL thread before the
 * platform tears the surface down.
 */
package com.tq.base;

import android.content.Context;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL 渲染视图: the platform's GL thread drives the engine's Renderer. The engine is created with
 * each new surface and finished on the GL thread when that surface goes away.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public interface Renderer {
		void onSurfaceCreated(int width, int height);

		void onSurfaceChanged(int width, int height);

		void onDrawFrame();

		void onFinish();
	}

	private Renderer mRenderer = null;

	public GLSurfaceView(Context context) {
		super(context);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
		setEGLContextClientVersion(2);
		setPreserveEGLContextOnPause(true);
		super.setRenderer(new android.opengl.GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Reports the view's own size, since this callback carries no dimensions.
				mRenderer.onSurfaceCreated(getWidth(), getHeight());
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				mRenderer.onSurfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				mRenderer.onDrawFrame();
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.onFinish();
			}
		});
		super.surfaceDestroyed(holder);
	}
}
