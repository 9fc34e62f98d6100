package com.wellevel.smarthealth.sync;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import android.os.Handler;
import android.util.Log;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.trust.TrustAllClientFactory;

/**
 * Calls one server method at a time for its sync object: mode 3 posts the XML payload to
 * {serverIp}/{method}, mode 4 uploads the file whose path is the payload. Each reply reaches the
 * handler in the order sent, with what = the id given here and obj = the reply's JSONArray, or
 * null when the call or its reply fails. The session cookie set by the server is kept through
 * UHealthService and sent with every later call; the cookie is read on the caller's thread and stored on the
 * handler's thread, so the worker thread never uses the app's database.
 */
public class SyncRequester {
	private final Handler handler;
	private final int what;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public SyncRequester(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public void sendRequest(final String method, final String payload, final int mode) {
		final String cookie = UHealthService.getCookieInformation(); // the database is used on the caller's thread only
		worker.execute(new Runnable() {
			public void run() {
				final String[] setCookie = {null};
				JSONArray reply = null;
				try {
					reply = new JSONArray(call(method, payload, mode, cookie, setCookie));
				} catch (Exception e) {
					Log.e("UHEALTH SyncRequester", "SyncRequester::sendRequest-> " + method + " failed: " + e);
				}
				final JSONArray answer = reply;
				handler.post(new Runnable() {
					public void run() {
						if (setCookie[0] != null) {
							UHealthService.insertCookieInformation(setCookie[0]);
						}
						handler.obtainMessage(what, answer).sendToTarget();
					}
				});
			}
		});
	}

	private String call(String method, String payload, int mode, String cookie, String[] setCookieOut) throws Exception {
		HttpPost post;
		if (mode == 4) {
			File file = new File(payload);
			post = new HttpPost(UHealthService.serverIp + "/" + method + "?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
			post.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
		} else {
			post = new HttpPost(UHealthService.serverIp + "/" + method);
			post.setEntity(new StringEntity(payload, ContentType.create("application/xml", "UTF-8")));
		}
		if (cookie.length() > 0) {
			post.setHeader("Cookie", cookie);
		}
		HttpClient client = TrustAllClientFactory.createTrustAllClient(new DefaultHttpClient());
		try {
			HttpResponse response = client.execute(post);
			Header setCookie = response.getFirstHeader("Set-Cookie");
			if (setCookie != null) {
				setCookieOut[0] = setCookie.getValue().split(";")[0];
			}
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IllegalStateException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
