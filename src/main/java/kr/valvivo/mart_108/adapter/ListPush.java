package kr.valvivo.mart_108.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Push inbox rows: title and date, as the board rows of ListEvent.
 */
public class ListPush extends ListEvent {

	public ListPush(Context con, int resource, ArrayList<HashMap> list) {
		// Rows need the same title and reg_date fields as the board.
		super(con, resource, list);
	}
}
