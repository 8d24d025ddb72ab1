/*
 * Adapts continent and nation data to an expandable list. Groups come from contArr, whose
 * continent codes are shown as display names through a fixed internal table. Children are the
 * nation names stored in nationArr under each display name. Row views are reused through
 * convertView and are inflated only when none is given.
 */
package kr.co.renbedor.android.ytnworld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.renbedor.android.ytnworld.R;

/**
 * 전세계 동시간 뉴스 리스트 adapter
 * 
 */
public class NationListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<String> contArr = new ArrayList<String>();
	private HashMap<String, ArrayList<String>> nationArr = new HashMap<String, ArrayList<String>>();
	private HashMap<String, String> nationCodeArr = new HashMap<String, String>();
	/**
	 * Fixed table of seven continent codes to display names; its values are also the keys used to
	 * look up nationArr.
	 */
	private HashMap<String, String> contEngToKorArr = new HashMap<String, String>();

	/**
	 * 전세계 동시간 뉴스 리스트 adapter
	 * @param context
	 * @param contArr 대륙 리스트
	 * @param nationArr 대륙에 속한 국가 리스트
	 * @param nationCodeArr 각 국가의 국가 코드 리스트
	 */
	public NationListAdapter(Context context, ArrayList<String> contArr, HashMap<String, ArrayList<String>> nationArr, HashMap<String, String> nationCodeArr) {
		this.context = context;
		
		this.contArr = contArr;
		this.nationArr = nationArr;
		this.nationCodeArr = nationCodeArr;
		
		this.contEngToKorArr.put("CONT01", "아시아");
		this.contEngToKorArr.put("CONT02", "북미");
		this.contEngToKorArr.put("CONT03", "유럽");
		this.contEngToKorArr.put("CONT04", "오세아니아");
		this.contEngToKorArr.put("CONT05", "남미");
		this.contEngToKorArr.put("CONT06", "중동");
		this.contEngToKorArr.put("CONT07", "아프리카");
	}
	@Override
	public int getGroupCount() {
		return contArr.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// For a group, contArr.get(0) gives "CONT01", the table gives its display name, and
		// nationArr's list for that name gives the count, so every code in contArr must be in the
		// table and every display name must be a key in nationArr.
		return nationArr.get(contEngToKorArr.get(contArr.get(groupPosition))).size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		
		return contEngToKorArr.get(contArr.get(groupPosition));
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return nationArr.get(contEngToKorArr.get(contArr.get(groupPosition))).get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String contName = contEngToKorArr.get(contArr.get(groupPosition));
        View v = convertView;
   
        RelativeLayout layout = null;
        // A recycled view must come from cont_list, since the contList TextView is looked up in
        // it.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout)vi.inflate(R.layout.cont_list, null);
            v = layout;
        }
        
        TextView contList = (TextView)v.findViewById(R.id.contList);
        contList.setText(contName);		
		
		return v;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String nationName = nationArr.get(contEngToKorArr.get(contArr.get(groupPosition))).get(childPosition);
		View v = convertView;
		
		RelativeLayout layout = null;
		// A recycled view must come from nation_list, since the nationList TextView is looked up
		// in it.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout)vi.inflate(R.layout.nation_list, null);
			v = layout;
		}
		
		TextView nationList = (TextView)v.findViewById(R.id.nationList);
		nationList.setText(nationName);
		
		return v;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every nation row is selectable, so child click listeners receive every click.
		return true;
	}

}
