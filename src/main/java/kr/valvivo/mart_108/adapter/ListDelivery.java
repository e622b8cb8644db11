package kr.valvivo.mart_108.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saved delivery addresses, one a row: the one-text rows of ListAdCate, showing send_address.
 */
public class ListDelivery extends ListAdCate {

	public ListDelivery(Context con, int resource, ArrayList<HashMap> list) {
		super(con, resource, list);
		// Setting this after super() is enough, since rows are drawn later.
		key = "send_address";
	}
}
