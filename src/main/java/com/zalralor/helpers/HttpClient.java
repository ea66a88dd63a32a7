/*
 * Fetches and posts over HttpURLConnection through one shared instance. getBytes and postRequest
 * both get a connection from open, which sets the timeouts. They take the body from read, which
 * rejects any status but 200. getImageBitmap decodes what getBytes returns. getBytes hands
 * failures to its caller as IOException, while getImageBitmap and postRequest log them and return
 * null; each connection is disconnected once its body is read or the call fails.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Simple HTTP access layer over HttpURLConnection: GETs bytes and images, POSTs forms.
 */
public class HttpClient {
	public static final String TAG = HttpClient.class.getName();
	/**
	 * Milliseconds; open applies it both to connecting and to each wait for data.
	 */
	private static final int TIMEOUT = 15000;

	private static HttpClient instance;

	public static synchronized HttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	private HttpClient() { }

	/**
	 * The body of a GET; a status other than 200 throws.
	 */
	public byte[] getBytes(String url) throws IOException {
		HttpURLConnection conn = open(new URL(url));
		try {
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The image at url, or null when it cannot be loaded or decoded.
	 */
	public Bitmap getImageBitmap(URL url) {
		try {
			byte[] bytes = getBytes(url.toString());
			// decodeByteArray gives null for bytes that are not an image, so such a body also
			// returns null, but without a log line.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Logger.loge(TAG, StringHelper.build("Image not loaded: ", url.toString(), " ", e.toString()));
			return null;
		}
	}

	/**
	 * POSTs the params form-encoded and returns the answer's body, or null when the request
	 * failed; failures are logged here.
	 */
	public String postRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			// For (a, "x y") and (b, null) this builds "a=x+y&b="; '&' goes only between pairs.
			for (NameValuePair pair : params) {
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(new URL(url));
			try {
				// Output and method must be set before getOutputStream, and the body closed before
				// read, whose getResponseCode sends the request and waits.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				return new String(read(conn), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Logger.loge(TAG, StringHelper.build("POST failed: ", url, " ", e.toString()));
			return null;
		}
	}

	private HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private byte[] read(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		// Any other status, even another 2xx such as 204, throws, so callers treat it as a
		// failure.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException(StringHelper.build("HTTP ", String.valueOf(status), " for ", conn.getURL().toString()));
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in 8 KB chunks until read returns -1 at the end of the stream.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
