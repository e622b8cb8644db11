/*
 * Adapter that turns each order row map into four texts, mapping the one-letter status to a Korean
 * label and formatting the paid amount with thousands separators.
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
 * Order history rows: date, status, products and amount. The status codes read as in
 * OrderDetailAct; payment_price must parse as an int.
 */
public class ListOrder extends ArrayAdapter {

	private Context con;
	private int resource;
	private ArrayList<HashMap> list  = new ArrayList<HashMap>();

	public ListOrder(Context con, int resource, ArrayList<HashMap> list) {
		super(con, resource,list);
		this.con = con;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.products = (TextView)convertView.findViewById(R.id.products);
			holder.amount = (TextView)convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Read once into a string, so a missing status becomes "null" before the comparisons.
		String status = ""+list.get(position).get("status");
		holder.date.setText(""+list.get(position).get("reg_date"));
		// O, T and R have their own labels; any other value, "null" included, shows as 배송완료.
		holder.status.setText(status.equals("O") ? "주문접수" : status.equals("T") ? "주문처리중" : status.equals("R") ? "배송준비" : "배송완료");
		holder.products.setText(""+list.get(position).get("product_name"));
		// e.g. "12300" becomes "12,300원"; the value must be plain digits within int range, or
		// parseInt throws from getView.
		holder.amount.setText(String.format("%,d",Integer.parseInt(""+list.get(position).get("payment_price")))+"원");
		return convertView;
	}

	class ViewHolder{
		TextView date;
		TextView status;
		TextView products;
		TextView amount;
	}
}
