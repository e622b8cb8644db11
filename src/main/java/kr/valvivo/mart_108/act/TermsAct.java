/*
 * Shows three expandable terms sections filled from one Volley GET request. onCreate wires an
 * ExpandableAdapter to two empty lists. Listing then fetches the terms, adds one group and one
 * child per section, and notifies the adapter. The adapter holds the same list objects, so
 * appending to them here is enough for the view to update. The progress indicator is shown before
 * the request and hidden on every response or error path.
 */
package kr.valvivo.mart_108.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.adapter.ExpandableAdapter;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.data.ChildDate;
import kr.valvivo.mart_108.data.GroupDate;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAct extends BaseAct {
	private ExpandableListView mListView;
	/**
	 * Each group at index i has its children at mChildList index i. The adapter reads both lists
	 * by that shared index.
	 */
	private ArrayList<GroupDate> mGroupList = null;
	private ArrayList<ArrayList<ChildDate>> mChildList = null;
	private ExpandableAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandable_layout);
		setLayout();
		mGroupList = new ArrayList<GroupDate>();
		mChildList = new ArrayList<ArrayList<ChildDate>>();
		// The adapter keeps references to these lists rather than copies of them, so later
		// additions appear after notifyDataSetChanged.
		adapter = new ExpandableAdapter(this, mGroupList, mChildList);
		mListView.setAdapter(adapter);
		mListView.setGroupIndicator(null);
		Listing();
	}

	/**
	 * Fetches the terms for the current mart. The URL is the terms endpoint plus "mart_fk/" plus
	 * Allinfo.mart_fk. The response callbacks run on the main thread, which Volley uses for
	 * delivery, so touching views and the lists there is allowed.
	 */
	private void Listing() {
		app.showProgress(this);
		StringRequest request = new StringRequest(Request.Method.GET, Allinfo.get_mart_terms + "mart_fk/" + Allinfo.mart_fk, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject output = new JSONObject(response);
					// Only the code "000" counts as success. Any other code shows the failure
					// toast, and the lists stay as they were.
					if(output.getString("code").equals("000")){
						mGroupList.add(new GroupDate("서비스 이용약관"));
						mChildList.add(new ArrayList<ChildDate>());
						// The fixed indices 0, 1 and 2 assume the lists start empty, which holds
						// because Listing runs once, from onCreate. The literal "<br />" tags are
						// removed without being replaced by line breaks. Each child has an empty
						// image string because only text is shown here.
						mChildList.get(0).add(new ChildDate("",output.getString("mem_terms").replace("<br />","")));
						mGroupList.add(new GroupDate("개인정보 보호정책"));
						mChildList.add(new ArrayList<ChildDate>());
						mChildList.get(1).add(new ChildDate("",output.getString("private_terms").replace("<br />","")));
						mGroupList.add(new GroupDate("개인정보 제3자 제공동의"));
						mChildList.add(new ArrayList<ChildDate>());
						mChildList.get(2).add(new ChildDate("",output.getString("offer_terms").replace("<br />","")));
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(TermsAct.this, "서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
					}
					app.hideProgress();
					adapter.notifyDataSetChanged();
				}catch(JSONException e){
					e.printStackTrace();
					Toast.makeText(TermsAct.this, "서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
					app.hideProgress();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// A network or HTTP failure gets the same toast as a bad response code, and the
				// progress indicator is hidden.
				Toast.makeText(TermsAct.this, "서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
				app.hideProgress();
			}
		});
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}

	private void setLayout(){
		View inc = findViewById(R.id.inc);
		((TextView) inc.findViewById(R.id.title)).setText("이용약관");
		((ImageView)inc.findViewById(R.id.back)).setOnClickListener(new TopMenuClickListener(this));
		((ImageView)inc.findViewById(R.id.close)).setOnClickListener(new TopMenuClickListener(this));
		mListView = (ExpandableListView)findViewById(R.id.ex_lv);
	}
}
