/*
 * Runs HTTPRequestUtil and PostUtil against an in-process HttpServer on a loopback port. Its
 * handler stores the last request's raw query, token header, content type and body in fields the
 * tests assert on. The path /fail gets status 500; every other path gets 200 with a fixed JSON
 * body, which the utils must return.
 */
package com.lj.propertygang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HTTPRequestUtil and PostUtil against a local server that records the last request. */
public class HttpUtilTest {
	private HttpServer server;
	/**
	 * Overwritten on every request, so assertions always see the latest request's values.
	 */
	private String url, query, token, type, body;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, read back after start to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				query = ex.getRequestURI().getRawQuery();
				token = ex.getRequestHeaders().getFirst("token");
				type = ex.getRequestHeaders().getFirst("Content-Type");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reads the body with the util's own copy helper.
				HTTPRequestUtil.copy(ex.getRequestBody(), out);
				body = out.toString("UTF-8");
				byte[] answer = "{\"msg\":\"成功\"}".getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getSendsTokenAndEncodesRawText() {
		// Raw spaces and non-ASCII characters in the URL must arrive percent-encoded as UTF-8,
		// while = and & stay as they are.
		assertEquals("{\"msg\":\"成功\"}", HTTPRequestUtil.httGet(url + "/search/get?keyword=北京 路&page=1", "tk1"));
		assertEquals("keyword=%E5%8C%97%E4%BA%AC%20%E8%B7%AF&page=1", query);
		assertEquals("tk1", token);
		HTTPRequestUtil.httGet(url + "/a?b=c");
		// The overload without a token must send no token header.
		assertNull(token);
	}

	@Test
	public void postSendsFormOrMultipart() throws Exception {
		assertEquals("{\"msg\":\"成功\"}", PostUtil.post(url + "/account/login", "mobile=138&ltype=pwd&password=a b"));
		// The string form is sent as given, with the space left unencoded.
		assertEquals("mobile=138&ltype=pwd&password=a b", body);
		assertTrue(type.startsWith("application/x-www-form-urlencoded"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", "小明&1");
		// A null value must still be sent as an empty field.
		params.put("push_token", null);
		PostUtil.post(url + "/user/setinfo", params, null, "tk2");
		assertEquals("tk2", token);
		assertTrue(body, body.contains("nickname=%E5%B0%8F%E6%98%8E%261") && body.contains("push_token="));
		assertTrue(PostUtil.post(url + "/favor/add", params, (byte[]) null, "tk2") != null);

		File file = File.createTempFile("avatar", ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write("JPEGDATA".getBytes("UTF-8"));
		fos.close();
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("wy_image", file);
		assertTrue(PostUtil.post(url + "/user/setinfo", params, files, "tk3") != null);
		// Takes the boundary from the Content-Type header to build the expected part delimiters
		// and the closing line.
		String boundary = type.substring(type.indexOf("boundary=") + 9);
		assertTrue(type.startsWith("multipart/form-data"));
		assertTrue(body, body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"wy_image\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
		assertTrue(body, body.contains("name=\"nickname\"\r\n\r\n小明&1\r\n") && body.endsWith("--" + boundary + "--\r\n"));
		file.delete();
	}

	@Test
	public void failureAnswersNull() {
		assertNull(HTTPRequestUtil.httGet(url + "/fail"));
		assertNull(PostUtil.post(url + "/fail", "a=1"));
		// After the server stops, connection failures must also answer null, like the 500 status.
		server.stop(0);
		assertNull(HTTPRequestUtil.httGet(url + "/a", "t"));
		assertNull(PostUtil.post(url + "/a", new HashMap<String, String>(), null, "t"));
	}
}
