/*
 * Start-up screen that gets the game's data files ready before opening ActivityMain. onCreate
 * reads manifest meta-data into static settings, starts a one-second timer that animates the hint
 * text, and runs run() on a worker thread. That thread copies the bundled assets, then copies
 * data.pak from the Play expansion (obb) file into files/res. If no valid obb is present, it
 * starts the Google downloader service and shows a progress dashboard fed by the IDownloaderClient
 * callbacks, and run() starts again once the download completes. The worker reports back only
 * through mHandler message codes, which switch the UI and then either open ActivityMain or show a
 * failure dialog.
 */
package com.tq.env;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.tq.base.ResLocationUtils;
import com.tq.google.expansion.downloader.GoogleDownloaderService;
import com.tq.util.MLog;
import com.tq.util.ResourceUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class loaderActivity extends Activity implements IDownloaderClient, Runnable{
	
	/**
	 * Folder under external storage where Play stores expansion files, with one subfolder per
	 * package name.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	/**
	 * Handler codes that show and hide the download dashboard; 10 (failure), 20 (ready) and 200
	 * (timer tick) are used as bare numbers.
	 */
	private static final int SHOW_DOWNLOAD_MSG = 30;
	private static final int SHOW_COPYIN_MSG = 40;
	
	private ProgressBar mPB;

    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private TextView copyHintTextView;
    private RelativeLayout downloaderDashboard_RelativeLayout;

    
    private IDownloaderService mRemoteService;
    private IStub mDownloaderClientStub;
    private Timer mTimer = new Timer();
    /**
     * Alternates between 0 and 1 on each timer tick to pick which suffix the hint text gets.
     */
    private int iText = 0;
    private Context mContext = null;
    /**
     * Last download state shown, so the status text is set only when the state changes; it is 0
     * until the first callback.
     */
    private int mState = 0;
    /**
     * Set on the worker thread by startCopyAssets when a download was started; run() reads it to
     * hold back the launch of ActivityMain.
     */
    private Boolean isNeedDownloadBoolean = false;
    
    /**
     * Runs on the Timer's own thread, so it only posts code 200 and leaves the view update to
     * mHandler.
     */
    TimerTask mTask = new TimerTask() {
		public void run() {		
			Message message = new Message();
			message.what = 200;
			mHandler.sendMessage(message);    
		}
	};

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // The window features are set before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ResourceUtil.getLayoutId(mContext, "loader"));
		
        mPB = (ProgressBar) findViewById(ResourceUtil.getViewID(mContext, "progressBar"));
        mStatusText = (TextView) findViewById(ResourceUtil.getViewID(mContext, "statusText"));
        mProgressFraction = (TextView) findViewById(ResourceUtil.getViewID(mContext, "progressAsFraction"));
        mProgressPercent = (TextView) findViewById(ResourceUtil.getViewID(mContext, "progressAsPercentage"));
        mAverageSpeed = (TextView) findViewById(ResourceUtil.getViewID(mContext, "progressAverageSpeed"));
        mTimeRemaining = (TextView) findViewById(ResourceUtil.getViewID(mContext, "progressTimeRemaining"));
        downloaderDashboard_RelativeLayout = (RelativeLayout) findViewById(ResourceUtil.getViewID(mContext, "downloaderDashboard"));
        copyHintTextView = (TextView) findViewById(ResourceUtil.getViewID(mContext, "textView1"));
        copyHintTextView.setText(ResourceUtil.getStringId(mContext, "hint_message_copy"));
        
        // 启动配置: the copy and the engine read these, so they are set before the copy starts.
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            ActivityMain.ResCopyDir = meta.getString("ResCopyDir");
            GameRender.GOOGLE_EXDATA_SIZE = meta.getInt("GOOGLE_EXDATA_SIZE");
            GameRender.CHANNEL_ID = String.valueOf(meta.get("CHANNEL_ID"));
            GameRender.SDK_ID = String.valueOf(meta.get("SDK_ID"));
            GameRender.GT_CID = String.valueOf(meta.get("GT_CID"));
            GameRender.GOOGLE_PAY_SERVER = meta.getString("GOOGLE_PAY_SERVER");
            GameRender.VersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The APK's assets change only with an update, so their version is the app's.
            ActivityMain.ResVersion = GameRender.VersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("TwAndroid", "Start-up settings not found! msg:" + e.getMessage());
        }
        // data.pak and its dataversion.dat live beside the copied resources.
        GameRender.RESFILE_PATH = GameRender.REC_DAT_PATH = getFilesDir() + "/res";
        GameRender.SO_PATH = getApplicationInfo().nativeLibraryDir;

        // The first tick comes after one second, then one every second until onDestroy cancels the
        // timer.
        mTimer.schedule(mTask, 1000, 1000L);
        // The copy does file I/O, so it runs off the main thread and reports its result only by
        // messages to mHandler.
        Thread thread = new  Thread(this);
        thread.start();
        // The stub is created here and connected in onResume, which runs after onCreate, so the
        // service callbacks below can reach this activity.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GoogleDownloaderService.class);
		
	}
	
	@SuppressWarnings("deprecation")
	private void showMessage(int strId){
		
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(ResourceUtil.getStringId(mContext, "alertdialog_title")).setMessage(strId)
		.setNegativeButton(ResourceUtil.getStringId(mContext, "alertdialog_confirm"), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loaderActivity.this.finish();
			}
		}).show();
	}

	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }
    
    @Override
	protected void onDestroy() {
    	
    	mTimer.cancel();
		super.onDestroy();
	}
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
	
	/**
	 * Runs on the worker thread and returns true when the files are in place or a download has
	 * been started. It first copies the folders listed in ResCopyDir when the version.dat check
	 * returns true. It then fills data.pak from the obb when data.pak is missing or the
	 * dataversion.dat check returns true. A failed copy returns false at once.
	 */
	protected boolean startCopyAssets(){
		
		// ResCopyDir is comma-separated; for example "a,b" gives two folders to copy.
		String[] strFlags = ActivityMain.ResCopyDir.split(",");
		if( strFlags.length==0 ){
			MLog.w("TwAndroid", "[ASSERT_COPY] There is nothine to copy!");
		}
		else{

			if( ResLocationUtils.JudgeVersionAndProcess(GameRender.RESFILE_PATH, ActivityMain.ResVersion, "version.dat") ){
				if( !ResLocationUtils.CopyAssets(getPackageResourcePath(), GameRender.RESFILE_PATH, strFlags, ActivityMain.ResVersion) ){
					MLog.w("TwAndroid", "[ASSERT_COPY] Copy assets failed! resVer:"+ActivityMain.ResVersion+", resFilePath:"+GameRender.RESFILE_PATH);
					return false;
				}
			}

            String local_data_pak_name = GameRender.REC_DAT_PATH + "/data.pak";
            if(!ResLocationUtils.isExistFile(local_data_pak_name) || ResLocationUtils.JudgeVersionAndProcess(GameRender.REC_DAT_PATH,GameRender.VersionCode,"dataversion.dat")){
                String google_data_pak_name = getAPKExpansionFiles();
                // An empty path means no obb of the configured size was found, so the download
                // starts and true is returned, with isNeedDownloadBoolean telling run() not to
                // launch yet.
                if(google_data_pak_name.length() == 0){
                    MLog.d("can not find obb file.start download...");
                    isNeedDownloadBoolean = true;
                    beginDownloadFromGoogle();
                }else {
                    isNeedDownloadBoolean = false;
                    MLog.d("obb file exist and size corect");
                    if(!ResLocationUtils.copyFile(google_data_pak_name, local_data_pak_name)){
                        return false;
                    }
                    // Reached only after copyFile succeeded, because a failed copy has already
                    // returned false.
                    ResLocationUtils.WriteVersion(GameRender.REC_DAT_PATH, GameRender.VersionCode, "dataversion.dat");
                }
            }

			MLog.i("TwAndroid", "[ASSERT_COPY] Copy assets success!");
			return true;
		}
		
		return false;
	}

    /**
     * Returns the main expansion file's full path when storage is mounted and the file's length
     * equals GOOGLE_EXDATA_SIZE exactly, or an empty string otherwise. For example, package p at
     * version 12 gives <storage>/Android/obb/p/main.12.p.obb.
     */
    private String getAPKExpansionFiles(){
        int versionCode;
        String packageName;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, version 0 is used, which looks for
            // main.0.<package>.obb.
            versionCode = 0;
        }
        packageName = getPackageName();

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File( root.toString() + EXP_PATH + packageName );

            if(expPath.exists()){
                String strMainPath = expPath + File.separator + "main." + versionCode + "." + packageName + ".obb";
                File main = new File(strMainPath);
                MLog.i("Google Expansion File length："+main.length());
                // A file of any other length, such as a partial download, is rejected and the
                // method falls through to the empty result.
                if(main.isFile() && main.length() == GameRender.GOOGLE_EXDATA_SIZE){
                    return strMainPath;
                }
                MLog.w("Google Expansion File length："+main.length()+" and configration GameRender.GOOGLE_EXDATA_SIZE:"+GameRender.GOOGLE_EXDATA_SIZE);
            }
        }
        return "";
    }
	
	/**
	 * Called from the worker thread, so every UI change goes through mHandler.
	 */
	private void beginDownloadFromGoogle(){
        try {

            Intent launchIntent = loaderActivity.this.getIntent();
            // The download notification fires this intent to reopen this activity. NEW_TASK lets
            // it start from outside an activity and CLEAR_TOP clears activities above an existing
            // instance. The action and categories are copied from the launch intent.
            Intent intentToLaunchThisActivityFromNotification = new Intent(loaderActivity.this, getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and refreshes
            // its contents on each call.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext, pendingIntent, GoogleDownloaderService.class);
            // On NO_DOWNLOAD_REQUIRED no download will bring a usable file, so the copy has failed.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                MLog.i("Google Downloader has get the url and  show progress");
                Message message = new Message();
                message.what = SHOW_DOWNLOAD_MSG;
                loaderActivity.this.mHandler.sendMessage(message);
            } else {
                loaderActivity.this.mHandler.sendEmptyMessage(10);
            }

        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("GoogleDownloader Cannot find own package! msg:" + e.getMessage());
            // Failing to find its own package is treated like a copy failure and shows the failure
            // dialog.
            loaderActivity.this.mHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        try {
            MLog.i("Google Downloader onServiceConnected, Messenger:"+m.toString());
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }catch (Exception e){
            MLog.e("Google Downloader Service Exccption:" + e.getMessage());
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        try {
            if (mState != newState) {
                mState = newState;
                mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
                MLog.i("Google Downloader onDownloadStateChanged, newState:"+Helpers.getDownloaderStringResourceIDFromState(newState));
            }

            // On completion the dashboard is hidden and run() starts on a new thread. If the obb
            // now has the configured size, startCopyAssets copies it, clears
            // isNeedDownloadBoolean, and run() sends code 20.
            if(newState == IDownloaderClient.STATE_COMPLETED){
                Message message = new Message();
                message.what = SHOW_COPYIN_MSG;
                mHandler.sendMessage(message);
                Thread thread = new  Thread(this);
                thread.start();
            }

            // From here on progress is known, so the bar leaves indeterminate mode.
            mPB.setIndeterminate(false);
        }catch (Exception e){
            MLog.e("Google Downloader StateChanged Exccption:" + e.getMessage());
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        try {
            mAverageSpeed.setText(getString(ResourceUtil.getStringId(mContext, "kilobytes_per_second"), Helpers.getSpeedString(progress.mCurrentSpeed)));
            mTimeRemaining.setText(getString(ResourceUtil.getStringId(mContext, "time_remaining"), Helpers.getTimeRemaining(progress.mTimeRemaining)));
            // byte counts are scaled down so they fit the int range of the progress bar
            mPB.setMax((int) (progress.mOverallTotal >> 8));
            mPB.setProgress((int) (progress.mOverallProgress >> 8));
            // If mOverallTotal is zero, this division throws ArithmeticException, which the catch
            // logs, and the fraction text below is not updated.
            mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
            mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
        }catch(Exception e){
            MLog.e("Google Downloader onDownloadProgress Exccption:" + e.getMessage());
        }
    }

    @Override
	public void run() {

        boolean bSuc = startCopyAssets();

        Message message = new Message();
        // After a download has started, bSuc and isNeedDownloadBoolean are both true, so what
        // stays 0. No handler case matches 0, and the screen waits for the download callbacks.
        if( bSuc && !isNeedDownloadBoolean){
            message.what = 20;
        }
        if( !bSuc ){
            message.what = 10;
        }

        mHandler.sendMessage(message);

	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so it binds to the main
	 * looper and every case may touch views.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Code 10: the copy or the download start failed.
			case 10:
				showMessage(ResourceUtil.getStringId(mContext, "hint_message_copyfail"));
				break;

			// Code 20: the data is ready, so the game opens and this loader finishes, keeping it
			// out of the back stack.
			case 20:								
                Intent intent = new Intent();
                intent.setClass(loaderActivity.this, ActivityMain.class);
                startActivity(intent);
				finish();
				break;

            case SHOW_DOWNLOAD_MSG:
                downloaderDashboard_RelativeLayout.setVisibility(View.VISIBLE);
                copyHintTextView.setVisibility(View.GONE);
                break;

            case SHOW_COPYIN_MSG:
                downloaderDashboard_RelativeLayout.setVisibility(View.GONE);
                copyHintTextView.setVisibility(View.VISIBLE);
                break;


			// Timer tick: rebuilds the hint from its base string plus a suffix chosen by iText, so
			// it shows loader_h, loader_w, loader_h and so on. textView1 is the same view as
			// copyHintTextView.
			case 200:
				TextView tV = (TextView)findViewById(ResourceUtil.getViewID(mContext, "textView1"));
				String strText = loaderActivity.this.getResources().getString(ResourceUtil.getStringId(mContext, "hint_message_copy"));				
				switch (iText) {
				case 1:
					strText = strText + loaderActivity.this.getResources().getString(ResourceUtil.getStringId(mContext, "loader_w"));
					break;

				default:
					strText = strText + loaderActivity.this.getResources().getString(ResourceUtil.getStringId(mContext, "loader_h"));
					break;
				}				
				tV.setText(strText);				
				iText++;
				// Wraps iText back to 0 after 1, so only cases 0 and 1 ever occur.
				if(iText>1){
					iText = 0;
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
}
