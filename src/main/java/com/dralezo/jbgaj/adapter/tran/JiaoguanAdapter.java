/*
 * Feeds an animated expandable list from two parallel lists: groupList holds one JiaoGuan per
 * group, and childList holds, at the same index, that group's child JiaoGuan records. Group rows
 * show time and dispose text plus an arrow icon, and child rows show six text fields of a record.
 * Callers toggle a group's open flag with openArrow or closeArrow, and the next getGroupView for
 * that group picks the up or down arrow from the flag. Both lists start empty and are swapped
 * whole by the setters.
 */
package com.dralezo.jbgaj.adapter.tran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.tran.JiaoGuan;
import com.dralezo.jbgaj.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class JiaoguanAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<JiaoGuan> groupList;
	/**
	 * Indexed by group position, so it must have at least as many entries as groupList, or
	 * getChild and getRealChildrenCount go out of range.
	 */
	public List<List<JiaoGuan>> childList;

	public JiaoguanAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.groupList = new ArrayList<JiaoGuan>();
		this.childList = new ArrayList<List<JiaoGuan>>();
	}

	/**
	 * Replaces the list reference without copying it, so later changes the caller makes to that
	 * list show through here.
	 */
	public void setGroupList(List<JiaoGuan> groupList) {
		this.groupList = groupList;
	}

	public void setChildList(List<List<JiaoGuan>> childList) {
		this.childList = childList;
	}
	
	/**
	 * Only marks the group's JiaoGuan (1 = open); the arrow changes when the group view is next
	 * bound.
	 */
	public void openArrow(int groupPosition) {
		JiaoGuan jiaoGuan = groupList.get(groupPosition);
		jiaoGuan.setOpen(1);
	}

	public void closeArrow(int groupPosition) {
		JiaoGuan jiaoGuan = groupList.get(groupPosition);
		jiaoGuan.setOpen(0);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are bare positions, and hasStableIds below declares them stable.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child's index is used, so the first child of every group gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The count comes from the child list at the same index as the group.
		return childList.get(groupPosition).size();
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			// A child row's views are looked up once and kept in a ChildHolder tag; recycled rows
			// only get new text.
			convertView = mInflater.inflate(R.layout.item_jiaoguan, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.fine = (TextView) convertView.findViewById(R.id.fine);
			holder.dispose = (TextView) convertView.findViewById(R.id.dispose);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		JiaoGuan jg = childList.get(groupPosition).get(childPosition);
		holder.time.setText(jg.getTime());
		holder.addr.setText(jg.getAddr());
		holder.description.setText(jg.getDescription());
		holder.score.setText(jg.getScore());
		holder.fine.setText(jg.getFine());
		holder.dispose.setText(jg.getDispose());
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.item_jiaoguan_group, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.dispose = (TextView) convertView.findViewById(R.id.dispose);
			holder.arrow = (ImageView) convertView.findViewById(R.id.zhanshi);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		JiaoGuan jg = groupList.get(groupPosition);
		holder.time.setText(jg.getTime());
		holder.dispose.setText(jg.getDispose());
		// An open flag of 0 shows the down arrow and any other value shows the up arrow; for
		// example, after openArrow(2), group 2 has flag 1 and gets point_up.
		if (jg.getOpen() == 0) {
			holder.arrow.setImageResource(R.drawable.point_donw);
		} else {
			holder.arrow.setImageResource(R.drawable.point_up);
		}
		return convertView;
	}

	private class GroupHolder {
		private TextView time, dispose;
		private ImageView arrow;
	}

	private class ChildHolder {
		private TextView time, addr, description, score, fine, dispose;
	}
}
