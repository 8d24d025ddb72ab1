/*
 * Robolectric tests that run the gateway requests against the server StandIn starts before each
 * test, with its alert emptied. They check the parsed nation list, the init answer's map, a
 * non-zero result for an unknown job code, and the failure text when nothing listens. They also
 * check that HttpSimpleRequest's callback gets either the body or the failure.
 */
package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.renbedor.android.ytnworld.common.HttpSimpleRequest;
import kr.co.renbedor.android.ytnworld.xmlParser.GetNationParser;
import kr.co.renbedor.android.ytnworld.xmlParser.InitRequestor;
import kr.co.renbedor.android.ytnworld.xmlParser.Requestor;

/** The gateway requests against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	private final WorldApp app = (WorldApp) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// An empty subject and content, so init answers carry no Alert_subject key unless a test
		// sets one.
		StandIn.setAlert(StandIn.start(), "", "");
	}

	@Test
	public void nationListArrivesAsCodeNameContinentGroupedByContinent() {
		Requestor requestor = new Requestor();
		requestor.setUrl(app.getInfoURL(1002));
		GetNationParser parser = new GetNationParser();
		requestor.setHandler(parser);
		requestor.send();

		assertTrue(requestor.getExceptMsg(), requestor.isSuccess());
		assertEquals("1002", parser.getHeader().getJobCode());
		assertEquals("0", parser.getHeader().getResultCode());
		List<String> info = parser.getNationInfo();
		// The list is flat, three slots per nation (code, name, continent), so its size must be a
		// multiple of 3.
		assertEquals(0, info.size() % 3);
		assertEquals("JP", info.get(0));
		assertEquals("일본", info.get(1));
		String last = "CONT01";
		// Index 2 and every third index after it hold a continent. Each must not sort below the
		// one before it, starting from CONT01, and the last must be CONT07.
		for (int i = 2; i < info.size(); i += 3) {
			assertTrue("continents come in order", info.get(i).compareTo(last) >= 0);
			last = info.get(i);
		}
		assertEquals("CONT07", last);
	}

	@Test
	public void initRequestReadsTheAnswer() {
		InitRequestor requestor = new InitRequestor(app.getInfoURL(1001));
		requestor.send();
		assertTrue(requestor.isSuccess());
		assertEquals("0", requestor.getUrlMap().get("ResultCode"));
		assertEquals("market://details", requestor.getUrlMap().get("Market_ytn"));
		assertFalse("no alert set, no subject", requestor.getUrlMap().containsKey("Alert_subject"));
	}

	@Test
	public void unknownJobCodeIsANonZeroResult() {
		InitRequestor requestor = new InitRequestor(app.getInfoURL(1999));
		requestor.send();
		// The HTTP exchange succeeds; the failure shows only as ResultCode "1" and a ResultMsg
		// that names the job code.
		assertTrue(requestor.isSuccess());
		assertEquals("1", requestor.getUrlMap().get("ResultCode"));
		assertTrue(requestor.getUrlMap().get("ResultMsg").contains("1999"));
	}

	@Test
	public void nothingListeningFailsNamingTheUrl() throws Exception {
		StandIn.unreachable();
		String url = app.getInfoURL(1001);
		InitRequestor requestor = new InitRequestor(url);
		requestor.send();
		assertFalse(requestor.isSuccess());
		// The failure message ends with a space, a newline, "url : " and the requested URL.
		assertTrue(requestor.getExceptMsg().endsWith(" \nurl : " + url));
	}

	@Test
	public void simpleRequestAnswersTheBodyOrTheFailure() throws Exception {
		// A capacity of 2 holds one callback per request; add throws if a third arrives.
		final BlockingQueue<String> responses = new ArrayBlockingQueue<String>(2);
		HttpSimpleRequest request = new HttpSimpleRequest(app, new HttpSimpleRequest.OnConnectionListener() {
			@Override
			public void onResponse(String response) {
				responses.add(response);
			}
		});
		request.request(app.getInfoURL(1001));
		// poll waits up to ten seconds for the callback. On a timeout it returns null, and
		// startsWith then fails the test.
		String body = responses.poll(10, TimeUnit.SECONDS);
		assertTrue("lines joined into one", body.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESPONSE>"));

		StandIn.unreachable();
		request.request(app.getInfoURL(1001));
		// Once StandIn.unreachable has run, the same listener receives the exception's text
		// instead of a body.
		assertTrue(responses.poll(10, TimeUnit.SECONDS).startsWith("java.net.ConnectException"));
	}
}
