/*
 * Builds HTTP requests by hand and funnels each one through send: connect issues a GET with a
 * query string, connects a URL-encoded form POST, and postFiles and post2 a multipart POST whose
 * body writeField and writeFile assemble in memory. send opens the connection, sets the uid header
 * when one is given, posts the body if there is one, and reads the reply from the normal or error
 * stream. Any IOException along the way, from encoding, file reading or the network, turns into
 * the text "false".
 */
package com.example.estewardslib.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's HTTP client. Every call sends the caller's uid in the "uid" header and returns the
 * reply body as text, or "false" when the server cannot be reached.
 */
public class HttpNetRequest {
	private static final String BOUNDARY = "----teltalix7d4a6d158c9";

	/** GET url + query ("?a=1&b=2"). */
	public String connect(String url, String query, String uid) {
		// A query such as "a=1" becomes "?a=1"; null or "" leaves the URL as is, and one already
		// starting with "?" is kept unchanged.
		if (query != null && !query.isEmpty() && !query.startsWith("?")) {
			query = "?" + query;
		}
		return send(url + (query == null ? "" : query), uid, null, null);
	}

	/** Form POST of the values. */
	public String connects(String url, Map<String, Object> values, String uid) {
		// Entries with a null value are skipped, so {"a":"x y","b":2} gives "a=x+y&b=2". An empty
		// map still yields a non-null empty body, so the request is still a POST.
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : values.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			return send(url, uid, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			return "false";
		}
	}

	/** Multipart POST of the fields and the files (named by the map keys; files may be null). */
	public static String postFiles(String url, JSONObject fields, Map<String, File> files, String uid) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Iterator<String> keys = fields.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				writeField(body, key, fields.optString(key));
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					writeFile(body, e.getKey(), e.getValue());
				}
			}
			// The boundary followed by "--" is the closing delimiter that ends the multipart body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return send(url, uid, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			return "false";
		}
	}

	/** Upload of one file with its signed description (part "json") as part "file". */
	public static String post2(String url, JSONObject json, File file) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeField(body, "json", json.toString());
			writeFile(body, "file", file);
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// A null uid means no uid header is set for this upload.
			return send(url, null, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			return "false";
		}
	}

	private static void writeField(OutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}

	private static void writeFile(OutputStream out, String name, File file) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		out.write("\r\n".getBytes("UTF-8"));
	}

	private static String send(String url, String uid, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (uid != null) {
				conn.setRequestProperty("uid", uid);
			}
			// Without a body the connection keeps its default method, GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Codes of 400 and up are read from the error stream, so a server error body comes
			// back as text rather than "false". A timeout (10 s to connect, 20 s to read) throws
			// and gives "false".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// getErrorStream may return null when there is no error body; the reply is then "".
			if (in != null) {
				copy(in, reply);
				in.close();
			}
			return reply.toString("UTF-8");
		} catch (IOException e) {
			return "false";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
