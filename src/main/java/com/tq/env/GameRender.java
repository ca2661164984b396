/*
 * Passes the GLSurfaceView renderer callbacks on to RelayNative: the constructor sets up sound,
 * surface creation starts the engine, size changes resize it, each frame renders, and finishing
 * destroys the engine. The static paths and IDs must be filled in before the surface is created,
 * because InitEngine reads them at that moment.
 */
package com.tq.env;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.tq.base.GLSurfaceView;
import com.tq.impt.RelayNative;

public class GameRender implements GLSurfaceView.Renderer {
	/**
	 * RESFILE_PATH	资源包路径
	 */
	public static String RESFILE_PATH = "";
	/**
	 * SO_PATH	库路径
	 */
	public static String SO_PATH = "";
	/**
	 * REC_DAT_PATH	dat文件路径
	 */
	public static String REC_DAT_PATH = "";
	/**
	 * CHANNEL_ID		查询渠道ID
	 */
	public static String CHANNEL_ID = "";
	/**
	 * SDK_ID	google_sdk
	 */
	public static String SDK_ID ="";
	/**
	 * GT_CID	渠道唯一id
	 */
	public static String GT_CID = "";
	/**
	 * PROGRAM_VER	版本
	 */
	public static int PROGRAM_VER = 1;
	/**
	 * GOOGLE_PAY_SERVER	服务器
	 */
	public static String GOOGLE_PAY_SERVER = "";
	/**
	 * GOOGLE_EXDATA_SIZE 	 附加
	 */
	public static long GOOGLE_EXDATA_SIZE = 0;
	public static int VersionCode = 0;
	/**
	 * gooleID
	 */
	public static String GOOGLE_ADID = "";
	/**
	 * 声音对象初始化
	 */
	public GameRender(Context context) {
		//初始化sound
		RelayNative.initSound(context);
	}
	@Override
	public void onSurfaceCreated(int width, int height) {
		// The engine reports success with the value 1, and only then does patch handling start. A
		// trailing slash is added to the resource and dat paths, so "/data/res" becomes
		// "/data/res/". SO_PATH is passed as it is.
		if(1 != RelayNative.InitEngine(
				width,
				height, 
				GLES20.GL_RGBA,
				true,
				RESFILE_PATH + "/",
				REC_DAT_PATH + "/",
				SO_PATH,
				CHANNEL_ID,
				PROGRAM_VER,
				SDK_ID,
				GT_CID))
		{
			Log.d("EnvRelay", "InitEngine failed!");
		}
		else
		{
			RelayNative.OnAutoPatch(0);		// 开始处理更新
		}		
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		RelayNative.Resize(width, height);
		
	}

	@Override
	public void onDrawFrame() {
		RelayNative.Render();
	}

	@Override
	public void onFinish() {
		RelayNative.DestroyEngine();
	}

}
