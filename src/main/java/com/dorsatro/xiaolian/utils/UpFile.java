/*
 * Posts form data to the game server and returns the reply. It encodes the name/value pairs as a
 * URL-encoded body, posts them over HttpURLConnection with 10-second timeouts, and reads the whole
 * reply as UTF-8 text. Any IOException gives an empty string. The finally block disconnects any
 * connection that was opened.
 */
package com.dorsatro.xiaolian.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Talks to the game server. */
public class UpFile {

	/**
	 * Posts the pairs form-encoded in UTF-8 to the URL and returns the reply body, or "" when the
	 * server can't be reached or answers with an error.
	 */
	public String getResultHttp(String url, List<BasicNameValuePair> params) {
		StringBuilder form = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			for (BasicNameValuePair pair : params) {
				// Pairs are joined with & and each name and value is encoded on its own, so (id,
				// "p 1") and (score, "9") become id=p+1&score=9.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here when the server answers with an error status, so that
			// case also ends in the catch and returns "".
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, so the loop stops on any count that is not
			// positive.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
