/*
 * Parses the common response header. At document start a fresh XmlResponseHeaderVo is created and
 * stored under HEADER. Text is buffered between a tracked element's start and end, and the
 * JobCode, ResultCode and ResultMsg values are copied into the header. Subclasses pass their own
 * element names, which are combined with the header names, and they call these super hooks to keep
 * the buffer reset and the header filled.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HeaderParser extends DefaultParser {

	public static String HEADER = "HEADER";
	
	private static String JobCode    = "JobCode";
	private static String ResultCode = "ResultCode";
	private static String ResultMsg  = "ResultMsg";
	private static String Market_ytn  = "Market_ytn";
	private static String Out_link1  = "Out_link1";
	private static String Alert_id  = "Alert_id";
	private static String Alert_subject   = "Alert_subject";
	private static String Alert_content  = "Alert_content";
	private static String Alert_linktype  = "Alert_linktype";
	private static String Alert_link  = "Alert_link";
	private static String Alert_date  = "Alert_date";
	private static String Alert_button  = "Alert_button";
	
	/**
	 * The alert and link names are tracked so the buffer is reset at their start, but
	 * manageElementAtEndElement stores none of them in the header.
	 */
	private static String[] keys = { JobCode, ResultCode, ResultMsg, Market_ytn, Out_link1, Alert_id, Alert_subject, Alert_content, Alert_linktype, Alert_link, Alert_date, Alert_button };
	private XmlResponseHeaderVo mHeader;

	public HeaderParser() {
		super(keys);
	}

	public HeaderParser(final String[] keys) {
		super(CommonUtil.stringJoin(keys, HeaderParser.keys));
	}
	
	@Override
	protected void manageStartDocument() {
		mHeader = new XmlResponseHeaderVo();
		dataMap.put(HEADER, mHeader);
	}

	@Override
	protected void manageElementAtStartElement(String uri, String localName, String qName, Attributes atts) {
		// Clearing here means the text read at end element is only what arrived since this element
		// opened.
		strBuilder.delete(0, strBuilder.length());
	}

	@Override
	public void characters(char[] chars, int offset, int length) throws SAXException {
		// Appends text from every element, tracked or not, including whitespace between elements;
		// only the reset at a tracked start bounds what is later read.
		strBuilder.append(chars, offset, length);
	}

	@Override
	protected void manageElementAtEndElement(String uri, String localName, String qName) {
		if(JobCode.equals(localName)) {
			mHeader.setJobCode(strBuilder.toString());
		} else if(ResultCode.equals(localName)) {
			mHeader.setResultCode(strBuilder.toString());
		} else if(ResultMsg.equals(localName)) {
			mHeader.setResultMsg(strBuilder.toString());
		}
	}

	/**
	 * Null until a parse has reached startDocument.
	 */
	public XmlResponseHeaderVo getHeader() {
		return mHeader;
	}
}
