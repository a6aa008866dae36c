package com.lj.propertygang.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST requests. The answer is the body, or null when the request fails or the status is not 2xx.
 */
public class PostUtil {

	/**
	 * Sends params as the form body as it is: the caller has built it ("a=1&b=2").
	 */
	public static String post(String url, String params) {
		try {
			return send(url, null, "application/x-www-form-urlencoded; charset=UTF-8",
					params.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A form post of params (a null value is sent empty), or a multipart/form-data upload when
	 * files (a Map<String, File>, one part per key) has entries. files is an Object so that a bare
	 * null and (byte[]) null both compile; neither carries files.
	 */
	@SuppressWarnings("unchecked")
	public static String post(String url, Map<String, String> params, Object files, String token) {
		try {
			Map<String, File> fileMap = files instanceof Map ? (Map<String, File>) files : null;
			if (fileMap == null || fileMap.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					String value = e.getValue() == null ? "" : e.getValue();
					sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=")
							.append(URLEncoder.encode(value, "UTF-8"));
				}
				return send(url, token, "application/x-www-form-urlencoded; charset=UTF-8",
						sb.toString().getBytes("UTF-8"));
			}
			String boundary = "----PropertyGang" + System.currentTimeMillis();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				String value = e.getValue() == null ? "" : e.getValue();
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : fileMap.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				HTTPRequestUtil.copy(new FileInputStream(e.getValue()), body);
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			return send(url, token, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String send(String url, String token, String type, byte[] body) throws Exception {
		HttpURLConnection conn = HTTPRequestUtil.open(url, token);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return HTTPRequestUtil.answer(conn);
	}
}
