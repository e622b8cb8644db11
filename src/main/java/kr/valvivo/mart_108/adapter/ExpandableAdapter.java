/*
 * Adapts two parallel lists, group titles and per-group child rows, for an ExpandableListView.
 * Groups and children are read by index on every call, so the lists must stay aligned in length.
 * Rows are recycled through convertView. Each child row shows an image from its ChildDate via
 * Universal Image Loader and a line of text.
 */
package kr.valvivo.mart_108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.ChildDate;
import kr.valvivo.mart_108.data.GroupDate;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private ArrayList<GroupDate> groupDates;
	/**
	 * The outer list must have one entry per group. getChildrenCount and getChild index it by
	 * group position.
	 */
	private ArrayList<ArrayList<ChildDate>> childData;
	private LayoutInflater inflater;
	private BaseApp app;

	public ExpandableAdapter(Context context, ArrayList<GroupDate> groupDates, ArrayList<ArrayList<ChildDate>> childData) {
		super();
		this.groupDates = groupDates;
		this.childData = childData;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = BaseApp.getInstance();
	}

	@Override
	public GroupDate getGroup(int groupPosition) {
		return groupDates.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupDates.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions are used as ids, so an id moves with its position when the lists change.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// A recycled group view is reused as it is. Only its title text is replaced.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.expandable_group, null);
		}
		GroupDate group = groupDates.get(groupPosition);
		TextView textView = (TextView) convertView.findViewById(R.id.group);
		textView.setText(group.getTitle());
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public ChildDate getChild(int groupPosition, int childPosition) {
		// Both indices must be in range, or ArrayList throws IndexOutOfBoundsException.
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_child, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView textView = (TextView) convertView.findViewById(R.id.child);
		// The image request starts on every bind, so a recycled row gets the image for its new
		// position.
		ImageLoader.getInstance().displayImage(childData.get(groupPosition).get(childPosition).getImg(),img, app.getDisplayImageOptions());
		textView.setText(childData.get(groupPosition).get(childPosition).getStr());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public boolean isChildSelectable(int groupposition, int childposition) {
		// Children cannot be selected, so tapping one has no selection effect.
		return false;
	}
}
