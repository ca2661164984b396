/*
 * Runs the in-app billing flow for game purchases: it launches a purchase, reports each completed
 * purchase to a payment server, and consumes it only after that server answers. The constructor
 * reads the public key from the manifest meta-data "google_publickey" and starts IabHelper setup,
 * and a successful setup starts a polling timer. Every 30 seconds the timer posts a message to the
 * main-thread handler, which queries the inventory. Any purchase found goes through
 * checkThenConsume. The helper and context are static and shared by the singleton, and the
 * listeners quit once destoryIabHelper has cleared the helper.
 */
package com.tq.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.beldarix.sdk.utils.Md5Util;

import com.facebook.appevents.AppEventsLogger;
import com.tq.env.GameRender;
import com.tq.util.HttpUtil;
import com.tq.util.MLog;
import com.tq.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GooglePay {

    private static final String TAG = "TwAndroid";

    // Request code to use when launching the purchase flow
    public static final int RC_REQUEST = 10001;

    private static final String PAYGOODS = "pay";

    /**
     * Created once by getGooglePayInstance, so later calls with another context get the first
     * instance and keep its context.
     */
    private static GooglePay sGooglePayInstance = null;
    private static Context sContext = null;
    /**
     * Null if setup threw or after destoryIabHelper; the listeners below treat null as a signal to
     * stop.
     */
    private static IabHelper mIabHelper = null;
    static AppEventsLogger logger=null;
    private Timer timerQueryPurc = null;
    private TimerTask mPurcTask = null;
    /**
     * Message codes for the handler, which does all IabHelper calls on the main looper, whatever
     * thread posted the message.
     */
    private static final int BUY_ERROR_MSG = 1;
    private static final int CONSUME_MSG = 2;
    private static final int QUERY_TIMER_MSG = 3;

    private Map<String, Object> params = null;

    /**
     * The helper is only set up when the meta-data lookup succeeds; any exception is logged and
     * leaves mIabHelper null, so requestPurchase just returns.
     */
    public GooglePay(Context context) {

        sContext = context;

        logger = AppEventsLogger.newLogger(sContext);

        try {
            PackageManager localPackageManager = sContext.getPackageManager();
            ApplicationInfo appinfo = localPackageManager.getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            String base64PublicKey = appinfo.metaData.getString("google_publickey");

            mIabHelper = new IabHelper(sContext, base64PublicKey);

            mIabHelper.enableDebugLogging(false); // Should enable false at release version!

            MLog.d("IAB Helper is start setup");
            mIabHelper.startSetup(onIabSetupFinishedListener);
        } catch (Exception e) {
            MLog.e(TAG, "Google_publickey not found or IabHelper init fail! Msg:" + e.getMessage());
        }
    }

    /**
     * Polling starts with no delay once setup succeeds, so purchases left unconsumed from an
     * earlier session are reported and consumed at startup.
     */
    private IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            MLog.e("OnIabSetupFinishedListener result: " + result.toString());
            if (!result.isSuccess()) {
                MLog.e(TAG, "Problem setting up in-app billing: " + result.toString());
                return;
            }
            startQueryPurcTask(0);
        }
    };

    public static GooglePay getGooglePayInstance(Context context) {

        if (sGooglePayInstance == null) {
            sGooglePayInstance = new GooglePay(context);
        }
        return sGooglePayInstance;
    }

    public IabHelper getSIabHelper() {
        return mIabHelper;
    }

    public void destoryIabHelper() {
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    /**
     * Expects a JSON order string, and sContext must be an Activity because it is cast for
     * launchPurchaseFlow.
     */
    public void requestPurchase(String gameOrderData) {
        MLog.d(TAG, "request purchase param：" + gameOrderData);
        if (mIabHelper == null) {
            MLog.d(TAG, "mIabHelper对象为空");
            return;
        }

        // The flattened order string becomes the developer payload. Billing returns it with the
        // purchase, and postRechargeResult reads userId and orderId back out of it.
        String devPayload = filterGameData(gameOrderData);

        if (devPayload.length() == 0) {
            handler.sendEmptyMessage(BUY_ERROR_MSG);
            MLog.d("gameData erorr,fiel cannot found or be empty(null)");
            return;
        }

        try {
            MLog.d("mIabHelper.isAsyncInProgress():" + mIabHelper.isAsyncInProgress());
            // A launch is skipped while another async operation is running, but polling still
            // restarts so the pending work is picked up later.
            if (!mIabHelper.isAsyncInProgress()) {
                String goodsId = getGoodsId(gameOrderData);
                MLog.d("mIabHelper.launchPurchaseFlow goodsid:" + goodsId);

                mIabHelper.launchPurchaseFlow((Activity) sContext, goodsId, RC_REQUEST, mPurchaseFinishedListener, devPayload);
            }
            // Start polling for unconsumed purchases
            startQueryPurcTask(60);
        } catch (Exception e) {
            MLog.e(TAG, "Fail to googlepay requestPurchase Msg:" + e.getMessage() + "  TOSTRING:" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * The delay and the 30000 period are in milliseconds, so startQueryPurcTask(60) polls after 60
     * ms and then every 30 s.
     */
    public void startQueryPurcTask(int delay) {
        try {
            // A cancelled Timer cannot schedule again, which is why the inventory listener nulls
            // it and a fresh one is made here.
            if (timerQueryPurc == null) {
                timerQueryPurc = new Timer();
            }
            createTimerTask();
            timerQueryPurc.schedule(mPurcTask, delay, 30000);
        } catch (Exception e) {
            MLog.e(TAG, "startQueryPurcTask error . msg:" + e.getMessage());
        }
    }

    /**
     * Cancels any previous task before making a new one, so repeated starts leave only one polling
     * task on the timer.
     */
    private void createTimerTask() {
        if (mPurcTask != null) {
            mPurcTask.cancel();
            mPurcTask = null;
        }
        if (mPurcTask == null) {
            mPurcTask = new TimerTask() {
                @Override
                public void run() {
                    MLog.d(TAG, "run mPurcTask");
                    // queryInventoryAsync and consume purchase item if have
                    handler.sendEmptyMessage(QUERY_TIMER_MSG);
                }
            };
        }
    }

    // Listener to check if there have any purchased item
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // A purchase that was never consumed stays in the inventory, so this poll retries server
        // reporting until consumption succeeds.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null)
                return;

            if (result.isFailure()) {
                MLog.d("Failed to query inventory: " + result.toString());
            } else {
                List<Purchase> listPurc = inventory.getAllPurchases();
                if (listPurc == null) {
                    return;
                } else if (listPurc.size() == 0) {
                    // No purchased item
                    if (timerQueryPurc != null) {
                        // With nothing left to consume, polling stops until the next
                        // requestPurchase or setup restarts it.
                        timerQueryPurc.cancel();
                        timerQueryPurc = null;
                        mPurcTask.cancel();
                        mPurcTask = null;
                        MLog.d("cancel timer and task");
                    }
                } else {
                    // Only the first purchase is handled per poll; any others are handled on later
                    // ticks.
                    Purchase purchase = listPurc.get(0);
                    checkThenConsume(purchase);
                }
            }
        }
    };

    /**
     * Returns "" when any of the six keys is missing or the input is not JSON, and requestPurchase
     * shows the buy-fail toast in that case.
     */
    private String filterGameData(String gameOrder) {

        String serverId;
        String orderId;
        String price;
        String userId;
        String goodsId;
        String accountId;
        try {

            JSONObject json = new JSONObject(gameOrder);
            serverId = json.getString("serverId");
            orderId = json.getString("orderId");
            price = json.getString("price");
            userId = json.getString("userId");
            goodsId = json.getString("goodsId");
            accountId = json.getString("accountId");

            if (!isEmptyOrNull(serverId) && !isEmptyOrNull(orderId) && !isEmptyOrNull(price) && !isEmptyOrNull(userId) && !isEmptyOrNull(goodsId) && isEmptyOrNull(accountId)) {
            }

            // For example, serverId 3, orderId A7, price 5, userId 42, goodsId g1 and accountId 9
            // give
            // "serverId=3,orderId=A7,price=5,userId=42,goodsId=g1,accountId=9,localGoodsId=g1".
            gameOrder = "serverId=" + serverId + ",orderId=" + orderId + ",price=" + price + ",userId=" + userId + ",goodsId=" + goodsId + ",accountId=" + accountId + ",localGoodsId=" + goodsId;


            /*Facebook logger*/
            params=new HashMap<String,Object >();
            params.put("action_type",PAYGOODS);
            // The Facebook purchase event is logged only when price is all digits, so "4.99" or ""
            // logs nothing.
            if(isDigit(price)){
                logger.logPurchase(BigDecimal.valueOf(Long.valueOf(price)),Currency.getInstance("USD"));
            }
        } catch (JSONException e) {
            MLog.e(TAG, "filterGameData error,msg:" + e.getMessage());
            return "";
        }

        return gameOrder;

    }

    public boolean isDigit(String str){
        return str.matches("[0-9]{1,}");
    }

    /**
     * Also treats the literal text "null" as empty, which is what getString returns for a JSON
     * null.
     */
    private Boolean isEmptyOrNull(String str) {
        if (str == null || "".equals(str) || "null".equals(str)) {
            return true;
        }

        return false;
    }

    /**
     * On success the purchase goes to the server check. Failed or cancelled purchases are only
     * logged, with no toast.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            MLog.d("IabHelper.OnIabPurchaseFinishedListener result: " + result.toString());
            if (mIabHelper == null)
                return;

            if (result.isFailure()) {
                MLog.d("Error purchasing: " + result.toString());
                return;
            }
            MLog.d("onIabPurchaseFinished， will begin checkConsume: " + result.toString());

            checkThenConsume(purchase);
        }
    };

    /**
     * The server post runs on a new thread to keep network I/O off the main thread. Consumption is
     * then sent back to the handler and happens only if the post succeeded, so a failed report
     * leaves the purchase in the inventory for polling to retry.
     */
    private void checkThenConsume(final Purchase purchase) {
        if (purchase != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (postRechargeResult(purchase)) {
                        Message message = new Message();
                        message.what = CONSUME_MSG;
                        message.obj = purchase;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * Only logs the outcome. A failed consume leaves the purchase in the inventory, where the next
     * poll finds it again.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null)
                return;

            if (result.isSuccess()) {
                MLog.d("Consumption successful. Provisioning.");
            } else {
                MLog.w("Error while consuming: " + result.toString());
            }

        }
    };

    // 服务器验证是否登录凭证(userId+Orderid+无秘密字符串)
    private boolean postRechargeResult(Purchase purchase) {

        boolean bSuccess = false;

        try {
            // payment validation server URL
            int stringId = ResourceUtil.getStringId(sContext, "google_pay_server");
            // The value in GameRender takes precedence; the string resource "google_pay_server" is
            // used only when that value is null or empty.
            String strServerUrl = GameRender.GOOGLE_PAY_SERVER;
            if (strServerUrl == null || strServerUrl.length() == 0) {

                strServerUrl = sContext.getResources().getString(stringId);
            }

            String payloadCode = purchase.getDeveloperPayload();

            // Appended to the payload so the server receives the SDK and channel ids together with
            // the order fields.
            String sdkId = ",sdkId=" + GameRender.SDK_ID + ",channelId=" + GameRender.CHANNEL_ID;

            // Parsed back out of the payload that filterGameData built, e.g. userId "42" and
            // orderId "A7" are signed as MD5 of "42A7".
            String userId = getStringValue(payloadCode, "userId");
            String orderId = getStringValue(payloadCode, "orderId");
            String sign = Md5Util.MD5(userId + orderId);
            JSONStringer sb_data = new JSONStringer();
            sb_data.object();
            // 签名信息
            sb_data.key("dataSignature").value(purchase.getSignature());

            // 购买数据
            sb_data.key("purchaseData").value(purchase.getOriginalJson());

            sb_data.key("gameOrder").value(payloadCode + sdkId);
            sb_data.key("sign").value(sign);
            sb_data.endObject();

            MLog.d("Post json data:" + sb_data.toString());

            // The whole JSON body (signature, original purchase JSON, game order and sign) is
            // Base64-encoded before posting.
            String data = Base64.encode(sb_data.toString().getBytes());

            MLog.d("Start post recharge data. url:" + strServerUrl);
            String code = HttpUtil.postDataToServer(strServerUrl, data);
            // Any non-null reply of at most 20 characters counts as acceptance; a longer reply,
            // null or an exception means the purchase is not consumed.
            if (code != null && "" != code && code.length() <= 20) {
                MLog.i("Post recharge data succ! code:" + code);
                bSuccess = true;
            } else {
                MLog.e("Post recharge data failed! code:" + code);
                bSuccess = false;
            }
        } catch (Exception e) {
            bSuccess = false;
            MLog.e("Post recharge data exception! msg:" + e.getMessage());
        }
        return bSuccess;
    }

    /**
     * Returns the text after the first '=' of the first comma-separated field that starts with
     * objKey, or "" if none does. For example, "orderId=A7" under key "orderId" gives "A7".
     */
    private String getStringValue(String value, String objKey) {
        String str = "";
        if (value.length() > 0) {
            String[] strarry = value.split(",");
            for (int i = 0; i < strarry.length; i++) {
                if (strarry[i].startsWith(objKey)) {
                    int idx = strarry[i].indexOf("=");
                    str = strarry[i].substring(idx + 1);
                    break;
                }
            }
        }
        return str;
    }

    /**
     * Bound to the main looper, so timer ticks and worker-thread results reach IabHelper on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUY_ERROR_MSG:
                    Toast.makeText(sContext, ResourceUtil.getStringId(sContext, "buy_fail"), Toast.LENGTH_LONG).show();
                    break;

                case CONSUME_MSG:
                    try {
                        MLog.d("Timertask consumeAsync will doing... Current time:" + System.currentTimeMillis());
                        MLog.d("CONSUME_MSG ,msg.obj:" + msg.obj + ",mIabHelper.isAsyncInProgress():" + mIabHelper.isAsyncInProgress());
                        // Consumption is skipped while another async call is busy; the purchase
                        // stays owned, and the next inventory poll sends it through the server
                        // check again.
                        if (msg.obj != null && !mIabHelper.isAsyncInProgress()) {
                            mIabHelper.consumeAsync((Purchase) msg.obj, mConsumeFinishedListener);
                            MLog.d(TAG, "执行mIabHelper.consumeAsync((Purchase) msg.obj, mConsumeFinishedListener)");
                        }
                    } catch (Exception e) {
                        MLog.d("iabHelper consume failed! msg:" + e.getMessage());
                    }
                    break;

                case QUERY_TIMER_MSG:
                    try {
                        MLog.d("queryInventoryAsync will doing... Current time:" + System.currentTimeMillis());

                        // A tick that finds the helper busy or disposed does nothing, and the next
                        // tick 30 s later tries again.
                        if (mIabHelper != null && !mIabHelper.isAsyncInProgress()) {
                            mIabHelper.queryInventoryAsync(mGotInventoryListener);
                        } else {
                            MLog.v("mIabHelper != null && !mIabHelper.isAsyncInProgress() ====false");
                        }
                    } catch (Exception e) {
                        MLog.e("mIabHelper queryInventoryAsync failed ! msg:" + e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Returns "" for null or empty input or when "goodsId" is missing, and that empty id is then
     * passed to launchPurchaseFlow.
     */
    public String getGoodsId(String gameOrder) {
        // 充值商品名称
        String goodsid = "";
        if (gameOrder == null || gameOrder.equals("")) {
            return goodsid;
        }

        try {
            JSONObject json = new JSONObject(gameOrder);
            goodsid = json.getString("goodsId");
        } catch (JSONException e) {
            MLog.e(TAG, "getGoodsID error，msg:" + e.getMessage());
        }

        return goodsid;
    }
}
