/*
 * Full-menu screen: LayoutSet wires the header, six navigation buttons, three share icons, the
 * barcode image and the push toggle to one click listener. onCreate collects the activities that
 * accept a plain-text ACTION_SEND. The share methods search that list for a matching app and send
 * it the store link through the same intent. The push toggle flips the "push" preference and then
 * posts the user's settings with setSignupInfo. Once the user_barcode preference is set, the
 * barcode image is loaded from a URL built from mart_fk and hp.
 */
package kr.valvivo.mart_108.act;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.dialog.GetUserBarcode;
import kr.valvivo.mart_108.util.DialogBuilder;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAct extends BaseAct {

	private ImageView push_btn, img,kakao_iv,face_iv,msg_iv;
	/**
	 * Filled once in onCreate; KakaoLink, FacebookLink and MsgLink only search it, so apps
	 * installed later are not seen until the screen is recreated.
	 */
	private List<ResolveInfo> activityList;
	/**
	 * One intent is reused by every share call, so the category, flags, component and text set by
	 * one share stay on it for the next.
	 */
	private Intent intent;
	private String description = "설명설명";
	/**
	 * Slogan plus store link built from Allinfo.package_name; onCreate puts the app name in front
	 * of it.
	 */
	private String url = " 스마트폰 터치! 하나면 주문에서 배달까지 한번에!! \n "+"https://play.google.com/store/apps/details?id="+Allinfo.package_name;
	/**
	 * Static reference to the most recently created menu screen, assigned in onCreate.
	 */
	public static Activity act;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets the registered flag so later visits load the barcode and a tap on img opens
	 * UserBarcodeAct. It then loads the image, with main_search as both the placeholder and the
	 * error image.
	 */
	public void Barcode_View(){
		BaseAct.editor.putBoolean("user_barcode", true).commit();
		// For example, mart_fk 7 and hp 0101234 give Allinfo.User +
		// "barcode_view/mart_fk/7/hp/0101234".
		String img_path = Allinfo.User+"barcode_view/mart_fk/"+Allinfo.mart_fk+"/hp/"+Allinfo.hp;
		VolleySingleton.getInstance(MenuAct.this).getImageLoader().get(img_path, ImageLoader.getImageListener(img, R.mipmap.main_search, R.mipmap.main_search));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			finish();
			return;
		}
		setContentView(R.layout.activity_menu);

		act = MenuAct.this;
		// Runs once per creation, so the app name appears once at the front of the shared text.
		url = getString(R.string.app_name) + url;

		LayoutSet();
		app.showProgress(MenuAct.this);
		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Content to share");
		// The EXTRA_TEXT here only shapes the query; the share methods overwrite it with url
		// before sending.
		activityList = this.getPackageManager().queryIntentActivities(intent, 0);

		app.hideProgress();

	}

	private void LayoutSet() {
		View inc = findViewById(R.id.inc);
		TextView tv = (TextView) inc.findViewById(R.id.title);
		tv.setText("전체메뉴");
		ImageView left = (ImageView) inc.findViewById(R.id.back);
		ImageView right = (ImageView) inc.findViewById(R.id.close);
		TopMenuClickListener listener = new TopMenuClickListener(MenuAct.this);
		left.setOnClickListener(listener);
		right.setOnClickListener(listener);

		img = (ImageView) findViewById(R.id.img);
		kakao_iv = (ImageView) findViewById(R.id.kakao_iv);
		face_iv = (ImageView) findViewById(R.id.face_iv);
		msg_iv = (ImageView) findViewById(R.id.msg_iv);

		kakao_iv.setOnClickListener(click);
		face_iv.setOnClickListener(click);
		msg_iv.setOnClickListener(click);

		// The barcode is fetched only after registration; until then img keeps its layout image.
		if(pref.getBoolean("user_barcode", false)){
			String img_path = Allinfo.User+"barcode_view/mart_fk/"+Allinfo.mart_fk+"/hp/"+Allinfo.hp;
			VolleySingleton.getInstance(MenuAct.this).getImageLoader().get(img_path, ImageLoader.getImageListener(img, R.mipmap.main_search, R.mipmap.main_search));
		}

		push_btn = (ImageView) findViewById(R.id.push_tog);
		// Only the off image is set here; when push is on, the layout's image is left as it is.
		if(!pref.getBoolean("push", false))
			push_btn.setImageResource(R.mipmap.btn_toggle_off);

		int[] resIds = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
				R.id.btn5,R.id.btn6 };
		img.setOnClickListener(click);
		push_btn.setOnClickListener(click);
		// Attaches the shared listener to btn1 through btn6, the targets handled in the switch
		// below.
		for (int i = 0; resIds.length > i; i++)
			((Button) findViewById(resIds[i])).setOnClickListener(click);

	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn1:
					startActivity(new Intent(MenuAct.this, OrderListAct.class));
					break;
				case R.id.btn2:
					startActivity(new Intent(MenuAct.this, MapsAct.class));
					break;
				case R.id.btn3:
					startActivity(new Intent(MenuAct.this, MartsAct.class));
					// Unlike the other targets, this closes the menu; MartsAct's x button starts a
					// new MenuAct to return.
					finish();
					break;
				case R.id.btn4:
					startActivity(new Intent(MenuAct.this, NoticeAct.class));
					break;
				case R.id.btn5:
					startActivity(new Intent(MenuAct.this, QuestionAct.class));
					break;
				case R.id.btn6:
					startActivity(new Intent(MenuAct.this, TermsAct.class));
					break;
				case R.id.kakao_iv:
					KakaoLink();
					break;
				case R.id.face_iv:
					FacebookLink();
					break;
				case R.id.msg_iv:
					MsgLink();
					break;
				case R.id.push_tog:
					// The preference is written before setSignupInfo runs, because getParams reads
					// "push" when the request is built.
					if (pref.getBoolean("push", false)) {
						push_btn.setImageResource(R.mipmap.btn_toggle_off);
						BaseAct.editor.putBoolean("push", false).commit();
					} else {
						push_btn.setImageResource(R.mipmap.btn_toggle_on);
						BaseAct.editor.putBoolean("push", true).commit();
					}
					setSignupInfo();
					break;
				case R.id.img:
					// Without a registered barcode, the GetUserBarcode dialog opens instead of the
					// barcode screen.
					if(pref.getBoolean("user_barcode", false))
						startActivity(new Intent(MenuAct.this, UserBarcodeAct.class));
					else {
						new GetUserBarcode().show(getFragmentManager(), null);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Targets the first activity whose class name contains "kakao.talk" and starts it in a new
	 * task with url as the text. A toast appears when no activity matches.
	 */
	private void KakaoLink() {

		boolean foundKakao = false;
		for (final ResolveInfo app : activityList) {
			if ((app.activityInfo.name).contains("kakao.talk")) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);
				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(intent);
				foundKakao = true;
				break;
			}
		}

		if (foundKakao == false) {

			Toast.makeText(MenuAct.this, "해당 앱을 설치후 실행해 주세요.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void FacebookLink() {
		boolean foundFacebook = false;
		for (final ResolveInfo app : activityList) {
			// Matches on either the package name or the class name containing "facebook", and
			// takes the first hit.
			if ((app.activityInfo.packageName).contains("facebook")
					|| (app.activityInfo.name).contains("facebook")) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);

				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(intent);
				foundFacebook = true;
				break;
			}
		}

		if (foundFacebook == false) {

			Toast.makeText(MenuAct.this,
					"해당 앱을 설치후 실행해 주세요.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same search for "mms"; when nothing matches it returns without any message.
	 */
	private void MsgLink() {

		for (final ResolveInfo app : activityList) {
			if ((app.activityInfo.packageName).contains("mms")
					|| (app.activityInfo.name).contains("mms")) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);

				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(intent);

				break;
			}
		}

	}


	/**
	 * A null positive listener means OK only dismisses the dialog.
	 */
	private void alert(String errorMsg) {
		new DialogBuilder(this).setTitle(R.string.app_name)
				.setMessage(errorMsg)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	/**
	 * Posts the user's profile and settings to set_user_info. The response is logged and parsed,
	 * but none of its fields are read; only network errors produce a toast.
	 */
	private void setSignupInfo() {

		StringRequest jsonobRequest = new StringRequest(Request.Method.POST,
				Allinfo.set_user_info, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("nah", response);
				try {
					JSONObject json_data = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MenuAct.this, "서버 연결에 실패하였습니다.",
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// push_alram is sent as Y when the preference is on and N otherwise.
				String push = BaseAct.pref.getBoolean("push",false) ? "Y": "N";
				String representation = BaseAct.pref.getString("merchant_fk","0");

				params.put("hp", Allinfo.hp);
				params.put("push_alram", push);
				params.put("token", Allinfo.token);
				params.put("name", Allinfo.user_name);
				// hp_serial is sent as the fixed text android_id, phone_type as A, and
				// representation comes from Allinfo.merchant_fk.
				params.put("hp_serial", "android_id");
				params.put("phone_type", "A");
				params.put("representation", Allinfo.merchant_fk);
				params.put("mart_fk", Allinfo.mart_fk);
				Log.d("nah",params.toString());
				return params;
			}
		};
		VolleySingleton.getInstance(MenuAct.this).addToRequestQueue(jsonobRequest);

	}
}
