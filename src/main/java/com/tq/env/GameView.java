/*
 * A GL view whose renderer is a GameRender built on the same context.
 */
package com.tq.env;

import android.content.Context;

import com.tq.base.GLSurfaceView;

/**
 * 游戏渲染视图
 */
public class GameView extends GLSurfaceView {

	public GameView(Context context) {
		super(context);
		setRenderer(new GameRender(context));
	}
}
