/*
 * Bridges the native game engine and the Android side in both directions. The native methods push
 * setup, frame, touch and SDK result events into the engine, and the static do* methods are called
 * by the engine to reach the activity, the SDK, payment and audio. All state is held in static
 * fields, so setActivityMain must run before the do* methods that use the activity, and initSound
 * before any audio method. The SDK listener registered in setActivityMain turns register, login
 * and bind success into OnPlatformReady(1000) followed by OnLogin(1000, info), and logout success
 * into OnLogout(0).
 */
package com.tq.impt;

import android.content.Context;

import cn.beldarix.sdk.MotonSDK;
import cn.beldarix.sdk.listener.OnMotonSDKListener;
import cn.beldarix.sdk.utils.MLog;

import com.tencent.bugly.cocos.Cocos2dxAgent;
import com.tq.audio.GameMusic;
import com.tq.audio.GameSound;
import com.tq.env.ActivityMain;
import com.tq.env.MSdkGameCenter;

public class RelayNative {
    public static final String GOOGLE_PAY = "1";
    public static final String PAYSSION_PAY = "2";
    //-----------------------------------------------------------------
    // 游戏引擎 DLL

    // 引擎初始化
    public native static int InitEngine(int nWidth, int nHeight, int nDepth, boolean bAllScreen,
                                        String szPackagePath, String szTexturePath, String szWritePath, String szGameData,
                                        int nLanguage, String szGameLibPath, String szPackagePath2);


    // 游戏进程运作
    public native static void Process();
    public native static void Render();
    public native static void Resize(int nWidth, int nHeight);


    // 停止引擎并返回
    public native static void DestroyEngine();


    // 取得帧率间隔
    public native static int GetFrameInterval();

    public native static int GetMaxFrameRate();


    // 通用触屏事件
    public native static boolean OnTouchEvent(int sEvent, float nX, float nY,
                                              long nDownTime, long nEventTime, int nPointerCount);


    public native static boolean OnSingleTap(int sEvent, float nX, float nY,
                                             long nDownTime, long nEventTime);

    public native static boolean OnDoubleTap(int sEvent, float nX, float nY,
                                             long nDownTime, long nEventTime);


    public native static void OnLongPress(int sEvent, float nX, float nY,
                                          long nDownTime, long nEventTime);


    public native static boolean OnFling(int sEvent1, float nX1, float nY1,
                                         long dwDownTime1, long dwEventTime1, int nPointerCount,
                                         float nVectorX, float nVectorY,
                                         long dwDownTime2, long dwEventTime2,
                                         float nOffsetX, float nOffsetY);


    public native static void OnScale(float nCenterX, float nCenterY,
                                      long nDownTime, long nEventTime, float nScale);

    public native static boolean OnStick(int sEvent, int nStickId, int nAction, float nX, float nY);


    // 外部事件：
    private static final String LOGIN_ENTER_GAME = "login";
    /**
     * Set once by setActivityMain and read by the SDK listener and most do* methods. Only
     * doEditFocusChg and doOpenURL check it for null first.
     */
    private static ActivityMain mActivityMain = null;
    /**
     * Both audio objects are created together by initSound. Every audio method dereferences them
     * without a null check, so initSound must come first.
     */
    private static GameSound objGameSound = null;
    private static GameMusic objGameMusic = null;
    private static MSdkGameCenter gameCenter = null;

    /**
     * Registers one listener on the SDK instance obtained for this activity. Calling it again
     * stores the new activity and registers a new listener.
     */
    public static void setActivityMain(ActivityMain activity) {
        //获取主程序引用
        mActivityMain = activity;
        //各种回调接口的监听
        MotonSDK.getInstance(mActivityMain).interfaceSDK(new OnMotonSDKListener() {
            @Override
            public void onRegisterSuccess() {
                //注册成功回调
                OnPlatformReady(1000);
                // The result is treated as JSON object text, and its first and last characters are
                // cut so the engine receives only the inner key-value text. For example "{"a":1}"
                // becomes "a":1 with its quotes. A null result would throw here.
                String strJson = MSdkGameCenter.infoJson2Str(mActivityMain);
                String str = "";
                // The length check keeps substring in range. With length 1 the call would be
                // substring(1, 0), and with length 0 it would be substring(1, -1); both throw, so
                // such strings pass on as empty.
                if (strJson.length() > 1) {
                    str = strJson.substring(1, strJson.length() - 1);
                }
                MLog.e("doLogin strJson:" + strJson + "  str:" + str);
                OnLogin(1000, str);

            }

            @Override
            public void onLoginSuccess() {
                //登录成功回调

                OnPlatformReady(1000);
                // Same trimming and OnPlatformReady then OnLogin order as on registration success.
                String strJson = MSdkGameCenter.infoJson2Str(mActivityMain);
                String str = "";
                if (strJson.length() > 1) {
                    str = strJson.substring(1, strJson.length() - 1);
                }
                MLog.d("doLogin strJson:" + strJson + "  str:" + str);
                OnLogin(1000, str);


            }

            @Override
            public void onChangePwdSuccess() {
                //修改密码成功


            }


            @Override
            public void onChangePhoneSuccess() {
                //修改手机号成功的回调

            }

            @Override
            public void onPaySuccess() {
                //支付成功的回调

            }

            @Override
            public void onLogoutSuccess() {
                //注销登录成功
                OnLogout(0);
            }

            @Override
            public void onBindAccountSuccess() {
                //绑定账号成功
                OnPlatformReady(1000);
                // Binding an account reports to the engine exactly like a fresh login.
                String strJson = MSdkGameCenter.infoJson2Str(mActivityMain);
                String str = "";
                if (strJson.length() > 1) {
                    str = strJson.substring(1, strJson.length() - 1);
                }
                MLog.e("doLogin strJson:" + strJson + "  str:" + str);
                OnLogin(1000, str);

            }
        });
    }

