/*
 * Pins the geometry rules behind the inline player. parserJson reads sizes, limits, modes,
 * playlists and callbacks from JSON against a frame. qPlayerProperty turns positions, modes, zoom
 * and page scroll into the player's final coordinates.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player JSON's rules that the inline player's geometry rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJsonRulesTest {

	private static parserJson parse(String json) throws Exception {
		// The frame is 720 wide and 1280 high.
		parserJson parsed = new parserJson(720, 1280);
		parsed.setJson(new JSONObject(json));
		return parsed;
	}

	@Test
	public void fractionsScaleByTheFrameAndWholeNumbersArePixels() throws Exception {
		parserJson parsed = parse("{\"position\":{\"x\":\"0.5\",\"y\":\"0.25\",\"w\":\"1\",\"h\":\"1.0\"},"
				+ "\"limit\":{\"l\":\"0.1\",\"b\":\"1000\"},\"rarea\":{\"r\":\"0.5\"},"
				+ "\"pmode\":{\"x\":\"r\",\"y\":\"p\",\"w\":\"r\",\"h\":\"q\"},\"dmode\":\"move\",\"dtype\":\"sideways\","
				+ "\"revolumper\":\"150\",\"playlist\":[{\"src\":\"a\"},{\"controlurl\":\"c\"}],"
				+ "\"callback\":{\"k1\":\"javascript:one()\",\"k2\":\"javascript:two()\"}}");
		// x "0.5" times 720 gives 360, and y "0.25" times 1280 gives 320.
		assertEquals(360, parsed.x);
		assertEquals(320, parsed.y);
		assertEquals("\"1\" is one pixel", 1, parsed.w);
		assertEquals("\"1.0\" is the whole frame", 1280, parsed.h);
		// l "0.1" times 720 gives 72. b "1000" is taken as pixels. Missing sides become -1.
		assertEquals(new Rect(72, -1, -1, 1000), parsed.limitRect);
		assertEquals(new Rect(0, 0, 360, 0), parsed.returnArea);
		// "r" clears the flag and "p" sets it.
		assertFalse(parsed.XMODE);
		assertTrue(parsed.YMODE);
		assertFalse(parsed.WMODE);
		assertTrue("an unknown mode leaves the flag", parsed.HMODE);
		assertEquals(qPlayerProperty.DRAG_MODE.MOVE, parsed.drag_mode);
		// The unknown type "sideways" yields DOWN.
		assertEquals(qPlayerProperty.DRAG_TYPE.DOWN, parsed.drag_type);
		// 150 is held at 100.
		assertEquals(100, parsed.reVolumPer);
		// A playlist entry without a key gives "", which keeps both lists aligned by index.
		assertEquals(Arrays.asList("a", ""), parsed.srcUrl);
		assertEquals(Arrays.asList("", "c"), parsed.ctrlUrl);
		assertEquals("javascript:two()", parsed.m_scriptVal.get(parsed.m_scriptKey.indexOf("k2")));
	}

	@Test
	public void positionModesMeasureFromTheFarEdgesAndMissingSizesAreSixteenByNine() {
		qPlayerProperty property = new qPlayerProperty(1080, 1920);
		property.setPositionMode(true, true, true, true, true);
		// The width is missing, so it is derived as 16:9 from the 360 height, giving 640.
		property.setPlayerPosition(10, 20, 0, 360);
		assertEquals(640, property.getWidth());
		assertEquals(10, property.getPosX());

		property.setPositionMode(false, false, false, false, true);
		// With modes off, positions are measured from the far edges: 1080−20−640 gives 420, and
		// 1920−30−360 gives 1530.
		property.setPlayerPosition(20, 30, 640, 0);
		assertEquals(360, property.getHeight());
		assertEquals(1080 - 20 - 640, property.getPosX());
		assertEquals(1920 - 30 - 360, property.getPosY());

		property.setPositionMode_ZOOM(false, true, true, true, false);
		// The zoom height of 225 is 400×9/16. The expected X of 980 is 1080−100.
		property.setDragZoom(qPlayerProperty.DRAG_MODE.ZOOM, qPlayerProperty.DRAG_TYPE.UP, 100, 50, 400, 0);
		assertEquals(980, property.getPosX_ZOOM());
		assertEquals(225, property.getHeight_ZOOM());
	}

	@Test
	public void attachedPlayerScrollsWithThePageInsideItsLimits() {
		qPlayerProperty property = new qPlayerProperty(1080, 1920);
		// The missing height from width 1080 is 1080×9/16, which truncates to 607.
		property.setPlayerPosition(0, 0, 1080, 0);
		property.setAttach(true);
		property.setScrollPosY(300);
		property.setWebScrollPosY(100);
		// When attached, Y is the scroll position minus the web scroll: 300−100 gives 200.
		assertEquals(200, property.getPosY());
		property.setLimitPos_ATTACH(-1, 50, -1, 1000);
		// 300−400 gives −100, which is held at the top limit of 50. Later, 300+900 gives 1200, and
		// 1200+607 passes 1000, so Y becomes 393.
		property.setWebScrollPosY(400);
		assertEquals("held at the top limit", 50, property.getPosY());
		property.setWebScrollPosY(-900);
		assertEquals("held at the bottom limit", 1000 - 607, property.getPosY());

		property.setIsZoom(true);
		assertFalse("a zoomed player is no longer attached", property.isScrollAble());
		assertEquals("zoom", property.getPlayerStyle());
		property.setIsFull(true);
		assertEquals("full", property.getPlayerStyle());
	}
}
