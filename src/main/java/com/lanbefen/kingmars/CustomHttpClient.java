package com.lanbefen.kingmars;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Plain HTTP GET for the server requests. A failed connection or an error status throws.
 * The app's handlers call it on the main thread, where Android refuses network use, so the
 * request runs on a thread of its own and the caller waits for its reply.
 */
public class CustomHttpClient {
	private static final int TIMEOUT = 30 * 1000;

	/** Returns the body of the reply to a GET of url as text. */
	public static String executeHttpGet(final String url) throws Exception {
		FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {
				return get(url);
			}
		});
		new Thread(request).start();
		try {
			return request.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
