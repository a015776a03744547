package utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/** Sends a request to the web service and returns the response body. */
public class Post_URL {

	/**
	 * Used for both the connect and the read time-out, in milliseconds, so one request can wait up
	 * to 20 s to connect and then up to 20 s for each read.
	 */
	static int TIMEOUT = 20000;

	/**
	 * Posts the url's query string as a form body to the rest of the url, so that no parameter
	 * travels in the request line, and returns the body, or "" when the server can't be reached;
	 * a time-out also sets Utils.connection_timeout.
	 */
	public static String post_login_url(String url) {
		try {
			// Everything after the first '?' becomes the form body. With no '?', the whole url is
			// the address and the body is empty.
			int query = url.indexOf('?');
			HttpURLConnection connection = (HttpURLConnection) new URL(query < 0 ? url : url.substring(0, query)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(query < 0 ? new byte[0] : url.substring(query + 1).getBytes("UTF-8"));
			out.close();
			// A status of 400 or more has its body on the error stream, so the server's error
			// reply is still returned as text.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Either stream can be null. In that case the loop stops at once and the body stays
			// "".
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			Utils.connection_timeout = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
