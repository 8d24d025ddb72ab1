package kr.co.renbedor.android.ytnworld.xmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestor {

	private URL url;

	public HttpRequestor(URL url) {
		this.url = url;
	}

	/**
	 * Sends a GET and returns the response body; an error status throws.
	 */
	public InputStream sendGet() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		return conn.getInputStream();
	}
}
