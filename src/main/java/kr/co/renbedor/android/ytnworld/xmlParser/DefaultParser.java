/*
 * Base SAX handler that tracks only a configured set of element names. startDocument resets the
 * shared state and seeds a false flag for each name. Start and end events for those names set the
 * flag and call the subclass hooks, which fill dataMap.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DefaultParser extends DefaultHandler {

	/**
	 * Results of the current parse, keyed by names the subclasses choose; it is cleared at each
	 * startDocument, so it holds only the latest document.
	 */
	protected HashMap<String, Object> dataMap = new HashMap<String, Object>();
	protected HashMap<String, Boolean> booleanTag = new HashMap<String, Boolean>();
	/**
	 * Text buffer shared with subclasses; this class never reads or writes it.
	 */
	protected StringBuilder strBuilder = new StringBuilder();
	protected String[] keys;

	public DefaultParser() {
		keys = new String[0];
	}

	public DefaultParser(final String[] keys) {
		this.keys = keys;
	}

	@Override
	public void startDocument() {
		dataMap.clear();
		booleanTag.clear();
		for (String key : keys) {
			booleanTag.put(key, false);
		} 
		manageStartDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Names are matched on localName, which a namespace-aware parser fills in; an element
		// outside keys is skipped along with its hook.
		if(booleanTag.containsKey(localName)) {
			booleanTag.put(localName, true);
			manageElementAtStartElement(uri, localName, qName, atts);
		}  
	}

	public void endElement(String uri, String localName, String qName) {
		if(booleanTag.containsKey(localName)) {
			booleanTag.put(localName, false);  
			manageElementAtEndElement(uri, localName, qName);
		} 
	}

	protected abstract void manageStartDocument();

	protected abstract void manageElementAtStartElement(String uri, String localName, String qName, Attributes atts);

	protected abstract void manageElementAtEndElement(String uri, String localName, String qName);

	/**
	 * Returns the map object itself, which a later parse clears and refills in place.
	 */
	public HashMap<String, Object> getDataMap() {
		return dataMap;
	}

}
