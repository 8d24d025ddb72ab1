/*
 * Runs the gateway SAX handlers (HeaderParser, InitParser and GetNationParser) over literal XML
 * strings and checks what their getters expose, plus CommonUtil.stringJoin. Every document
 * contains the shared HEADER fragment, so each parser is also checked for the header values it
 * keeps.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The gateway parsers on XML text, read the way Requestor reads an answer. */
public class ParsersTest {

	/**
	 * Builds a new reader on each call, so one handler can be fed several documents in turn, as
	 * the init test does.
	 */
	static void parse(DefaultHandler handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace-aware, so elements reach the handler with localName set as well as qName.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The &amp; entity can make the parser deliver ResultMsg's text in several characters() calls;
	 * the header test expects them joined as "A & B".
	 */
	private static final String HEADER = "<HEADER><JobCode>1001</JobCode><ResultCode>0</ResultCode><ResultMsg>A &amp; B</ResultMsg></HEADER>";

	@Test
	public void headerParserKeepsHeaderValues() throws Exception {
		HeaderParser parser = new HeaderParser();
		parse(parser, "<RESPONSE>" + HEADER + "<Other>x</Other></RESPONSE>");
		XmlResponseHeaderVo header = parser.getHeader();
		assertEquals("1001", header.getJobCode());
		assertEquals("0", header.getResultCode());
		assertEquals("entity text joins its chunks", "A & B", header.getResultMsg());
		assertEquals(header, parser.getDataMap().get(HeaderParser.HEADER));
	}

	@Test
	public void initParserMapsAlertAndUrlsAndStartsAfreshEachDocument() throws Exception {
		InitParser parser = new InitParser();
		parse(parser, "<RESPONSE>" + HEADER + "<BODY><Market_ytn>m</Market_ytn><Alert_subject>S</Alert_subject>"
				+ "<Alert_content>a<b>bold</b>c</Alert_content></BODY></RESPONSE>");
		HashMap<String, String> first = parser.getUrlMap();
		assertEquals("m", first.get("Market_ytn"));
		assertEquals("S", first.get("Alert_subject"));
		// The text inside the untracked <b> child is appended to Alert_content: "a", "bold" and
		// "c" give "aboldc".
		assertEquals("untracked child text joins the tracked value", "aboldc", first.get("Alert_content"));
		assertEquals("0", first.get("ResultCode"));
		assertEquals("1001", parser.getHeader().getJobCode());

		// A second document without BODY: the parser must return a new map, and the first map
		// keeps its earlier values.
		parse(parser, "<RESPONSE>" + HEADER + "</RESPONSE>");
		assertNotSame(first, parser.getUrlMap());
		assertNull(parser.getUrlMap().get("Alert_subject"));
		assertEquals("S", first.get("Alert_subject"));
	}

	@Test
	public void nationParserListsRecordsFlatWithoutHeaderValues() throws Exception {
		GetNationParser parser = new GetNationParser();
		parse(parser, "<RESPONSE>" + HEADER + "<BODY>"
				+ "<NATION><N_Code>JP</N_Code><N_Name>일본</N_Name><C_Code>CONT01</C_Code></NATION>"
				+ "<NATION><N_Code>US</N_Code><N_Name>미국</N_Name><C_Code>CONT02</C_Code></NATION></BODY></RESPONSE>");
		// Records come flat, three strings per nation in document order: code, name, continent.
		assertEquals(Arrays.asList("JP", "일본", "CONT01", "US", "미국", "CONT02"), parser.getNationInfo());
		assertEquals("0", parser.getHeader().getResultCode());
	}

	@Test
	public void stringJoinPutsFirstArrayFirst() {
		// The first array's elements come before the second's.
		assertTrue(Arrays.equals(new String[] {"a", "b", "c"},
				CommonUtil.stringJoin(new String[] {"a"}, new String[] {"b", "c"})));
	}
}
