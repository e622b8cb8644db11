/*
 * Lets the user choose a representative mart from Allinfo.tmpArray. LayoutSet builds a
 * single-choice list of mart names, pre-selects the row whose idx equals Allinfo.merchant_fk, and
 * tracks the tapped row in pos. The ok button sends that row's idx to the representation endpoint.
 * On code "000" the choice is stored both in shared preferences and in Allinfo, a merchant_fk_stat
 * event goes out on the default EventBus, and the screen closes. The x button returns to the menu
 * screen instead.
 */
package kr.valvivo.mart_108.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MartsAct extends BaseAct {

	private ListView lv;
	/**
	 * Names in the same order as tmpArray, so list row i and tmpArray entry i describe the same
	 * mart.
	 */
	private String[] mart_list;
	private ListMart adapter;
	private RadioGroup rg;
	private RadioButton[] rb;
	/**
	 * Index into tmpArray of the checked row. It starts at 0, so pressing ok with no tap and no
	 * pre-selection match submits the first mart.
	 */
	private int pos;
	private String idx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			finish();
			return;
		}
		setContentView(R.layout.activity_marts);

		LayoutSet();

	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Cancelling starts a new menu screen, since MenuAct finishes itself when it opens
				// this one.
				case R.id.x:
					startActivity(new Intent(MartsAct.this, MenuAct.class));
					finish();
					break;
				case R.id.ok:
					// The idx is read at click time from the row in pos and sent as a string.
					Representation(""+Allinfo.tmpArray.get(pos).get("idx"));
					break;
				default:
					break;
			}
		}
	};

	private void LayoutSet() {
		View inc = findViewById(R.id.inc);
		TextView tv = (TextView) inc.findViewById(R.id.title);
		tv.setText("대표 마트 설정");
		ImageView left = (ImageView) inc.findViewById(R.id.back);
		ImageView right = (ImageView) inc.findViewById(R.id.close);
		TopMenuClickListener listener = new TopMenuClickListener(MartsAct.this);
		left.setOnClickListener(listener);
		right.setOnClickListener(listener);
		((Button)findViewById(R.id.x)).setOnClickListener(click);
		((Button)findViewById(R.id.ok)).setOnClickListener(click);
		lv = (ListView) findViewById(R.id.lv);
		mart_list = null;
		// Sized to tmpArray so the row index from the list can be used directly as an index into
		// tmpArray.
		mart_list = new String[Allinfo.tmpArray.size()];
		for (int i = 0; Allinfo.tmpArray.size() > i; i++) {
			mart_list[i] = ""+Allinfo.tmpArray.get(i).get("name");
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, mart_list);
		lv.setAdapter(aa);
		// Single-choice mode keeps exactly one row checked, matching the single pos value.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
									long arg3) {
				// Only records the row; nothing is sent to the server until ok is pressed.
				pos = arg2;
			}
		});
		// performItemClick checks the matching row and also calls the item listener above, which
		// sets pos. If several entries share the idx, the last one wins.
		for(int i = 0 ; Allinfo.tmpArray.size() > i; i++){
			if(Allinfo.merchant_fk.equals(""+Allinfo.tmpArray.get(i).get("idx"))){
				lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
			}
		}

	}

	/**
	 * Posts hp, the chosen idx and mart_fk. The progress indicator shown here is hidden on every
	 * outcome: success, a non-"000" code, a parse error and a network error.
	 */
	private void Representation(final String idx_tmp) {
		app.showProgress(MartsAct.this);
		StringRequest jsonobRequest = new StringRequest(Request.Method.POST,
				Allinfo.representation, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json_data = new JSONObject(response);
					// On success the preference values and the Allinfo fields are set from the
					// same tmpArray entry at pos, so later reads of either source agree. Each put
					// is committed on its own.
					if (json_data.getString("code").toString().equals("000")) {
						BaseAct.editor.putString("service_type", ""+ Allinfo.tmpArray.get(pos).get("service_type")).commit();
						BaseAct.editor.putString("merchant_fk", ""+ Allinfo.tmpArray.get(pos).get("idx")).commit();
						BaseAct.editor.putInt("mart_position", pos).commit();
						Allinfo.service_type = ""+Allinfo.tmpArray.get(pos).get("service_type");
						Allinfo.merchant_fk = ""+ Allinfo.tmpArray.get(pos).get("idx");
						// Posted before finish so subscribers learn that merchant_fk changed.
						EventBus.getDefault().post(new MessageEvent("merchant_fk_stat"));
						finish();
					} else {
						Toast.makeText(MartsAct.this, "등록에 실패했습니다 다시 시도해주세요.",
								Toast.LENGTH_SHORT).show();
					}
					app.hideProgress();
				} catch (JSONException e) {
					e.printStackTrace();
					app.hideProgress();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MartsAct.this, "서버 연결에 실패하였습니다.",
						Toast.LENGTH_SHORT).show();
				app.hideProgress();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("hp", Allinfo.hp);
				params.put("representation", idx_tmp);
				params.put("mart_fk", Allinfo.mart_fk);

				return params;
			}
		};
		VolleySingleton.getInstance(MartsAct.this).addToRequestQueue(
				jsonobRequest);
	}

	/**
	 * Renders each map's name on a RadioButton. The ViewHolder stored in the row's tag means
	 * findViewById runs only when a row is first inflated, not when it is reused.
	 */
	public class ListMart extends ArrayAdapter {

		private Context con;
		private int resource;
		private ArrayList<HashMap> list = new ArrayList<HashMap>();

		public ListMart(Context context, int resource,
						ArrayList<HashMap> objects) {
			super(context, resource, objects);
			this.con = context;
			this.resource = resource;
			this.list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resource, null);
				viewholder = new ViewHolder();
				viewholder.rb = (RadioButton) convertView.findViewById(R.id.rb);
				convertView.setTag(viewholder);
			} else
				viewholder = (ViewHolder) convertView.getTag();


			// Concatenation shows "null" for an entry without a name.
			viewholder.rb.setText(""+list.get(position).get("name"));


			return convertView;
		}

		class ViewHolder {
			RadioButton rb;
		}
	}
}
