/*
 * Adapter that shows one text per row, read from each row map under key; subclasses change key to
 * show another field with the same layout.
 */
package kr.valvivo.mart_108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.valvivo.mart_108.R;

/**
 * Leaflet category cells: the category name.
 */
public class ListAdCate extends ArrayAdapter {

	private Context con;
	private int resource;
	private ArrayList<HashMap> list  = new ArrayList<HashMap>();
	/**
	 * Protected so a subclass constructor can swap the map key after super runs, before any row is
	 * drawn.
	 */
	protected String key = "cate_name";

	public ListAdCate(Context con, int resource, ArrayList<HashMap> list) {
		super(con, resource,list);
		this.con = con;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the layout and looks up tv1 only for a new view; a recycled row reuses its
		// holder from the tag.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A missing key shows as "null", since concatenation turns the null value into text.
		holder.tv1.setText(""+list.get(position).get(key));
		return convertView;
	}

	class ViewHolder{
		TextView tv1;
	}
}
