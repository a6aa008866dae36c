package com.lj.propertygang.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET requests. The answer is the body, or null when the request fails or the status is not 2xx.
 */
public class HTTPRequestUtil {

	public static String httGet(String url) {
		return httGet(url, null);
	}

	/**
	 * The token, where given, goes in the request header "token".
	 */
	public static String httGet(String url, String token) {
		try {
			// Callers build the URL with raw values: spaces and non-ASCII text (Chinese keywords)
			// are sent percent-encoded as UTF-8, the rest as built.
			Matcher m = Pattern.compile("[^\\x21-\\x7e]+").matcher(url);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, URLEncoder.encode(m.group(), "UTF-8").replace("+", "%20"));
			}
			m.appendTail(sb);
			return answer(open(sb.toString(), token));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static HttpURLConnection open(String url, String token) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (token != null) {
			conn.setRequestProperty("token", token);
		}
		return conn;
	}

	static String answer(HttpURLConnection conn) throws IOException {
		try {
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out);
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
