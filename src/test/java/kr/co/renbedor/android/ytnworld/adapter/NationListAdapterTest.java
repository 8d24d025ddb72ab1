/*
 * Builds a NationListAdapter from two continent codes and a map of nation lists keyed by continent
 * name. It checks the group and child counts and values, and the texts of inflated rows.
 */
package kr.co.renbedor.android.ytnworld.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.renbedor.android.ytnworld.R;

@RunWith(RobolectricTestRunner.class)
public class NationListAdapterTest {

	@Test
	public void continentCodesGroupNationsListedUnderTheirNames() {
		HashMap<String, ArrayList<String>> nations = new HashMap<String, ArrayList<String>>();
		nations.put("유럽", new ArrayList<String>(Arrays.asList("영국", "프랑스")));
		nations.put("아프리카", new ArrayList<String>(Arrays.asList("케냐")));
		// The test expects CONT03 to become group 유럽 and CONT07 to become group 아프리카, in list
		// order, with each name keying its nations. The last map is left empty.
		NationListAdapter adapter = new NationListAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<String>(Arrays.asList("CONT03", "CONT07")), nations, new HashMap<String, String>());

		assertEquals(2, adapter.getGroupCount());
		assertEquals("유럽", adapter.getGroup(0));
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("케냐", adapter.getChild(1, 0));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// With no view to reuse, the adapter inflates a new row, and the parent is passed for that
		// inflation.
		TextView group = (TextView) adapter.getGroupView(1, false, null, parent).findViewById(R.id.contList);
		assertEquals("아프리카", group.getText().toString());
		TextView child = (TextView) adapter.getChildView(0, 1, false, null, parent).findViewById(R.id.nationList);
		assertEquals("프랑스", child.getText().toString());
	}
}