    /**
     * Replaces both audio objects on every call. It needs a Context, so it is separate from
     * setActivityMain.
     */
    public static void initSound(Context context) {
        objGameSound = new GameSound(context);
        objGameMusic = new GameMusic(context);
    }


    // 节点事件IDs
    public native static void OnInit(int nCode);

    public native static void OnPlatformReady(int nCode);

    public native static void OnExit(int nCode);

    public native static void OnWebClose(int nCode);

    public native static void OnAutoPatch(int nCode);

    public native static void OnLogin(int nCode, String strInfo);

    public native static void OnLogout(int nCode);

    public native static void OnRecharge(int nCode, String strResult);

    public native static void OnInputString(String strInput, boolean bConfirmed);


    public native static void GameDataSetProcess();

    public native static void OnSDKTestMsg(int nCode, String strMsg);

    /**
     * Auto-login runs only when isFirstStart() is true, and an exception there is only logged.
     * OnInit(1000) and OnPlatformReady(1001) are sent on every call regardless.
     */
    public static void doInit() {
        OnSDKTestMsg(0, "call doInit");
        try {
            // A null activity throws inside the try and lands in the catch. Because of this,
            // OnInit and OnPlatformReady below still reach the engine.
            if (mActivityMain.isFirstStart()) {
                doLogin();
            }
        } catch (Exception e) {
            MLog.d(" To judge whether the program start for the first time  ,failed");
        }
        // These are sent after any auto-login request has been made. The engine therefore sees
        // 1000 from OnInit and 1001 from OnPlatformReady here, while the login listener later
        // sends OnPlatformReady(1000).
        OnInit(1000);
        OnPlatformReady(1001);
    }

    public static void doLogin() {
        //要调用motonsdk的登录入口

        try {
            // The engine learns of a successful login only through the listener set in
            // setActivityMain. A failure here is just logged, and nothing is sent back to the
            // engine.
            mActivityMain.getGameCenter().loginMotonsdk();
        } catch (Exception e) {
            MLog.e("TwAndroid", "doLogin failed");
        }


    }

    public static void doEnterGame(String strParams) {
        OnSDKTestMsg(0, "call doEnterGame strParams=" + strParams);
    }

    public static void doCreateRole(String strParams) {
        OnSDKTestMsg(0, "call doCreateRole strParams=" + strParams);
    }

