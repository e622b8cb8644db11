/*
 * Lists the user's orders under three period tabs, loading them page by page. LayoutSet starts the
 * first load with date_type "1". A tab tap resets page to 1 and reloads with date_type "1", "3" or
 * "6". Stopping a scroll at the end of the list asks for the next page. Replies fill a shared list
 * of string maps that the ListOrder adapter shows, and tapping a row opens a dialog with a WebView
 * of that order's contents page. page, date_type, isLastPage and atBottom are shared between the
 * scroll callbacks and the reply handler.
 */
package kr.valvivo.mart_108.act;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.adapter.ListOrder;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAct extends BaseAct implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * isLastPage starts true, so no scroll can request page 2 until a full first page has arrived.
     * atBottom is recomputed on every onScroll call.
     */
    private TextView tab1, tab2, tab3; private ListView lv; private int page = 1; private boolean isLastPage = true, atBottom = false; private View v1, v2, v3;
    /**
     * list is the adapter's backing list, changed only by the reply handler. check holds the
     * selected tab and starts at 0, so even the first tap on tab1 reloads.
     */
    private ArrayList<HashMap> list = new ArrayList<HashMap>(); private ListOrder adapter; private int check; private String date_type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) { finish(); return; }
        // LayoutSet has already queued the first request. The adapter is attached here, before
        // that reply can be delivered, because Volley posts replies to the main thread after
        // onCreate returns.
        setContentView(R.layout.activity_order_list); LayoutSet(); lv = (ListView) findViewById(R.id.lv);
        adapter = new ListOrder(this, R.layout.list_order_list, list); lv.setAdapter(adapter);
        lv.setOnItemClickListener(this); lv.setOnScrollListener(this);
    }

    private void LayoutSet() {
        View inc = findViewById(R.id.inc); TextView title = (TextView) inc.findViewById(R.id.title);
        title.setText("주문내역"); ImageView back = (ImageView) inc.findViewById(R.id.back), close = (ImageView) inc.findViewById(R.id.close);
        TopMenuClickListener listener = new TopMenuClickListener(this);
        back.setOnClickListener(listener); close.setOnClickListener(listener);
        tab1 = (TextView) findViewById(R.id.tab1); tab2 = (TextView) findViewById(R.id.tab2); tab3 = (TextView) findViewById(R.id.tab3);
        v1 = findViewById(R.id.view1); v2 = findViewById(R.id.view2); v3 = findViewById(R.id.view3);

        date_type = "1"; ListingOrder();
    }

    /**
     * A tap on a tab that is not already selected clears every highlight through BtnUI and marks
     * the chosen tab. It then reloads from page 1 with that tab's date_type. Tapping the tab that
     * is already selected does nothing.
     */
    public void SelectOrder(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                if (check == 1) return;
                check = 1; BtnUI(); v1.setVisibility(View.VISIBLE); tab1.setTypeface(null, Typeface.BOLD);
                page = 1; date_type = "1"; ListingOrder();
                break;
            case R.id.tab2:
                if (check == 2) return;
                check = 2; BtnUI(); v2.setVisibility(View.VISIBLE); tab2.setTypeface(null, Typeface.BOLD);
                page = 1; date_type = "3"; ListingOrder();
                break;
            case R.id.tab3:
                if (check == 3) return;
                check = 3; BtnUI(); v3.setVisibility(View.VISIBLE); tab3.setTypeface(null, Typeface.BOLD);
                page = 1; date_type = "6"; ListingOrder();
                break;
        }
    }

    /**
     * Hides all three underline views and sets all tab fonts to normal, so the caller can
     * highlight just one tab.
     */
    private void BtnUI() {
        v1.setVisibility(View.INVISIBLE); v2.setVisibility(View.INVISIBLE); v3.setVisibility(View.INVISIBLE);
        tab1.setTypeface(null, Typeface.NORMAL); tab2.setTypeface(null, Typeface.NORMAL); tab3.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's "idx" string from the reply map is used as the order index for the dialog URL.
        Func_Order_list_Dialog(list.get(position).get("idx").toString());
     }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stopping at the end (atBottom) loads the next page, until a short page (isLastPage).
        if (scrollState == SCROLL_STATE_IDLE) if (atBottom && !isLastPage) { page++; ListingOrder(); }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20 give 20 >=
        // 20, so the list is at the bottom. An empty list never counts as the bottom.
        atBottom = ((totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) ? true : false;
    }

    private void ListingOrder() {
        // The reply is read against the tab and page it asked for, not those of a later tap.
        final int asked = page; final String type = date_type;
        // Example path: order_listing + "merchant_fk/7/hp/<hp>/page/2/date_type/3" asks for the
        // second page of the tab whose date_type is "3".
        StringRequest sr = new StringRequest(Request.Method.GET,
                Allinfo.order_listing + "merchant_fk/" + Allinfo.merchant_fk + "/hp/" + Allinfo.hp + "/page/" + page + "/date_type/" + date_type,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").toString().equals("000")) {
                                // Page 1 replaces the list (tab change or first load); later pages
                                // append. A reply for a tab no longer selected is dropped.
                                if (!type.equals(date_type)) return;
                                if (asked == 1) list.clear(); JSONArray arr = obj.getJSONArray("result");
                                // A page shorter than 20 rows is taken as the last one.
                                isLastPage = (arr.length() < 20) ? true : false;
                                for (int i = 0; arr.length() > i; i++) {
                                    // obj is reused for each row, which is safe because the outer
                                    // reply object is no longer needed after the result array has
                                    // been read.
                                    obj = arr.getJSONObject(i); HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> it = obj.keys(); String key;
                                    while (it.hasNext()) {
                                        // Every value is stored in its string form, and these maps
                                        // are what ListOrder reads for each row.
                                        key = it.next(); map.put(key, obj.getString(key));
                                        Log.e("TEST", key +"/"+ obj.getString(key));
                                    }
                                    list.add(map);
                                }
                                // The adapter is refreshed once per reply, after all rows of the
                                // page have been added.
                                adapter.notifyDataSetChanged();
                            } else Toast.makeText(OrderListAct.this, "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) { e.printStackTrace(); }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(OrderListAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                Log.d("nah", e.toString());
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }


    /**
     * Keeps the most recently built dialog so that the close button's listener can dismiss it.
     * Each row tap replaces it with a new dialog.
     */
    public AlertDialog Order_List_Dialog = null;
    public void Func_Order_list_Dialog(String idx) {

        // A fresh layout is inflated for every dialog, so each one gets its own WebView.
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.order_contents, null);

// ---------------- 웹뷰 ---------------------------

        WebView webview = (WebView) layout.findViewById(R.id.webview);

// ---------------- 종료 버튼 ----------------------

        ImageButton btn_ok = (ImageButton) layout.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whichever dialog the field refers to when the button is pressed, which
                // is the one just shown.
                Order_List_Dialog.dismiss();
            }
        });

        // JavaScript is enabled because the contents page is loaded as served, scripts included.
        webview.getSettings().setJavaScriptEnabled(true);
        // The query carries hp, mart_fk, merchant_fk and the tapped row's order_idx.
        webview.loadUrl(Allinfo.Url + "html/work_system/order_contents.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk
                + "&order_idx=" + idx);
        // With a WebViewClient set, links followed inside the page load in this WebView rather
        // than in a separate browser. The subclass adds no behavior of its own.
        webview.setWebViewClient(new WebViewClientClass());

        AlertDialog.Builder builder = new AlertDialog.Builder(OrderListAct.this);
        Order_List_Dialog = builder.create();
        Order_List_Dialog.setView(layout);
        Order_List_Dialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        Order_List_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Order_List_Dialog.show();
    }

    private class WebViewClientClass extends WebViewClient {
    }

}
