/*
 * Binds product maps to rows showing an image, a discount badge, the name, a struck-through list
 * price, the price and a quantity field. The edit list keeps one string per position for the
 * quantity field. When type is "T" the cart box is hidden; otherwise a cart click checks the
 * quantity text.
 */
package kr.valvivo.mart_108.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.R;

public class ListSort extends ArrayAdapter {
	private Context con;
	private int resource;
	private ArrayList<HashMap> list = new ArrayList<HashMap>();
	private String type;
	/**
	 * Each index holds the quantity text shown in et1 for that position. Entries are only read
	 * here, so they stay "".
	 */
	private ArrayList<String> edit = new ArrayList<>();
	private int clickPos;
	private BaseApp app;

	public ListSort(Context con, int resource, ArrayList<HashMap> list, String type) {
		super(con, resource, list);
		this.con = con;
		this.resource = resource;
		this.list = list;
		this.type = type;
		app = BaseApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is final so the cart click listener can capture it and read that row's
		// current et1 text.
		final ViewHolder holder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.mImg = (ImageView)convertView.findViewById(R.id.img);
			holder.cart = (ImageView)convertView.findViewById(R.id.cart);
			holder.event = (TextView)convertView.findViewById(R.id.event);
			holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
			holder.tv3 = (TextView)convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView)convertView.findViewById(R.id.tv4);
			holder.et1 = (TextView)convertView.findViewById(R.id.et1);
			holder.cart_box = (LinearLayout)convertView.findViewById(R.id.cart_box);
			// One empty entry per list item is added each time a new row view is inflated, so edit
			// only grows.
			for(int j = 0 ; list.size()>j;j++){
				edit.add("");
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// edit must hold position + 1 entries for the lookup below, also when a row view is used
		// again for a row of a later page.
		while(edit.size() <= position) edit.add("");
		// A dc_rate of "0" hides the badge. For example, 15 shows "15%".
		if(("" + list.get(position).get("dc_rate")).toString().equals("0")){
			holder.event.setVisibility(View.GONE);
		}else {
			holder.event.setVisibility(View.VISIBLE);
			holder.event.setText(list.get(position).get("dc_rate") + "%");
		}
		holder.tv1.setText(""+list.get(position).get("product_name"));
		// INVISIBLE rather than GONE keeps the price's space in the layout. The strike-through
		// flag is OR-ed in and stays set on recycled views, but it only matters while the view is
		// visible.
		if((""+list.get(position).get("dp_price")).equals("0")){
			holder.tv3.setVisibility(View.INVISIBLE);
		}else{
			holder.tv3.setVisibility(View.VISIBLE);
			holder.tv3.setText(String.format("%,d",Integer.parseInt(""+list.get(position).get("dp_price")))+"원");
			holder.tv3.setPaintFlags(holder.tv3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// price must be an integer string. For example, 12000 becomes "12,000".
		holder.tv4.setText(String.format("%,d",Integer.parseInt(""+list.get(position).get("price"))));
		holder.et1.setText(""+edit.get(position));
		if(type.equals("T")){
			holder.cart_box.setVisibility(View.GONE);
		}else{
			// A new listener replaces the old one on each bind, so a recycled row never keeps the
			// previous position's handler.
			holder.cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Spaces are removed before the check, so " 0 " counts as zero, the same as
					// blank. Both branches only write to the log.
					if(holder.et1.getText().toString().replace(" ","").equals("") || holder.et1.getText().toString().replace(" ","").equals("0")){
						Log.d("nah","tttttt "+ holder.et1.getText().toString());
					}else{
						Log.d("nah","jjjjjjjjjj "+ holder.et1.getText().toString());
					}
				}
			});
		}
		holder.et1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The "" concatenation passes the string "null" when a map has no img value.
		ImageLoader.getInstance().displayImage(list.get(position).get("img")+"",holder.mImg,app.getDisplayImageOptions());
		return convertView;
	}

	class ViewHolder{
		ImageView mImg;
		ImageView cart;
		TextView event;
		TextView tv1;
		TextView tv3;
		TextView tv4;
		TextView et1;
		LinearLayout cart_box;
	}
}
