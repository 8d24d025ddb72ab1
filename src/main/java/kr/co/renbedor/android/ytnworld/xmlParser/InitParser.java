/*
 * Parses the startup response. Besides filling the header, it copies the text of each listed
 * result, market, link and alert element into urlMap, which is stored under URL in dataMap.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import java.util.HashMap;

public class InitParser extends HeaderParser {

	public static String URL = "URL";
	public static String ALERT = "ALERT";

	private static String[] keys = {
			"ResultCode",
			"ResultMsg",
			"Market_ytn",
			"Out_link1",
			"Alert_id",
			"Alert_subject",
			"Alert_content",
			"Alert_linktype",
			"Alert_link",
			"Alert_date",
			"Alert_button"
	};

	/**
	 * Replaced with a new map at each document start, so getUrlMap returns null before the first
	 * parse and a map from an earlier parse is left unchanged.
	 */
	private HashMap<String, String> urlMap;

	public InitParser() {
		super(keys);
	}

	public HashMap<String, String> getUrlMap() {
		return urlMap;
	}

	@Override
	protected void manageStartDocument() {
		super.manageStartDocument();

		urlMap = new HashMap<String, String>();
		dataMap.put(URL, urlMap);
	}

	@Override
	protected void manageElementAtEndElement(String uri, String localName, String qName) {
		super.manageElementAtEndElement(uri, localName, qName);

		// Checks this class's keys, which hide the inherited field; a repeated element overwrites
		// the earlier value stored for that name.
		for(int i=0 ; i<keys.length ; ++i) {
			if(keys[i].equals(localName)) {
				urlMap.put(localName, strBuilder.toString());
			}
		}
	}

}