    public static void doRecharge(String strParams) {
        // OnRecharge(0, ...) is sent before the purchase is requested. The engine gets this fixed
        // text whatever the purchase outcome, and strParams goes unchanged to requestPurchase.
        OnSDKTestMsg(0, "call doRecharge strParams=" + strParams);
        OnRecharge(0, "Test Return Str: Rechare is the same meaning of Pay");
        System.out.println("=========================strParams" + strParams);
        try {
            mActivityMain.getGooglePay().requestPurchase(strParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void doShowFloatIcon(boolean bVisible) {
        OnSDKTestMsg(0, "call doShowFloatIcon bVisible=" + bVisible);
    }

    /**
     * Always true, so the engine treats a logout entry as available.
     */
    public static boolean doHasLogout() {
        OnSDKTestMsg(0, "call doHasLogout");
        return true;
    }

    public static void doLogout() {
        OnSDKTestMsg(0, "call doLogout");
        MLog.d("TwAndroid", "call   doLogout   ");
        try {
            MLog.d("TwAndroid", "doLogout ing  ");
            // Failures here, including a null activity, are only logged. OnLogout reaches the
            // engine from the SDK listener's logout callback, not from this method.
            mActivityMain.getGameCenter().logoutInit();

        } catch (Exception e) {
            MLog.e("TwAndroid", "OnLogout  failed");
        }


    }

    public static boolean doHasUserCenter() {
        OnSDKTestMsg(0, "doHasUserCenter");
        return true;
    }

    public static void doShowUserSettings() {
        // Unlike doLogin there is no catch here. A missing activity or game center throws back to
        // the native caller.
        mActivityMain.getGameCenter().userCenter();
    }

    public static boolean doHasLogoutInUserCenter() {
        OnSDKTestMsg(0, "doHasLogoutInUserCenter");
        return true;
    }

    public static boolean doHasForum() {
        OnSDKTestMsg(0, "doHasForum");
        return true;
    }

    public static void doShowForum() {
        OnSDKTestMsg(0, "doShowForum");
    }

    /**
     * bRequire only appears in the test message. OnExit is sent first because nothing runs after
     * killProcess ends this process.
     */
    public static void doExit(boolean bRequire) {
        OnSDKTestMsg(0, "doExit bRequire=" + bRequire);
        OnExit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void doSaveLog(String strParams) {
        OnSDKTestMsg(0, "doSaveLog strParams=" + strParams);
    }

    public static void doRecordCrashReport(String msgstr, String tracestr) {
        // Forwards the engine's message and stack trace to the Bugly Cocos2dx agent, with the
        // other arguments fixed as 6, an empty string and false.
        Cocos2dxAgent.postException(6, "", msgstr, tracestr, false);
    }

    public native static void OnUDID(String strUDID);


    //-----------------------------------------------------------------
    // 平台专用 API

    // 编辑框 标识 方法
    public static void doEditFocusChg(String strText, int nLenLimit, int nKeyboardType, int nFlag) {
        // strText: 文字     nLenLimit: 文字限制    nKeyboardType: 键盘类型     nFlag: 非0设置焦点, 0释放焦点
        if (mActivityMain != null) {
            // A non-zero nFlag opens the editor with the text, length limit and keyboard type.
            // Zero drops focus and ignores the other arguments.
            if (nFlag != 0)
                mActivityMain.doSetFocus(strText, nLenLimit, nKeyboardType);
            else mActivityMain.doReleaseFocus();
        }
    }

    // 编辑框位置改变
    public static void doEditChgPos(int nL, int nT, int nWidth, int nHeight) {
    }

    // 拉起新窗口页面
    //
    // 参数:
    //       strURL     --- 完整路径
    public static void doOpenURL(String strURL, boolean bWindow) {
        // Drops the call when the activity is missing or the URL is exactly the empty string. A
        // null URL is not caught by this test and is passed on.
        if ((mActivityMain != null) && !"".equals(strURL))
            mActivityMain.doOpenURL(strURL, bWindow);
    }

    public static void doSetNightState(int nFlag) {
        // No null check, so this needs setActivityMain to have run first.
        mActivityMain.SetLightState(nFlag);
    }

    public static void doSetUDID() {
        // The id goes back to the engine through the OnUDID callback rather than as a return
        // value.
        String udid = mActivityMain.GetUDID();
        OnUDID(udid);
    }


    //-----------------------------------------------------------------
    // 音乐音效

    // 背景音
    //  参数:
    //     szFilepath        --- 完整路径
    //     bLoop                       --- 是否循环播放
    public static void doPlayBackgroundMusic(String szFilepath, boolean bLoop) {
        objGameMusic.playBackgroundMusic(szFilepath, bLoop);
    }


    // 停止背景音
    public static void doStopBackgroundMusic() {
        objGameMusic.stopBackgroundMusic();
    }


    // 背景音音量调整 (0-100)
    public static void doSetBackgroundVolume(int nValue) {
        // The engine sends 0 to 100, and dividing by 100.0f gives the 0 to 1 range passed on, so
        // 75 becomes 0.75. The float divisor keeps a value such as 5 from truncating to 0.
        objGameMusic.setBackgroundVolume(nValue / 100.0f);
    }


    public static void pauseBackgroundMusic() {
        objGameMusic.pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic() {
        objGameMusic.resumeBackgroundMusic();
    }


    // 音效
    //
    // 参数
    //     szFilepath          音效文件完整路径
    //     bLoop                       是否循环
    public static int doPlaySoundEffect(String szFilepath, boolean bLoop) {
        // The last three arguments are fixed at 1.0f, 0.0f and 1.0f. The int returned is the id
        // that doStopSoundEffect expects.
        return objGameSound.playEffect(szFilepath, bLoop, 1.0f, 0.0f, 1.0f);

    }


    // 停止音效
    //
    // 参数: 由函数 doPlaySoundEffect 返回
    //
    public static void doStopSoundEffect(int soundId) {
        objGameSound.stopEffect(soundId);

    }

    public static void doSetSoundEffectVolume(int nValue) {
        // Same 0 to 100 into 0 to 1 scaling as doSetBackgroundVolume.
        objGameSound.setEffectsVolume(nValue / 100.0f);
    }

}
