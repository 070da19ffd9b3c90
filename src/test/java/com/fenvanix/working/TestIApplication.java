package com.fenvanix.working;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import server.Backend;

/**
 * Robolectric runs this in place of IApplication. It starts the backend stand-in once (unless the
 * system property api.url names another) and adds the one interceptor that sends every request for
 * a .example host to it, path and query kept. The app's own code keeps its URLs.
 */
public class TestIApplication extends IApplication {
	public static Backend backend;
	private static HttpUrl api;
	/** The app's API requests that went out in plain HTTP. */
	static final java.util.List<String> cleartext = new java.util.concurrent.CopyOnWriteArrayList<>();
	private boolean redirected;

	static synchronized HttpUrl api() {
		if (api == null) {
			String url = System.getProperty("api.url");
			if (url == null || url.isEmpty()) {
				backend = Backend.start(0);
				url = "http://127.0.0.1:" + backend.port() + "/";
			}
			api = HttpUrl.parse(url);
		}
		return api;
	}

	@Override
	public OkHttpClient getClient() {
		OkHttpClient client = super.getClient();
		if (client != null && !redirected) {
			redirected = true;
			final HttpUrl target = api();
			client.interceptors().add(new Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(Chain chain) throws java.io.IOException {
					Request request = chain.request();
					HttpUrl url = request.httpUrl();
					if (url.host().endsWith(".example")) {
						if (url.host().startsWith("api.") && !url.isHttps()) {
							cleartext.add(url.toString());
						}
						url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
						request = request.newBuilder().url(url).build();
					}
					return chain.proceed(request);
				}
			});
		}
		return client;
	}
}
