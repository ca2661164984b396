/*
 * Callback for MsdkHttpService: onSuccess gets the body of a 200 response, and onFailure gets any
 * other status code.
 */
package cn.beldarix.sdk.http;

public interface HttpHelperListener {

    void onSuccess(String response);

    void onFailure(int code);

}
