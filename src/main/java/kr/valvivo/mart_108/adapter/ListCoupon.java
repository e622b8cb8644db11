/*
 * Binds coupon maps to list rows using the view-holder pattern. Each map supplies name, min_price,
 * start_date, end_date, contents and use_yn. The row shows the name, a minimum-spend line, the
 * validity period, optional contents and one of two coupon images.
 */
package kr.valvivo.mart_108.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.valvivo.mart_108.R;

public class ListCoupon extends ArrayAdapter {

	private Context con;
	private int resource;
	/**
	 * The caller's list itself is stored here and also passed to ArrayAdapter, so both read the
	 * same data.
	 */
	private ArrayList<HashMap> list  = new ArrayList<HashMap>();

	public ListCoupon(Context con, int resource, ArrayList<HashMap> list) {
		super(con, resource,list);
		this.con = con;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. The holder saved in its tag
		// skips repeated findViewById calls.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.mImg = (ImageView)convertView.findViewById(R.id.img);
			holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView)convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView)convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView)convertView.findViewById(R.id.tv4);
			// A single line combined with the selected state lets long text scroll as a marquee,
			// if the layout sets that ellipsize mode.
			holder.tv1.setSingleLine(true);
			holder.tv1.setSelected(true);
			holder.tv4.setSingleLine(true);
			holder.tv4.setSelected(true);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv1.setText(""+list.get(position).get("name"));
		// min_price must be an integer string, or parseInt throws. For example, 15000 is formatted
		// as "15,000".
		holder.tv2.setText("상품 총 결제금액 "+ String.format("%,d",Integer.parseInt(""+list.get(position).get("min_price")))+"원 이상 결제시"); //cp상세 내용
		holder.tv3.setText("사용기간 : "+ list.get(position).get("start_date")+" ~ "+list.get(position).get("end_date")); //사용 기간
		// Contents show in #FCA5A5; a coupon without them clears the text a recycled row may hold.
		if(list.get(position).get("contents")!=null){
			holder.tv4.setText(""+list.get(position).get("contents"));
			holder.tv4.setTextColor(Color.parseColor("#FCA5A5"));
		}else{
			holder.tv4.setText("");
		}
		// Only a use_yn value of exactly "0" selects coupon_tmp2. Any other value, including a
		// missing key (which is read as "null"), selects coupon_tmp1.
		if((""+list.get(position).get("use_yn")).equals("0")){
			holder.mImg.setImageResource(R.mipmap.coupon_tmp2);
		}else{
			holder.mImg.setImageResource(R.mipmap.coupon_tmp1);
		}
		return convertView;
	}

	class ViewHolder{
		ImageView mImg;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}
}
