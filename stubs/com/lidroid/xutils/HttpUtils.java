// Stand-in for xUtils' HttpUtils, on okhttp: form/multipart posts, GET and downloads; callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final OkHttpClient client = new OkHttpClient();

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			// Here a response with any status comes back as a stream, while xUtils throws
			// HttpException for an error status.
			return new ResponseStream(client.newCall(request(method, url, params)).execute());
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		enqueue(request(method, url, params), callBack, null);
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		enqueue(request(HttpMethod.GET, url, null), callBack, new File(target));
	}

	private Request request(HttpMethod method, String url, RequestParams params) {
		Request.Builder b = new Request.Builder().url(url);
		if (method == HttpMethod.POST)
			b.post(params == null ? new RequestParams().body() : params.body());
		return b.build();
	}

	@SuppressWarnings("unchecked")
	private <T> void enqueue(Request request, final RequestCallBack<T> callBack, final File target) {
		client.newCall(request).enqueue(new Callback() {
			public void onFailure(Request request, IOException e) {
				fail(callBack, new HttpException(e), e.getMessage());
			}

			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.body().close();
					fail(callBack, new HttpException(response.code() + " " + response.message()), response.message());
					return;
				}
				Object result;
				if (target == null) {
					result = response.body().string();
				} else {
					try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;)
							out.write(buf, 0, n);
					} catch (IOException e) {
						fail(callBack, new HttpException(e), e.getMessage());
						return;
					}
					result = target;
				}
				final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
				main.post(new Runnable() {
					public void run() {
						callBack.onSuccess(info);
					}
				});
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}
}
