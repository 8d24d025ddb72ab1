/*
 * Requestor preset with an InitParser as its handler; getUrlMap stays null until send has run the
 * parse.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import java.util.HashMap;

public class InitRequestor extends Requestor {

	private InitParser initPaser = new InitParser();

	public InitRequestor(final String url) {
		setHandler(initPaser);
		setUrl(url);
	}

	public HashMap<String, String> getUrlMap() {
		return initPaser.getUrlMap();
	}

}
