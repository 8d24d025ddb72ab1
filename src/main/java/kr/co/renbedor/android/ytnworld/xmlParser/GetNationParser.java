/*
 * Collects the text of every N_Code, N_Name and C_Code element into one flat list in document
 * order, on top of the header parsing it inherits.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class GetNationParser extends HeaderParser {

	/**
	 * This static array hides the inherited keys field, so the loop below checks only these three
	 * names, while HeaderParser tracks them together with its header names.
	 */
	private static final String[] keys = {
		"N_Code", "N_Name", "C_Code"
	};
	
	private ArrayList<String> mNationInfo = new ArrayList<String>();
	
	public GetNationParser() {
		super(keys);
	}

	@Override
	protected void manageStartDocument() {
		super.manageStartDocument();
		mNationInfo.clear();
	}

	protected void manageElementAtStartElement(String uri, String localName, String qName, Attributes atts) {
		super.manageElementAtStartElement(uri, localName, qName, atts);
	}
	
	@Override
	protected void manageElementAtEndElement(String uri, String localName, String qName) {
		super.manageElementAtEndElement(uri, localName, qName);
		
		String str = strBuilder.toString();
		for(int i=0 ; i<keys.length ; ++i) {
			if(keys[i].equals(localName)) {
				// Example: <N_Name>Korea</N_Name> appends "Korea"; the list gains one entry per
				// matching element, with no grouping into records.
				mNationInfo.add(str);
				break; 
			} 
		}
	}

	public ArrayList<String> getNationInfo() {
		return mNationInfo;
	}
}
