/*
 * Sends a JSON body by HTTP POST off the main thread and reports the outcome back on the UI
 * thread. doPost stores the listener and payload and calls execute. AsyncTask then runs
 * onPreExecute, which shows a loading dialog, then doInBackground, executeHttp and post on a
 * worker thread, then onPostExecute, which hides the dialog and picks onSuccess or onFailure from
 * the stored responseCode. postLogout is a static, blocking variant that returns the body
 * directly. Both paths replace the process-wide default SSL socket factory before connecting.
 */
package cn.beldarix.sdk.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.beldarix.sdk.define.MotonContents;
import cn.beldarix.sdk.utils.Base64Util;
import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.view.CustomDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

public class MsdkHttpService extends AsyncTask<String, Void, String> {
	/**
	 * Log tag
	 */
	private static final String TAG = "MotonSDK";
	/**
	 * Static, so all instances share the context passed to the most recent constructor; the
	 * loading dialog always uses that context.
	 */
	private static Context mContext;

	private HttpHelperListener httpListener;

	private String postData;

	/**
	 * Written by post on the worker thread and read in onPostExecute; it stays 0 when the request
	 * fails before a status is read, so onFailure then receives 0.
	 */
	private int responseCode;

	/**
	 * Connection time-out
	 */
	private static final int TIMEOUT_CONNECTION = 15 * 1000;

	/**
	 * Loading dialog message
	 */
	private String dialogMsg;

	public MsdkHttpService(Context context) {
		mContext = context;
	}

	public void doPost(HttpHelperListener listener, String postData,
			String baseUrl, String api, String dialogMsg) {
		this.httpListener = listener;
		this.postData = postData;

		this.dialogMsg = dialogMsg;
		String httpURL = baseUrl + api;
		MLog.i("httpURL=====" + httpURL);
		MLog.d(TAG, "httpURL=" + httpURL);
		// AsyncTask lets an instance execute only once, so a second doPost on the same object
		// throws IllegalStateException; create a new instance for each request.
		execute(httpURL);
	}

	/**
	 * Leaves dialogMsg unset, so onPreExecute passes a null message to the loading dialog.
	 */
	public void doPost(HttpHelperListener listener, String postData, String url) {
		this.httpListener = listener;
		this.postData = postData;
		execute(url);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		CustomDialog.ShowDialogLoading(mContext, dialogMsg);
	}

	/**
	 * Load data
	 */

	private String executeHttp(Context mContext,String httpUrl) {
		return post(mContext,httpUrl);
	}

	/**
	 * data post back after success
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		CustomDialog.HideDialogLoading();
		// Callbacks are skipped after cancellation; nulling the listener afterwards makes each
		// task deliver at most one callback.
		if (httpListener != null && !isCancelled()) {
			// The branch is chosen by status code, not by result, so a 200 whose body could not be
			// read still reaches onSuccess, with null.
			if(responseCode == MotonContents.MO_HTTP_OK) {
				httpListener.onSuccess(result);
			}else {
				httpListener.onFailure(responseCode);
			}
			httpListener = null;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the listener here means neither callback can fire once the task is cancelled.
		if (httpListener != null) {
			httpListener = null;
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		String texts = null;
		try {
			// Only the first URL is used; any exception is logged and the task returns null.
			String url = urls[0];
			texts = executeHttp(mContext,url);
		} catch (Exception e) {
			MLog.e(TAG, "  doInBackground http error !" + e.getMessage());
		}
		return texts;
	}

	/**
	 * http post request
	 */

	private String post(Context mContext,String httpUrl) {
		String results = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(httpUrl);
			// Installs the default socket factory again on every request; it affects every
			// HttpsURLConnection the process opens afterwards, not just this one.
			useDefaultTrustManager();
			// The scheme check ignores case; plain http falls through to an ordinary connection
			// with no TLS setup.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			// setDoOutput must be set before getOutputStream, or no request body can be written.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setReadTimeout(TIMEOUT_CONNECTION);
			connection.setConnectTimeout(TIMEOUT_CONNECTION);
			connection.setRequestProperty("Content-Type",
					"application/json");
			OutputStream os = connection.getOutputStream();
			// getBytes uses the platform default charset, which is UTF-8 on Android; a null
			// postData throws here, and the catch below turns that into a null result.
			os.write(postData.getBytes());
			os.flush();
			os.close();
			// Blocks until the status line arrives, bounded by the 15-second connect and read
			// timeouts set above.
			responseCode = connection.getResponseCode();
			// The body is read only on 200; for any other status results stays null.
			if (responseCode == MotonContents.MO_HTTP_OK) {
				results = IOUtils.toString(connection.getInputStream());
			}
		} catch (Exception e) {
			MLog.e(TAG, " post http error !" + e.getMessage());
		} finally {
			if (connection != null) {
				// Disconnects whether the request succeeded or threw.
				connection.disconnect();
			}
		}
		return results;
	}
	/**
	 * Synchronous, so it must run off the main thread, where Android throws
	 * NetworkOnMainThreadException for network calls. It prefixes httpUrl with
	 * Base64Util.getBaseToStrUrl(), keeps the status in a local variable, and returns the body on
	 * 200 and null otherwise.
	 */
	public static String postLogout(Context mContext,String httpUrl,String strData) {
		String results = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(Base64Util.getBaseToStrUrl()+httpUrl);
			useDefaultTrustManager();
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setReadTimeout(TIMEOUT_CONNECTION);
			connection.setConnectTimeout(TIMEOUT_CONNECTION);
			connection.setRequestProperty("Content-Type",
					"application/json");
			OutputStream os = connection.getOutputStream();
			os.write(strData.getBytes());
			os.flush();
			os.close();
			int responseCode = connection.getResponseCode();
			if (responseCode == MotonContents.MO_HTTP_OK) {
				results = IOUtils.toString(connection.getInputStream());
			}
		} catch (Exception e) {
			MLog.e(TAG, " post http error !" + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return results;
	}
	/**
	 * Checks host names with the platform's default verifier
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {  
	    // Looks up the default verifier each time verify runs, so it follows whatever default is
	    // set at that moment.
	    public boolean verify(String hostname, SSLSession session) {  
	        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
	    }  
	};  
	
	/**
	 * Installs a default SSL socket factory whose certificate checks are
	 * delegated to the platform's default trust manager
	 */
	private static void useDefaultTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory use the system CA certificates.
			tmf.init((KeyStore) null);
			// Takes the first manager and casts it to X509TrustManager; if the cast fails, the
			// catch below leaves the current default factory in place.
			final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			// Wraps the default manager, adding a log line before each check and passing the
			// result or exception through unchanged.
			TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}
	 
				@Override
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					MLog.i("useDefaultTrustManager", "checkClientTrusted");
					defaultTrustManager.checkClientTrusted(chain, authType);
				}
	 
				@Override
				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					MLog.i("useDefaultTrustManager", "checkServerTrusted");
					defaultTrustManager.checkServerTrusted(chain, authType);
				}
			} };
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered.
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
