/*
 * Runs the app's main screen: it loads the member's stored branch and popup settings, then runs
 * several blocking server checks before it builds the tabs. The checks cover time sale, coupon
 * password, attendance, push blink and app update. A branch spinner filled from Allinfo.tmpArray
 * and a ViewPager whose page count MAX_PAGE depends on the service type and the time-sale flag sit
 * on top of these settings. The tab views, pager swipes and cart requests all keep the `check`
 * marker of the highlighted tab in step. Volley requests fetch merchant info, register the user
 * and list start popups, and a branch change or an EventBus message restarts the activity. Three
 * static dialogs show server pages in WebViews.
 */
package kr.valvivo.mart_108;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.act.CategoryAct;
import kr.valvivo.mart_108.act.MenuAct;
import kr.valvivo.mart_108.act.PushBoxAct;
import kr.valvivo.mart_108.act.SearchAct;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.fragment.cart;
import kr.valvivo.mart_108.fragment.event;
import kr.valvivo.mart_108.fragment.frag_ad;
import kr.valvivo.mart_108.fragment.home;
import kr.valvivo.mart_108.fragment.sale;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAct {

    private ViewPager viewPager;
    private Spinner mart_name;
    /**
     * Spinner index last chosen; the Representation response handler reads it later to take
     * service_type and idx from the same Allinfo.tmpArray entry.
     */
    private int pos;
    /**
     * merchant_fk as it was when this instance was created; onMessageEvent compares it with the
     * current value to decide whether to restart.
     */
    private String stat;
    /**
     * Branch names in Allinfo.tmpArray order, so a spinner position, a tmpArray index and the
     * stored mart_position all refer to the same branch.
     */
    private String[] mart_list;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private View v1, v2, v3, v4, v5;
    private LinearLayout tab1, tab2, tab3, tab4, tab5;
    /**
     * Set true only at the end of onCreate, once the tab views exist, so onResume calls OnPush
     * only after that point.
     */
    private boolean startCheck = false;
    /**
     * Pager page count, also the upper bound in getItem and onPageSelected; onCreate lowers it
     * from 5 to 4 or 3 depending on service type and the time-sale flag.
     */
    private int MAX_PAGE = 5;
    /**
     * Holds the fragment most recently built by the adapter; CartClick and the pre-order dialog
     * also replace it with a new cart.
     */
    private Fragment cur_fragment = new Fragment();
    /**
     * Same view as tv4, the fourth tab label, exposed so other code can change its text.
     */
    public TextView coupon_event_title;
    ImageButton push_btn;
    private onKeyBackPressedListener mOnKeyBackPressedListener;
    /**
     * Default SharedPreferences, assigned in onCreate before Noti_Clear and Badge_Clear run;
     * Badge_Clear and the popup buttons read and write it through this field.
     */
    public static SharedPreferences sharedPref;
    /**
     * "1" lets the server return start popups, "0" asks it to hold them back; the popup cancel
     * button sets "0" and a new day resets it to "1".
     */
    String pop_allow = "0";
    /**
     * Time the start popup was last cancelled, in Now_Date_Time's "yyyy-MM-dd HH:mm:ss" form; only
     * its first 10 characters are compared with today.
     */
    String pop_time = "2000-01-01 00:00:00";

    /**
     * One map per popup record from app_popup.php, every value stored as a string; cleared at the
     * start of each response.
     */
    private ArrayList<HashMap> list = new ArrayList<HashMap>();
    /**
     * The popup_* fields are reset by Popup_Listing and then overwritten record by record, so with
     * several records the last record that has a key wins; records "1" then "3" leave popup_option
     * at "3".
     */
    String popup_option = "0";
    String popup_part = "0";
    String popup_idx = "0";
    String popup_title = "";
    String popup_contents = "";
    String popup_file_name = "";
    String popup_reg_date = "";
    /**
     * Highlighted tab number (1 to 5), or 10 after CartClick; starts at 0 so the first selection
     * always applies, and MenuClick and selectFrag return early when the tab is already marked.
     */
    private int check;

    /**
     * Whoever registers through setOnKeyBackPressedListener takes over the back key completely.
     */
    public interface onKeyBackPressedListener {
        public void onBack();
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the back key never shows the exit dialog.
        if (mOnKeyBackPressedListener != null) {
            mOnKeyBackPressedListener.onBack();
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("종료")
                    .setMessage("종료 하시겠습니까?")
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            // Allinfo.NewClear runs first, then the task goes to the background,
                            // the activity finishes and the process is killed, so static state
                            // such as Allinfo starts fresh on the next launch.
                            Allinfo.NewClear();
                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton("아니오", null).show();
        }
    }

    /**
     * Passing null brings back the exit confirmation dialog.
     */
    public void setOnKeyBackPressedListener(onKeyBackPressedListener listener) {
        mOnKeyBackPressedListener = listener;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before super.onDestroy, so no events are delivered to a
        // destroyed activity. The dialogs are static, so those that were created are dismissed
        // here and the fields cleared, so they no longer hold this activity.
        EventBus.getDefault().unregister(this);

        try {
            if (Pre_Order_List_Dialog != null) Pre_Order_List_Dialog.dismiss();
            if (Start_Popup_Dialog != null) Start_Popup_Dialog.dismiss();
            if (Leaflet_View_Dialog != null) Leaflet_View_Dialog.dismiss();
        } catch (Exception e) {
        }
        Pre_Order_List_Dialog = Start_Popup_Dialog = Leaflet_View_Dialog = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // On each resume after onCreate has finished, re-applies Allinfo.redirect_page; exceptions
        // from OnPush, such as a null redirect_page, are swallowed here.
        if (startCheck == true) {
            try {
                OnPush();
            } catch (Exception e) {
            }
        }

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registration is needed for the @Subscribe onMessageEvent to receive posts; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        app.main_activity = MainActivity.this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // When nothing is stored, getString hands back the "" default and the popup starts out
        // allowed ("1").
        if (sharedPref.getString("pop_allow", "") != "") {
            pop_allow = sharedPref.getString("pop_allow", "");
        } else {
            pop_allow = "1";
        }

        // With no stored time, a fixed past time is used, so the day check below always sees a
        // different day.
        if (sharedPref.getString("pop_time", "") != "") {
            pop_time = sharedPref.getString("pop_time", "");
        } else {
            pop_time = "2000-01-01 00:00:00";
        }

        Noti_Clear();

        Badge_Clear();

        // These three checks block until their server replies; Time_Sale_Use must be known before
        // MAX_PAGE and the third tab's visibility are worked out below.
        try {
            Allinfo.Time_Sale_Use = Time_Sale_Use_Check();
        } catch (Exception e) {
        }

        try {
            Allinfo.Coupon_Passwd = Coupon_Passwd_Check();
        } catch (Exception e) {
        }

        try {
            Allinfo.Attendance_use = Atten_use();
        } catch (Exception e) {
        }


        // Compares the "yyyy-MM-dd" parts of the last cancel time and now; a cancel from an
        // earlier day is forgotten and popups are allowed again.
        if (!pop_time.substring(0, 10).equals(Now_Date_Time().substring(0, 10))) {
            // 날짜가 다르면
            pop_allow = "1";
            sharedPref.edit().putString("pop_allow", "1").commit();
        }

        // hp, merchant_fk 같은곳에 저장해 두기.
        if (pref.getBoolean("first", true)) {
            editor.putString("service_type", Allinfo.service_type).commit();
            editor.putString("merchant_fk", Allinfo.merchant_fk).commit();
            editor.putString("hp", Allinfo.hp).commit();
            editor.putBoolean("first", false).commit();
        } else {
            Allinfo.service_type = pref.getString("service_type", Allinfo.service_type);
            Allinfo.merchant_fk = pref.getString("merchant_fk", Allinfo.merchant_fk);
            Allinfo.hp = pref.getString("hp", Allinfo.hp);
        }

        // 유저 이름
        Allinfo.user_name = pref.getString("user_name", "0");

        // 마트 리스트 스피너넣기.. merchant_fk
        stat = Allinfo.merchant_fk;

        mart_list = null;
        // Index i of mart_list matches index i of tmpArray; a missing name turns into the text
        // "null" through string concatenation.
        mart_list = new String[Allinfo.tmpArray.size()];
        for (int i = 0; Allinfo.tmpArray.size() > i; i++) {
            mart_list[i] = "" + Allinfo.tmpArray.get(i).get("name");
        }

        Log.e("TEST", "" + MAX_PAGE);
        // 페이지 수

        if (Allinfo.service_type.equals("T")) {
            // Page counts: service type "T" gives 4 pages (home, leaflet, sale, event) or 3
            // without time sale; other types give 5 (adding cart) or 4 without time sale.
            MAX_PAGE = 4;
            if(Allinfo.Time_Sale_Use == false){
                MAX_PAGE = 3;
            }

        } else {
            // 가격/타임세일 사용 안할경우 4페이지
            if(Allinfo.Time_Sale_Use == false){
                MAX_PAGE = 4;
            }
        }

        // 마트뷰 스피너 출력
        mart_name = (Spinner) findViewById(R.id.mart_name);

        // Header text is the mart name; the spinner lists the branches.
        TextView m_name_t = (TextView) findViewById(R.id.t);
        m_name_t.setText(Allinfo.mart_name);

        ArrayAdapter mart_name_adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mart_list);
        mart_name.setAdapter(mart_name_adapter);

        // The spinner also reports its initial and programmatic selections, as with setSelection
        // below, so the branch comparison inside decides whether anything happens.
        mart_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos = position;

                // Only a branch other than the current merchant_fk triggers Representation, which
                // restarts the activity on success, plus a fresh Merchant_info request.
                if (!Allinfo.merchant_fk.toString().equals("" + Allinfo.tmpArray.get(pos).get("idx"))) {
                    // 다른지점 클릭했을경우
                    Representation("" + Allinfo.tmpArray.get(pos).get("idx"));

                    Merchant_info();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // 프래그먼트 뷰페이저
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new adapter(getSupportFragmentManager()));
        // Turns a page index into the logical index used by MenuClick and Allinfo.now_frag.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int now_frag) {
                // Without time sale the sale page is missing, so pages from 2 up shift by one:
                // with MAX_PAGE 4, page 2 becomes 3 (event) and page 3 becomes 4 (cart), while
                // pages 0 and 1 stay.
                if (Allinfo.Time_Sale_Use == true) {
                    Allinfo.now_frag = now_frag;
                } else {
                    //타임세일 사용안할경우 3,4,5 로 인식 -> 3까지 없으며 4,5 로 인식
                    if (now_frag >= 2 && now_frag<=MAX_PAGE) {
                        now_frag = now_frag + 1;
                        Allinfo.now_frag = now_frag;
                    } else {
                        Allinfo.now_frag = now_frag;
                    }
                }

                MenuClick(now_frag);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Restores the saved branch position, default 0; the resulting onItemSelected finds the
        // branch unchanged unless merchant_fk and the saved position disagree.
        mart_name.setSelection(pref.getInt("mart_position", 0));

        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab4 = (LinearLayout) findViewById(R.id.tab4);
        tab5 = (LinearLayout) findViewById(R.id.tab5);

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);


        // Branch type 70 swaps the first two tabs; getItem swaps the home and leaflet fragments
        // the same way, so labels and pages stay matched.
        if (Allinfo.mart_convert_fk == 70) {
            tv1.setText("전단광고");
            tv2.setText("홈");
        }else{
            tv1.setText("홈");
            tv2.setText("전단광고");
        }

        // Hides the sale tab entirely; BtnUI hides v3 and tv3 again after each reset, because its
        // INVISIBLE step would otherwise give them space again.
        if (Allinfo.Time_Sale_Use == false) {
            v3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tab3.setVisibility(View.GONE);
        }

        coupon_event_title = (TextView) findViewById(R.id.tv4);

        // A redirect of "1", "2" or "3" opens the matching tab, and is then cleared so the OnPush
        // call at the end of onCreate does nothing more.
        if ((Allinfo.redirect_page != null && Allinfo.redirect_page.equals("1")) || (Allinfo.redirect_page != null && Allinfo.redirect_page.equals("2")) || (Allinfo.redirect_page != null && Allinfo.redirect_page.equals("3"))) {
            if (Allinfo.redirect_page.equals("2")) {
                selectFrag(tab2);
            } else if (Allinfo.redirect_page.equals("3")) {
                selectFrag(tab3);
            } else {
                selectFrag(tab1);
            }

            Allinfo.redirect_page = "";
        }

        // Service type "T" has no category tab.
        if (Allinfo.service_type.equals("T")) {
            tab5.setVisibility(View.GONE);
        }

        // 메뉴, 검색, 푸쉬 버튼
        ((ImageButton) findViewById(R.id.menu_btn)).setOnClickListener(click);
        ((ImageButton) findViewById(R.id.search_btn)).setOnClickListener(click);

        // push_btn must be assigned before Push_Blink_Check, which loads the bell images into it.
        push_btn = (ImageButton) findViewById(R.id.push_btn);
        try {
            // 푸시 버튼 번쩍임 확인
            Push_Blink_Check();
        } catch (Exception e) {
        }

        push_btn.setOnClickListener(click);

        // Both requests are asynchronous; merchant info fills Allinfo.merchant_info, and
        // setSignupInfo sends the member's details.
        Merchant_info();
        setSignupInfo();

        startCheck = true;

        try {
            OnPush();
        } catch (Exception e) {
        }

        // Blocks until the version check replies; "1" opens the update dialog.
        if (App_Update_Check()) {
            Func_App_Update_Dialog();
        }

        // Runs last, so the start popup appears on top of the finished screen.
        Popup_Listing();
    }

    /**
     * Resetting the popup fields first means a reply with no records, or a failed one, leaves
     * popup_option at "0" and no popup opens.
     */
    private void Popup_Listing() {
        popup_option = "0";
        popup_part = "0";
        popup_idx = "0";
        popup_title = "";
        popup_contents = "";
        popup_file_name = "";
        popup_reg_date = "";

        // The progress view is hidden on every path: success, a JSON error and a Volley error.
        app.showProgress(this);

        // The space and colons in pop_time must be URL-encoded: the space becomes "+" and each ":"
        // becomes "%3A"; if encoding fails, the raw value is sent.
        String pop_time = this.pop_time;
        try {
            pop_time = URLEncoder.encode(this.pop_time, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(Request.Method.GET, Allinfo.Url + "html/work_system/app_popup.php?mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk + "&pop_allow=" + pop_allow + "&pop_time=" + pop_time,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        list.clear();

                        try {
                            JSONObject object = new JSONObject(response);
                            // Only code "000" fills the list; any other code leaves the popup
                            // fields reset, so Popup_Process shows nothing.
                            if (object.getString("code").equals("000")) {// 통신 성공
                                JSONArray jArray = object.getJSONArray("result");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObjet = jArray.getJSONObject(i);
                                    HashMap hash = new HashMap();
                                    Iterator<String> keySet = jObjet.keys();

                                    while (keySet.hasNext()) {
                                        String key_Value = keySet.next();
                                        hash.put(key_Value, jObjet.getString(key_Value));

                                        if (key_Value.equals("popup_option"))
                                            popup_option = jObjet.getString(key_Value);

                                        if (key_Value.equals("popup_part"))
                                            popup_part = jObjet.getString(key_Value);

                                        if (key_Value.equals("popup_idx"))
                                            popup_idx = jObjet.getString(key_Value);

                                        if (key_Value.equals("title"))
                                            popup_title = jObjet.getString(key_Value);

                                        if (key_Value.equals("contents"))
                                            popup_contents = jObjet.getString(key_Value);

                                        if (key_Value.equals("reg_date"))
                                            popup_reg_date = jObjet.getString(key_Value);

                                        if (key_Value.equals("file_name"))
                                            popup_file_name = jObjet.getString(key_Value);

                                    }
                                    // Each record's map is stored with all of its keys, while the
                                    // popup_* fields keep only the named ones.
                                    list.add(hash);
                                }
                            }

                            app.hideProgress();

                            try {
                                // Runs after the progress view is hidden; a failure while building
                                // the dialog is ignored.
                                Popup_Process();
                            } catch (Exception e) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.hideProgress();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        app.hideProgress();
                    }
                });
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * The option "1", "2" or "3" is passed through as the part parameter of start_popup.php; any
     * other value, including the reset "0", opens nothing.
     */
    private void Popup_Process(){
        if (popup_option.equals("1")) {
            // 이미지 팝업 출력
            Func_Start_Popup_Dialog("1");
        } else if (popup_option.equals("2")) {
            // 이미지 팝업 출력
            Func_Start_Popup_Dialog("2");
        } else if (popup_option.equals("3")) {
            // 이미지 팝업 출력
            Func_Start_Popup_Dialog("3");
        }
    }

    private void OnPush(){
        // A null redirect_page makes this equals call throw; both callers wrap OnPush in try.
        if (!Allinfo.redirect_page.equals("")) {
            if ((Allinfo.redirect_page != null && Allinfo.redirect_page.equals("1")) || (Allinfo.redirect_page != null && Allinfo.redirect_page.equals("2")) || (Allinfo.redirect_page != null && Allinfo.redirect_page.equals("3"))) {
                if (Allinfo.redirect_page.equals("1")) {
                    selectFrag(tab1);
                    Allinfo.redirect_page = "";
                } else if (Allinfo.redirect_page.equals("2")) {
                    selectFrag(tab2);
                    // Besides switching to tab2, posts "ad_push" on EventBus for its subscribers;
                    // redirect_page is left as it is in this branch.
                    EventBus.getDefault().post(new MessageEvent("ad_push"));
                } else if (Allinfo.redirect_page.equals("3")) {
                    selectFrag(tab3);
                    Allinfo.redirect_page = "";
                }
            }
        }
    }

    /**
     * Delivered on the posting thread, EventBus's default mode. "no5" opens the cart, and
     * "merchant_fk_stat" restarts only when merchant_fk differs from the value saved at creation.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("no5")) {
            CartClick();
        } else if (event.message.equals("merchant_fk_stat")) {
            if (!stat.equals(Allinfo.merchant_fk.toString())) {
                // Finishing and starting a new instance makes onCreate recompute pages, tabs and
                // requests for the new branch.
                finish();
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i);
            }
        }
    }

    // UI 설정
    private void BtnUI() {
        // Clears every underline and bold label so the caller can mark exactly one tab.
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        v4.setVisibility(View.INVISIBLE);
        v5.setVisibility(View.INVISIBLE);

        tv1.setTypeface(null, Typeface.NORMAL);
        tv2.setTypeface(null, Typeface.NORMAL);
        tv3.setTypeface(null, Typeface.NORMAL);
        tv4.setTypeface(null, Typeface.NORMAL);
        tv5.setTypeface(null, Typeface.NORMAL);


        // Sale tab parts go back to GONE, since INVISIBLE would keep their space in the tab bar.
        if (Allinfo.Time_Sale_Use == false) {
            v3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
        }
    }

    /**
     * Handles swipes: the same highlighting as selectFrag but without moving the pager; `now` is
     * the logical index, so check becomes now+1.
     */
    private void MenuClick(int now) {
        switch (now) {
            case 0:
                if (check != 1) {
                    check = 1;
                    BtnUI();
                    v1.setVisibility(View.VISIBLE);
                    tv1.setTypeface(null, Typeface.BOLD);
                } else {
                    return;
                }
                break;
            case 1:
                if (check != 2) {
                    check = 2;
                    BtnUI();
                    v2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(null, Typeface.BOLD);
                } else {
                    return;
                }
                break;

            case 2:
                if (check != 3) {
                    check = 3;
                    BtnUI();
                    v3.setVisibility(View.VISIBLE);
                    tv3.setTypeface(null, Typeface.BOLD);
                } else {
                    return;
                }
                break;

            case 3:
                if (check != 4) {
                    check = 4;
                    BtnUI();
                    v4.setVisibility(View.VISIBLE);
                    tv4.setTypeface(null, Typeface.BOLD);
                } else {
                    return;
                }
                break;

            // The cart page has no tab of its own, so it only clears the highlight.
            case 4:
                if (check != 5) {
                    check = 5;
                    BtnUI();
                } else {
                    return;
                }
                break;
        }
    }

    // 탭 클릭이벤트
    public void selectFrag(View view) {

        // Maps each tab to a page and marks it; the onCreate and OnPush redirects call this with
        // the tab views directly.
        switch (view.getId()) {
            case R.id.tab1:
                if (check != 1) {
                    check = 1;
                    BtnUI();

                    v1.setVisibility(View.VISIBLE);
                    tv1.setTypeface(null, Typeface.BOLD);
                    viewPager.setCurrentItem(0);
                } else {
                    return;
                }
                break;

            case R.id.tab2:
                if (check != 2) {
                    check = 2;
                    BtnUI();

                    v2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(null, Typeface.BOLD);
                    viewPager.setCurrentItem(1);
                } else {
                    return;
                }
                break;

            case R.id.tab3:
                if (check != 3) {
                    check = 3;
                    BtnUI();

                    v3.setVisibility(View.VISIBLE);
                    tv3.setTypeface(null, Typeface.BOLD);
                    viewPager.setCurrentItem(2);
                } else {
                    return;
                }
                break;

            case R.id.tab4:
                if (check != 4) {
                    check = 4;
                    BtnUI();


                    // Without time sale the sale page is missing, so the event tab's page is 2
                    // instead of 3.
                    if (Allinfo.Time_Sale_Use == true) {
                        v4.setVisibility(View.VISIBLE);
                        tv4.setTypeface(null, Typeface.BOLD);
                        viewPager.setCurrentItem(3);
                    } else {
                        v4.setVisibility(View.VISIBLE);
                        tv4.setTypeface(null, Typeface.BOLD);
                        viewPager.setCurrentItem(2);
                    }
                } else {
                    return;
                }

                break;

            case R.id.tab5:
                // The category tab opens CategoryAct and leaves check and the pager unchanged.
                startActivity(new Intent(this, CategoryAct.class));

                break;
        }
    }

    public void CartClick() {

        try {
            // 10 matches no tab, so the next tab selection always goes through, and BtnUI leaves
            // nothing highlighted.
            check = 10;
            BtnUI();
        } catch (Exception e) {
        }

        cur_fragment = new cart();
        // ViewPager clamps an index past the last page to the last page, so with 4 pages this
        // shows page 3.
        viewPager.setCurrentItem(4);
    }


    //프래그먼트
    private class adapter extends FragmentPagerAdapter {
        public adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to MAX_PAGE-1 yield no fragment.
            if (position < 0 || MAX_PAGE <= position) {
                return null;
            }

            if (Allinfo.Time_Sale_Use == false) {
                if(position>=2 && position < MAX_PAGE){
                    position++;
                }

                if(position > MAX_PAGE){
                    position = MAX_PAGE;
                }
            }

            // Cases are logical indexes 0 to 4: home or leaflet (swapped for type 70), sale, event
            // and cart.
            switch (position) {
                case 0:
                    if (Allinfo.mart_convert_fk == 70) {
                        cur_fragment = new frag_ad();
                    } else {
                        cur_fragment = new home();
                    }
                    break;

                case 1:
                    if (Allinfo.mart_convert_fk == 70) {
                        cur_fragment = new home();
                    } else {
                        cur_fragment = new frag_ad();
                    }
                    break;

                case 2:
                    cur_fragment = new sale();
                    break;

                case 3:
                    cur_fragment = new event();
                    break;

                case 4:
                    cur_fragment = new cart();
                    break;

            }

            return cur_fragment;
        }

        @Override
        public int getCount() {
            // The count comes from MAX_PAGE as fixed in onCreate, before this adapter was set.
            return MAX_PAGE;
        }

    }

    /**
     * One listener shared by the menu, search and push buttons, dispatched on the view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {

                case R.id.menu_btn:
                    startActivity(new Intent(MainActivity.this, MenuAct.class));
                    break;

                case R.id.search_btn:
                    // An empty keyword opens search with nothing filled in.
                    startActivity(new Intent(MainActivity.this, SearchAct.class).putExtra("keyword", ""));
                    break;

                case R.id.push_btn:
                    startActivity(new Intent(MainActivity.this, PushBoxAct.class));
                    break;
            }
        }
    };

    // 가맹점 정보 가져오기
    private void Merchant_info() {

        StringRequest s_request = new StringRequest(Request.Method.GET, Allinfo.get_merchant_info + Allinfo.merchant_fk,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("code").toString().equals("000")) {
                                // 통신 성공 시 가맹점 정보 저장
                                Allinfo.merchant_info.clear();
                                JSONObject j_data = object.getJSONObject("merchant_info");
                                Iterator<String> keys = j_data.keys();

                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Allinfo.merchant_info.put(key, j_data.getString(key));
                                }

                                Allinfo.business_num = Allinfo.merchant_info.get("tel") + "";
                            } else {
                                // 실패
                                Toast.makeText(MainActivity.this, "등록에 실패했습니다 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
        VolleySingleton.getInstance(this).addToRequestQueue(s_request);
    }


    // 대표 지점 변경
    private void Representation(final String idx) {
        app.showProgress(MainActivity.this);

        StringRequest s_request = new StringRequest(Request.Method.POST, Allinfo.representation,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object;
                        try {
                            object = new JSONObject(response);

                            if (object.getString("code").toString().equals("000")) {
                                // 통신 성공
                                editor.putString("service_type", "" + Allinfo.tmpArray.get(pos).get("service_type")).commit();
                                editor.putString("merchant_fk", "" + Allinfo.tmpArray.get(pos).get("idx")).commit();
                                editor.putInt("mart_position", pos).commit();

                                Allinfo.service_type = "" + Allinfo.tmpArray.get(pos).get("service_type");
                                Allinfo.merchant_fk = "" + Allinfo.tmpArray.get(pos).get("idx");

                                // 처음 메인으로 리스타트
                                finish();
                                Intent i = new Intent(MainActivity.this, MainActivity.class);
                                startActivity(i);

                            } else {
                                Toast.makeText(MainActivity.this, "등록에 실패했습니다 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                app.hideProgress();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.hideProgress();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        app.hideProgress();
                    }
                }
        ) {
            // Volley sends this map as the form body of the POST.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("hp", Allinfo.hp);
                param.put("representation", idx);
                param.put("mart_fk", Allinfo.mart_fk);

                return param;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(s_request);
    }

    /**
     * Sends the member's registration details, including the push setting, token, name, branch and
     * app package version; only a network failure shows a toast.
     */
    private void setSignupInfo() {
        StringRequest s_request = new StringRequest(Request.Method.POST, Allinfo.set_user_info,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object;

                        try {
                            object = new JSONObject(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Built when the request is sent, so pref values are read at that moment;
            // Allinfo.token is refreshed from pref as part of this.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();

                // The stored push flag, false by default, becomes "Y" or "N".
                String isPush = pref.getBoolean("push", false) ? "Y" : "N";
                String introducer_fk = pref.getString("introducer_fk", "0");
                pref.getString("merchant_fk", "0");

                Allinfo.token = pref.getString("token", "");

                param.put("hp", Allinfo.hp);
                param.put("push_alram", isPush);
                param.put("token", Allinfo.token);
                param.put("name", Allinfo.user_name);
                param.put("hp_serial", "android_id");
                param.put("phone_type", "A");
                param.put("representation", Allinfo.merchant_fk);
                // Filled by Package_Info, which the onCreate checks run before this request is
                // made.
                param.put("package_name", Package_Name);
                param.put("package_ver", Integer.toString(Package_Version_Code));

                param.put("introducer_fk", introducer_fk);
                param.put("mart_fk", Allinfo.mart_fk);

                return param;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(s_request);
    }

    // 버전 업데이트
    public static String Package_Name = "";
    AlertDialog App_Update_Dialog = null;
    int Package_Version_Code = 0;
    String Package_Version_Name = "0";
    int VersionCode = 0;

    public void Func_App_Update_Dialog() {
        LinearLayout Dialog_layout = (LinearLayout) View.inflate(this, R.layout.app_update, null);
        ImageButton BTN_OK = (ImageButton) Dialog_layout.findViewById(R.id.btn_ok);
        ImageButton BTN_CANCEL = (ImageButton) Dialog_layout.findViewById(R.id.btn_cancel);

        BTN_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + Package_Name));

                startActivity(intent);

                App_Update_Dialog.dismiss();
                // The store activity is started first, then the process ends so the outdated app
                // does not keep running.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }
        });

        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App_Update_Dialog.dismiss();
            }
        });

        App_Update_Dialog = new AlertDialog.Builder(this).create();
        App_Update_Dialog.setView(Dialog_layout);
        // Not cancelable: back and outside taps do nothing, so only the two buttons close it.
        App_Update_Dialog.setCancelable(false);
        App_Update_Dialog.show();
    }

    /**
     * Fills the package name, version code and version name fields from PackageManager for this
     * app.
     */
    public void Package_Info() {
        // 패키지명, 버전코드, 버전네임
        PackageInfo i = null;
        try {
            i = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package always exists, so this is ignored.
        }

        Package_Version_Code = i.versionCode;
        Package_Version_Name = i.versionName;
        Package_Name = i.packageName;
    }

    /**
     * An empty client still makes link navigation stay inside the WebView instead of opening an
     * external browser.
     */
    private class WebViewClientClass extends WebViewClient {
    }

    private class WebViewClientClass1 extends WebViewClient {
    }

    /**
     * Blocks on get() until the background download finishes; only a trimmed "1" means true.
     * readIt returns a 500-character buffer, so a "1" reply arrives as "1" plus 499 '\0'
     * characters, and trim removes them; error text or an exception gives false.
     */
    public boolean Time_Sale_Use_Check() {
        String response = "";
        boolean go = false;

        Package_Info();

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/app_version/time_sale_use_check.php?mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get();
            response = response.trim();
        } catch (Exception e) {
        }

        try {
            if (response.equals("1")) {
                go = true;
            } else {
                go = false;
            }
        } catch (Exception e) {
        }

        return go;
    }

    /**
     * Returns the trimmed reply text unchanged: "" if get() throws, or the fixed failure message
     * when the download fails.
     */
    public String Coupon_Passwd_Check() {
        String response = "";

        Package_Info();

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/app_version/coupon_passwd_check.php?mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get();
            response = response.trim();
        } catch (Exception e) {
        }


        return response;
    }

    /**
     * Sends this package's name and version code, read by Package_Info just before; a reply of "1"
     * means an update should be offered.
     */
    public boolean App_Update_Check() {

        String response = "";
        boolean go = false;

        Package_Info();

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/app_version/app_version.php?package_name=" + Package_Name + "&package_version_code=" + Package_Version_Code).get();
            response = response.trim();
        } catch (Exception e) {
        }

        try {
            if (response.equals("1")) {
                go = true;
            } else {
                go = false;
            }
        } catch (Exception e) {
        }

        return go;
    }

    // 이벤트/쿠폰 번쩍임 확인
    public boolean Coupon_Event_Blink_Check() {
        String response = "";
        boolean go = false;

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/work_system/coupon_event_blink.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get();
            response = response.trim();
        } catch (Exception e) {
        }

        try {
            if (response.equals("1")) {
                go = true;
            } else {
                go = false;
            }
        } catch (Exception e) {
        }

        return go;
    }

    // 푸시 번쩍임 확인
    public boolean Push_Blink_Check() {
        String response = "";
        boolean go = false;

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/work_system/push_blink.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get();
            response = response.trim();
        } catch (Exception e) {
        }

        try {
            if (response.equals("1")) {
                go = true;
            } else {
                go = false;
            }
        } catch (Exception e) {
        }

        try {
            if (go == true) {
                Glide.with(MainActivity.this).load(R.drawable.bell01).into(push_btn);

                // Created on the UI thread during onCreate, so the delayed swap also runs on the
                // UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.with(MainActivity.this).load(R.drawable.push_bell).into(push_btn);
                        } catch (Exception e) {
                        }
                    }
                }, 10000);
            } else {
                Glide.with(MainActivity.this).load(R.drawable.push_bell).into(push_btn);
            }

        } catch (Exception e) {
        }

        return go;
    }

    /**
     * Downloads the first URL in the background; callers block on get() rather than use
     * onPostExecute, and an IOException turns into a fixed message that never equals "1".
     */
    public class WebGetTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                String str = downloadUrl(urls[0]);
                return str;
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            return;

        }
    }

    /**
     * Allows 15 s to connect and 10 s to read, then returns up to 500 characters of the body; for
     * an error status, getInputStream throws IOException, which WebGetTask turns into its failure
     * text.
     */
    public String downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();
            is = conn.getInputStream();


            // Convert the InputStream into a string
            String contentAsString = readIt(is, 500);
            return contentAsString;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            // The stream is closed in finally, whether the read succeeds or throws.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Performs one read of at most len characters into a zero-filled buffer and builds the string
     * from the whole buffer, so shorter bodies end in '\0' padding that callers trim away, and
     * longer bodies are cut off.
     */
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);

        return new String(buffer);
    }

    /**
     * Static, so onDestroy can dismiss it and clear the reference.
     */
    public static AlertDialog Start_Popup_Dialog = null;

    /**
     * Shows the server's start popup page for the given part in a WebView. OK keeps popups
     * allowed; Cancel stores "0" and the current time, so the next Popup_Listing sends them until
     * a new day resets the flag in onCreate.
     */
    public void Func_Start_Popup_Dialog(final String pop_part) {
        LinearLayout Dialog_layout = (LinearLayout) View.inflate(this, R.layout.activity_start_popup, null);

        WebView webview = (WebView) Dialog_layout.findViewById(R.id.webview);
        LinearLayout LL_Back = (LinearLayout) Dialog_layout.findViewById(R.id.LL_Back);
        LL_Back.setBackgroundResource(R.drawable.start_pop_back);

        ImageButton BTN_OK = (ImageButton) Dialog_layout.findViewById(R.id.btn_ok);
        ImageButton BTN_CANCEL = (ImageButton) Dialog_layout.findViewById(R.id.btn_cancel);

        TextView M_M_N = (TextView) Dialog_layout.findViewById(R.id.mart_merchant_name);
        // The font is loaded from assets each time the dialog is built.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/h2hdrm.ttf");
        // Names the member's branch, the one the branch spinner is set from.
        M_M_N.setText("   " + Allinfo.mart_name + " " + mart_list[pref.getInt("mart_position", 0)]);
        M_M_N.setTypeface(tf);

        // Mart "80" gets a smaller title with extra top padding for its background.
        if (Allinfo.mart_fk.equals("80")) {
            M_M_N.setTextSize(15);
            M_M_N.setPadding(0, 55, 0, 0);
        }

        // The popup page needs JavaScript enabled to run its scripts in this WebView.
        webview.getSettings().setJavaScriptEnabled(true);
        try {
            // API level 11+ -
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Exception e) {
        }

        webview.loadUrl(Allinfo.Url + "html/work_system/start_popup.php?part=" + pop_part + "&hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk);

        webview.setWebViewClient(new WebViewClientClass1());

        BTN_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both the preference and the field are updated, so the next Popup_Listing in this
                // instance and later launches agree.
                sharedPref.edit().putString("pop_allow", "1").commit();
                pop_allow = "1";

                Start_Popup_Dialog.dismiss();
                Start_Popup_Dialog.dismiss();
            }
        });

        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sharedPref.edit().putString("pop_allow", "0").commit();
                pop_allow = "0";

                // Records when the popup was dismissed with Cancel; onCreate compares its day with
                // today.
                sharedPref.edit().putString("pop_time", Now_Date_Time()).commit();
                pop_time = Now_Date_Time();

                Start_Popup_Dialog.dismiss();
                Start_Popup_Dialog.dismiss();
            }
        });

        Start_Popup_Dialog = new AlertDialog.Builder(this).create();
        Start_Popup_Dialog.setView(Dialog_layout);
        // Back or an outside tap closes the dialog without changing pop_allow or pop_time.
        Start_Popup_Dialog.setCancelable(true);
        Start_Popup_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Start_Popup_Dialog.show();
    }

    /**
     * Static, so onDestroy can dismiss it and clear the reference.
     */
    public static AlertDialog Pre_Order_List_Dialog = null;

    /**
     * Shows the pre-order list page; OK runs the blocking cart request and, on "1", moves to the
     * cart page, starts MainActivity and clears the tab highlight; Cancel just closes the dialog.
     */
    public void Func_Pre_Order_list_Dialog() {
        LinearLayout Dialog_layout = (LinearLayout) View.inflate(this, R.layout.pre_order_list, null);

        WebView webview = (WebView) Dialog_layout.findViewById(R.id.webview);

        ImageButton BTN_OK = (ImageButton) Dialog_layout.findViewById(R.id.btn_ok);
        ImageButton BTN_CANCEL = (ImageButton) Dialog_layout.findViewById(R.id.btn_cancel);

        BTN_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean result = false;
                try {
                    // Any exception keeps result false, so nothing changes apart from closing the
                    // dialog.
                    result = pre_order_cart_process();
                } catch (Exception e) {
                }

                Pre_Order_List_Dialog.dismiss();

                if (result == true) {
                    cur_fragment = null;
                    cur_fragment = new cart(); // 장바구니
                    viewPager.setCurrentItem(4);

                    try {
                        // Started from the application context; an exception here is ignored and
                        // the highlight reset still runs.
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                    } catch (Exception e) {
                    }

                    try {
                        check = 10;
                        BtnUI();
                    } catch (Exception e) {
                    }
                }

                Pre_Order_List_Dialog.dismiss();
            }
        });

        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Pre_Order_List_Dialog.dismiss();
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(Allinfo.Url + "html/work_system/pre_order_list.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk);
        webview.setWebViewClient(new WebViewClientClass());

        Pre_Order_List_Dialog = new AlertDialog.Builder(this).create();
        Pre_Order_List_Dialog.setView(Dialog_layout);
        Pre_Order_List_Dialog.setCancelable(true);
        Pre_Order_List_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Pre_Order_List_Dialog.show();
    }

    /**
     * Static, so onDestroy can dismiss it and clear the reference.
     */
    public static AlertDialog Leaflet_View_Dialog = null;

    /**
     * Shows the leaflet page in a zoomable WebView: wide viewport with overview mode and pinch
     * zoom without on-screen controls, DOM storage on, and single-column layout.
     */
    public void Leaflet_View() {
        LinearLayout Dialog_layout = (LinearLayout) View.inflate(this, R.layout.leaflet_view, null);

        WebView webview = (WebView) Dialog_layout.findViewById(R.id.webview);

        ImageButton BTN_OK = (ImageButton) Dialog_layout.findViewById(R.id.btn_ok);

        BTN_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Leaflet_View_Dialog.dismiss();
                Leaflet_View_Dialog.dismiss();
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClientClass());
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        webview.loadUrl(Allinfo.Url + "html/work_system/leaflet_view.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk);

        Leaflet_View_Dialog = new AlertDialog.Builder(this).create();
        Leaflet_View_Dialog.setView(Dialog_layout);
        Leaflet_View_Dialog.setCancelable(true);
        Leaflet_View_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Leaflet_View_Dialog.show();
    }

    // 사전주문 상품 장바구니 담기
    public boolean pre_order_cart_process() {
        String response = "";
        boolean go = false;

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/work_system/pre_order_cart_process.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get();
            response = response.trim();
        } catch (Exception e) {
        }

        try {
            if (response.equals("1")) {
                go = true;
            } else {
                go = false;
            }
        } catch (Exception e) {
        }

        return go;
    }

    /**
     * Two formatters on the same Date give a 19-character "yyyy-MM-dd HH:mm:ss" text in the
     * default time zone; onCreate uses its first 10 characters as the day.
     */
    public static String Now_Date_Time() {
        String Get_Date = "";

        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

        Date now = new Date();
        Get_Date = yyyyMMdd.format(now) + " " + HHmmss.format(now);

        return Get_Date;
    }

    //// 출석 사용 유무
    public String Atten_use() {
        String response = "";

        try {
            response = new WebGetTask().execute(Allinfo.Url + "html/work_system/attendance_use.php?mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk + "&hp=" + Allinfo.hp).get();
            response = response.trim();
        } catch (Exception e) {
        }

        return response;
    }

    ////////////// 노티 삭제 ///////////////////
    public void Noti_Clear() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Integer.parseInt(Allinfo.mart_fk) + MP.NOTIFICATION_ID);
    }

    ///////////////////// 노티 배찌 ////////////////////////////
    public void Badge_Clear() {

        String App_push_count = MainActivity.sharedPref.getString("push_count", "");

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", getApplicationContext().getPackageName());
        intent.putExtra("badge_count_class_name", getApplicationContext().getPackageName() + ".StartActivity");
        intent.putExtra("badge_count", 0);

        sendBroadcast(intent);

        MainActivity.sharedPref.edit().putString("push_count", "0").commit();

    }
}
