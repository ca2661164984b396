/*
 * Sends one HTTP request built from the parameter object and reports the outcome back to it. a_
 * lowers the thread priority, issues a GET when the parameters carry neither bytes nor a stream
 * and a POST otherwise, and passes the body to onResult as a byte array. Failures while sending,
 * on a non-200 status or while reading reach onError and are then rethrown. f aborts the request
 * that a_ stored in the request field.
 */
package com.igexin.push.f.a;

import android.os.Process;

import com.igexin.a.a.d.d;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 发送HTTP请求任务及数据
 */
public class HttpTask extends d {

  public b params;
  public HttpClient client;
  public HttpRequestBase request;

  public HttpTask(b param) {
    super(0);
    params = param;

  }
  @Override
  public final void a_() throws Exception {
    super.a_();
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    // With a null params or a null url, no request is made and no callback runs.
    if (null != params && null != params.url) {
        client = new DefaultHttpClient();
        HttpResponse response;
      try {
        // GET when there is no body to send, POST otherwise
        if (params.data == null && params.stream == null) {
            request = new HttpGet(URI.create(params.url));
            response = client.execute(request);
        } else {
            HttpPost post = new HttpPost(URI.create(params.url));
          request = post;
          if (params.stream != null) {
            InputStream stream = params.stream;
            // params.length is sent as the declared content length as it stands; the stream is not
            // measured.
            post.setEntity(new InputStreamEntity(stream, params.length));
          } else {
              ByteArrayInputStream stream = new ByteArrayInputStream(params.data);
              post.setEntity(new InputStreamEntity(stream, params.data.length));
          }
            response = client.execute(post);
        }
      } catch (Exception e) {
          params.onError(e);
          throw e;
      }
        // Only exactly 200 counts as success, so a 204 or a 304 is reported through onError and
        // thrown.
        if (response.getStatusLine().getStatusCode() != 200) {
            final Exception e = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
          params.onError(e);
          throw e;
        }
      try {
          byte[] bytes = EntityUtils.toByteArray(response.getEntity());
          params.onResult(bytes);
          com.igexin.a.a.b.d.c().a(params);
          com.igexin.a.a.b.d.c().d();
      } catch (Exception e) {
          params.onError(e);
          throw e;
      }
    }
  }
  @Override
  public void d() {
    z = true;
  }
  @Override
  public void f() {
      super.f();
    // request stays null until a_ builds it, so calling f earlier only clears the client.
    if (null != request) {
        request.abort();
    }
      client = null;
  }
  @Override
  protected void e() {

  }

  @Override
  public final int b() {
    return -2147483639;
  }
}
