/*
 * Fetches a URL over HTTP and, when a SAX handler is set, parses the response with it. Callers set
 * url and handler, call send, then read isSuccess, getExceptMsg and the handler's own results.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Requestor {

	private String url;
	private DefaultHandler handler;

	/**
	 * Starts true and is only ever set to false, so after one failed send isSuccess stays false
	 * for this object.
	 */
	private boolean success = true;
	private String mExceptMsg = "";
	
	public Requestor() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DefaultHandler getHandler() {
		return handler;
	}

	public void setHandler(DefaultHandler handler) {
		this.handler = handler;
	}

	public void send() {
		
		try {
			// A malformed url throws here and reaches the catch like any network or parse error.
			HttpRequestor requestor = new HttpRequestor(new URL(url));

			if(handler != null) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Element local names reach the handlers on every platform's parser.
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader xr = parser.getXMLReader();
				// Turning off external entities keeps the parser from reading outside resources
				// named in the response.
				trySetFeature(xr, "http://xml.org/sax/features/external-general-entities", false);
				trySetFeature(xr, "http://xml.org/sax/features/external-parameter-entities", false);
				xr.setContentHandler(handler);
				xr.parse(new InputSource(requestor.sendGet()));
			} else {
				// Without a handler the request is still sent, but its return value is discarded.
				requestor.sendGet();
			}
		} catch (Exception e) {
			success = false;
			// The url is appended so the failing request can be identified; a null exception
			// message prints as "null".
			mExceptMsg = e.getMessage() + " \nurl : " + url;

			e.printStackTrace();
		}

	}

	// Parsers that do not know the feature keep their default behaviour.
	private static void trySetFeature(XMLReader xr, String feature, boolean value) {
		try {
			xr.setFeature(feature, value);
		} catch (SAXException ignored) {
		}
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getExceptMsg() {
		return mExceptMsg;
	}
}
