/*
 * Shows a store's products as a paged list or grid, with seven category tabs, a search box, a cart
 * total bar and an attendance count in the list header. A tab click calls BtnUI to reset the tabs
 * and the page, then ListingUrl builds the URL for that tab and page, and Listing fetches it with
 * Volley and fills the shared list of row maps that every ListSort adapter reads. Stopping a
 * scroll at the end raises page and calls ListingUrl again with the stored category, so later
 * pages append to the list. Per-row quantities live in Allinfo.count_home by row position: getView
 * pads them, listing and cart replies reset them to 1, and onDestroyView clears them. EventBus
 * messages, registered for in onCreateView, refresh the rows or the totals, and a few short server
 * replies are read through WebGetTask, whose result the calling code waits for.
 */
package kr.valvivo.mart_108.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.act.SearchAct;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.dialog.Cart;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.CartVolley;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the scroll listener of both the ListView and the grid, so paging works in whichever of
 * the two is visible.
 */
public class home extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Search text. Search_Move reads it on a tap of the search icon and on the keyboard's search
     * action.
     */
    EditText et3;
    ImageView search;
    /**
     * Tab icons and labels, indexed 0 to 6 in the same order as the three id arrays in
     * onCreateView, so index i in each array belongs to the same tab.
     */
    private ImageView[] bt_img = new ImageView[7];
    private TextView[] bt_tv = new TextView[7];
    private ListView lv;
    private GridViewWithHeaderAndFooter gv;
    /**
     * Replaced on every list/grid switch. Listing, Cart and onMessageEvent notify whichever
     * instance is current.
     */
    private ListSort adapter;
    /**
     * Each of lv and gv gets its own header and footer, because one View can only have one parent.
     * So every header change is made on both copies or on the visible one.
     */
    private View header_home, footer;
    private View header_home2, footer2;
    /**
     * iv1, iv2 and record_count are rebound to the header of the visible view on each switch, so
     * later writes reach the header that is showing.
     */
    private ImageView iv1, iv2, cate;
    private RelativeLayout cart;
    private LinearLayout tell;
    private TextView won, sum;
    private TextView record_count;
    /**
     * Last count text from Listing. It is kept so that a list/grid switch can copy it into the
     * other header.
     */
    private String tmp_record_count;
    private BaseApp app;

    /**
     * Page number, starting at 1. BtnUI sets it back to 1 and onScrollStateChanged raises it, and
     * Listing treats page 1 as the page that replaces the list.
     */
    private int page = 1;
    /**
     * Starts true, so no scroll can ask for more pages before the first listing reply arrives.
     */
    private boolean isLastPage = true;
    /**
     * Set by onScroll on every scroll callback and read when scrolling stops.
     */
    private boolean atBottom = false;
    /**
     * Category argument of the last ListingUrl call: "" for all products, "식자재" for the seventh
     * tab, otherwise a category number.
     */
    private String tmpCateNum;
    /**
     * Row maps of the current category, one per product kept by Listing. The same object is handed
     * to every ListSort, so notifyDataSetChanged shows the changes.
     */
    public ArrayList<HashMap> list = new ArrayList<HashMap>();
    /**
     * Copied from MainActivity in onCreateView. The package checks in the click listener and in
     * BtnUI use it to pick icons and labels.
     */
    String Package_Name = "";
    LinearLayout base_cate;


    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so the event handler no longer runs
        // against a destroyed view.
        EventBus.getDefault().unregister(this);
        // Empties the quantity list so that the next view builds it from zero again in getView.
        Allinfo.count_home.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout that holds the tab bar, the search box, the bottom bar and both lv and gv.
        View view = inflater.inflate(R.layout.frag_home, container, false);

        // Registered before any request is queued, so an onMessageEvent post that comes after a
        // reply can reach this fragment.
        EventBus.getDefault().register(this);

        // Used by the attendance callbacks to call hideProgress.
        app = (BaseApp) getActivity().getApplication();
        search = (ImageView) view.findViewById(R.id.search);
        et3 = (EditText) view.findViewById(R.id.et3);

        // Read before the tab buttons are set up, because the icon choice below and in BtnUI
        // depends on it.
        Package_Name = MainActivity.Package_Name;

        sum = (TextView) view.findViewById(R.id.sum);
        won = (TextView) view.findViewById(R.id.won);
        cate = (ImageView) view.findViewById(R.id.cate);
        cart = (RelativeLayout) view.findViewById(R.id.cart);
        tell = (LinearLayout) view.findViewById(R.id.tell);

        // With service_type "T" the category, cart and total views are hidden, and ListSort gets
        // the same value to hide each row's cart box. mart_convert_fk 70 also hides the bottom bar
        // and the call button; any other value shows them, and the call button dials.
        if (Allinfo.service_type.equals("T")) {
            cate.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
            sum.setVisibility(View.GONE);
            LinearLayout bottom_bar = (LinearLayout) view.findViewById(R.id.bottom_bar);
            if (Allinfo.mart_convert_fk == 70) {
                bottom_bar.setVisibility(View.GONE);
                tell.setVisibility(View.GONE);
            } else {
                bottom_bar.setVisibility(View.VISIBLE);
                tell.setVisibility(View.VISIBLE);
                tell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Allinfo.business_num));
                        startActivity(intent);

                    }
                });
            }

        }

        base_cate = (LinearLayout) view.findViewById(R.id.base_cate);


        lv = (ListView) view.findViewById(R.id.lv);
        lv.setItemsCanFocus(true);   //버튼반응
        gv = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv);

        // Inflated with no parent, because addHeaderView attaches it to the list below.
        header_home = getActivity().getLayoutInflater().inflate(R.layout.header_home, null, false);
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false);

        // Requested here, but its reply also writes into header_home2. Volley delivers the reply
        // later on the main thread, after onCreateView has inflated header_home2 a few lines down.
        GetAttendance();
        header_home2 = getActivity().getLayoutInflater().inflate(R.layout.header_home, null, false);
        footer2 = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false);

        // Headers and footers are added before setAdapter, which older ListView versions require.
        lv.addHeaderView(header_home);
        lv.addFooterView(footer);
        gv.addHeaderView(header_home2);
        gv.addFooterView(footer2);

        // The first adapter uses the list row layout, matching lv being the view that gets an
        // adapter at start.
        adapter = new ListSort(getActivity(), R.layout.list_sort_a, list, Allinfo.service_type);
        lv.setAdapter(adapter);
        // Both views report to the same onScroll, so atBottom follows whichever one the user is
        // scrolling.
        lv.setOnScrollListener(this);
        gv.setOnScrollListener(this);


        // Three parallel arrays: btId[i], btImgId[i] and btTvId[i] belong to the same tab, and the
        // loop below relies on all three having seven entries.
        int[] btId = {R.id.bt1,
                R.id.bt2,
                R.id.bt3,
                R.id.bt4,
                R.id.bt5,
                R.id.bt6,
                R.id.bt7};

        int[] btImgId = {R.id.bt_img1,
                R.id.bt_img2,
                R.id.bt_img3,
                R.id.bt_img4,
                R.id.bt_img5,
                R.id.bt_img6,
                R.id.bt_img7};

        int[] btTvId = {R.id.bt_tv1,
                R.id.bt_tv2,
                R.id.bt_tv3,
                R.id.bt_tv4,
                R.id.bt_tv5,
                R.id.bt_tv6,
                R.id.bt_tv7};


        // Every tab shares the click listener, which switches on the view id.
        for (int i = 0; btId.length > i; i++) {
            RelativeLayout bt_btn = (RelativeLayout) view.findViewById(btId[i]);
            bt_btn.setOnClickListener(click);
            bt_img[i] = (ImageView) view.findViewById(btImgId[i]);
            bt_tv[i] = (TextView) view.findViewById(btTvId[i]);
        }
        // Gives this package a different normal icon for the sixth tab from the start. BtnUI later
        // repaints the tab icons on each tab click.
        if (Package_Name.equals("kr.valvivo.mart_108"))
            bt_img[5].setImageResource(R.mipmap.icon_cate6_nor_57_text);


        view.findViewById(R.id.cart).setOnClickListener(click);
        view.findViewById(R.id.cate).setOnClickListener(click);

        // The first bindings point at header_home, because lv is the view shown at start.
        record_count = (TextView) header_home.findViewById(R.id.record_count);
        iv1 = (ImageView) header_home.findViewById(R.id.iv1);
        iv2 = (ImageView) header_home.findViewById(R.id.iv2);
        iv1.setOnClickListener(click);
        iv2.setOnClickListener(click);

        CartVolley.CartTotal(getActivity());

        // Selects the second tab at start. This runs BtnUI and the first listing request with
        // category "42" through the click listener.
        view.findViewById(btId[1]).performClick();

        search.setOnClickListener(click);

        // The keyboard's search key does the same as the search icon. Other editor actions return
        // false and are left to the system.
        et3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search_Move();
                    return true;
                }
                return false;
            }
        });

        // Waits for a WebGetTask reply before returning, then starts or stops the blinking of the
        // coupon title in MainActivity.
        Coupon_Event_Blink_Check();
        // Loads the category list into cate_list. Building the URL as base + "mart_fk/" + id +
        // "/merchant_fk/" + id matches the path style of the other endpoints.
        CateListing(Allinfo.leaflet_category + "mart_fk/" + Allinfo.mart_fk + "/merchant_fk/" + Allinfo.merchant_fk);

        return view;
    }

    /**
     * Every tab case calls BtnUI first, which sets page back to 1 and repaints every tab as
     * normal, and then marks its own tab and loads its category. If BtnUI ran after the marking,
     * the marking would be undone.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt1:
                    BtnUI();
                    bt_img[0].setImageResource(R.mipmap.icon_cate1_press);
                    bt_tv[0].setTextColor(getResources().getColor(R.color.font_red));
                    ListingUrl("");
                    break;
                case R.id.bt2:
                    BtnUI();
                    // Packages with their own icon sets swap in those icons for the pressed state.
                    // The label color is the same either way.
                    if (Package_Name.equals("kr.valvivo.mart_63")) {
                        bt_img[1].setImageResource(R.mipmap.icon_cate2_63_press);
                        bt_tv[1].setTextColor(getResources().getColor(R.color.font_red));
                    } else {
                        bt_img[1].setImageResource(R.mipmap.icon_cate2_press);
                        bt_tv[1].setTextColor(getResources().getColor(R.color.font_red));
                    }
                    ListingUrl("42");
                    break;
                case R.id.bt3:
                    BtnUI();
                    if (Package_Name.equals("kr.valvivo.mart_63")) {
                        bt_img[2].setImageResource(R.mipmap.icon_cate3_63_press);
                        bt_tv[2].setTextColor(getResources().getColor(R.color.font_red));
                    } else {
                        bt_img[2].setImageResource(R.mipmap.icon_cate3_press);
                        bt_tv[2].setTextColor(getResources().getColor(R.color.font_red));
                    }
                    ListingUrl("43");
                    break;
                case R.id.bt4:
                    BtnUI();
                    bt_img[3].setImageResource(R.mipmap.icon_cate4_press);
                    bt_tv[3].setTextColor(getResources().getColor(R.color.font_red));
                    ListingUrl("44");
                    break;
                case R.id.bt5:
                    BtnUI();
                    bt_img[4].setImageResource(R.mipmap.icon_cate5_press);
                    bt_tv[4].setTextColor(getResources().getColor(R.color.font_red));
                    ListingUrl("45");
                    break;
                case R.id.bt6:
                    BtnUI();
                    // The sixth tab first picks the pressed icon by package. The check below then
                    // runs after the if/else, so for that package its icon is the one that stays.
                    if (Package_Name.equals("kr.valvivo.mart_51")) {
                        bt_img[5].setImageResource(R.mipmap.icon_cate6_press_1);
                        bt_tv[5].setTextColor(getResources().getColor(R.color.font_red));
                    } else {
                        bt_img[5].setImageResource(R.mipmap.icon_cate6_press);
                        bt_tv[5].setTextColor(getResources().getColor(R.color.font_red));
                    }

                    if (Package_Name.equals("kr.valvivo.mart_57"))
                        bt_img[5].setImageResource(R.mipmap.icon_cate6_press_57_text);

                    ListingUrl("46");
                    break;
                case R.id.bt7:
                    BtnUI();
                    if (Package_Name.equals("kr.valvivo.mart_51")) {
                        bt_img[6].setImageResource(R.mipmap.icon_cate7_press_1);
                        bt_tv[6].setTextColor(getResources().getColor(R.color.font_red));
                    } else {
                        bt_img[6].setImageResource(R.mipmap.icon_cate7_press);
                        bt_tv[6].setTextColor(getResources().getColor(R.color.font_red));
                    }
                    // This tab passes a label instead of a number, and ListingUrl turns it into a
                    // server lookup for the category id.
                    ListingUrl("식자재");
                    break;
                // Cart and category taps are handled by MainActivity, so the fragment must be
                // attached to a MainActivity.
                case R.id.cart:
                    ((MainActivity) getActivity()).CartClick();
                    break;
                case R.id.cate:
                    ((MainActivity) getActivity()).Func_Pre_Order_list_Dialog();
                    break;
                case R.id.search:
                    Search_Move();
                    break;
                // Switches to the list view. A new adapter with the list row layout is made over
                // the same list, so no data is fetched again.
                case R.id.iv1:
                    gv.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);

                    adapter = new ListSort(getActivity(), R.layout.list_sort_a, list, Allinfo.service_type);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Rebinds the header fields to header_home, because until now they pointed at
                    // the grid's header.
                    iv1 = (ImageView) header_home.findViewById(R.id.iv1);
                    iv2 = (ImageView) header_home.findViewById(R.id.iv2);
                    record_count = (TextView) header_home.findViewById(R.id.record_count);
                    record_count.setText(tmp_record_count);
                    iv1.setImageResource(R.mipmap.btn_align_list_press);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_nor);

                    // Sets the listener again on the header_home grid button, which onCreateView
                    // already wired. The list button needs none while the list is showing.
                    iv2.setOnClickListener(click);
                    break;
                // Switches to the grid with a new adapter that uses the grid row layout over the
                // same list.
                case R.id.iv2:
                    lv.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);

                    adapter = new ListSort(getActivity(), R.layout.list_sort_b, list, Allinfo.service_type);

                    gv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Rebinds to the grid's own header copy. Its buttons get no listener in
                    // onCreateView, so the list button is wired here, and only after the grid has
                    // been shown once.
                    iv1 = (ImageView) header_home2.findViewById(R.id.iv1);
                    iv2 = (ImageView) header_home2.findViewById(R.id.iv2);
                    record_count = (TextView) header_home2.findViewById(R.id.record_count);
                    record_count.setText(tmp_record_count);
                    iv1.setImageResource(R.mipmap.btn_align_list_nor);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_press);

                    iv1.setOnClickListener(click);
                    break;
            }
        }
    };

    /**
     * Opens SearchAct with the keyword unless it is empty or only spaces. For example "  " becomes
     * "" once spaces are removed, and only a toast appears.
     */
    private void Search_Move() {
        // Only space characters are removed for this test. The keyword sent below keeps its spaces
        // as typed.
        if (et3.getText().toString().replace(" ", "").equals("")) {
            Toast.makeText(getActivity(), "상품명을 입력해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            Intent search = new Intent(getActivity(), SearchAct.class);
            search.putExtra("keyword", et3.getText().toString());
            startActivity(search);
        }
    }

    //paging scroll
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The next page is requested only when scrolling stops with
        // the end in view and the last page held a full 20 rows. The request reuses the category
        // of the last ListingUrl call, so tmpCateNum must already be set.
        if (scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage) {
            // Raised before ListingUrl, so the URL asks for the next page and Listing appends to
            // the list instead of replacing it.
            page++;
            ListingUrl(tmpCateNum);
        }
    }

    //paging scroll
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer. For 20 rows plus header and footer the
        // total is 22, so showing items 12 to 21 (first 12, visible 10) counts as the end. The > 0
        // test keeps an empty adapter from counting as the end.
        boolean loadMore = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
        if (loadMore) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }


    /**
     * Called at the start of each tab click. It resets the paging and the tab icons and labels,
     * and the caller then marks the chosen tab.
     */
    private void BtnUI() {
        // Back to page 1, so the next Listing reply replaces the rows of the previous category.
        page = 1;
        // Both views go back to the top, so the new category is not shown at the previous scroll
        // position.
        lv.setSelection(0);
        gv.setSelection(0);

        bt_img[0].setImageResource(R.mipmap.icon_cate1_nor);
        bt_img[1].setImageResource(R.mipmap.icon_cate2_nor);
        bt_img[2].setImageResource(R.mipmap.icon_cate3_nor);
        bt_img[3].setImageResource(R.mipmap.icon_cate4_nor);
        bt_img[4].setImageResource(R.mipmap.icon_cate5_nor);


        // Per-package tabs: one package changes the second and third tabs' icons and labels,
        // another changes the sixth and seventh, and a third turns the sixth tab into a single
        // full-size picture. Any other package gets the normal sixth and seventh icons.
        if (Package_Name.equals("kr.valvivo.mart_63")) {
            bt_img[1].setImageResource(R.mipmap.icon_cate2_63_nor);
            bt_img[2].setImageResource(R.mipmap.icon_cate3_63_nor);
            bt_tv[1].setText("생식");
            bt_tv[2].setText("제빵");

        } else if (Package_Name.equals("kr.valvivo.mart_51")) {
            bt_img[5].setImageResource(R.mipmap.icon_cate6_nor_1);
            bt_img[6].setImageResource(R.mipmap.icon_cate7_nor_1);
            bt_tv[5].setText("인기상품");
            bt_tv[6].setText("자체행사");
        } else if (Package_Name.equals("kr.valvivo.mart_57")) {
            // The label is hidden and the icon stretched to the full height with no padding. This
            // runs on every tab click.
            bt_tv[5].setHeight(0);
            bt_tv[5].setVisibility(View.GONE);
            bt_img[5].getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            bt_img[5].setPadding(0, 0, 0, 0);
            // The changed height was written straight into the existing params, so setting them
            // again is what makes the view lay out with it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bt_img[5].getLayoutParams();
            bt_img[5].setLayoutParams(lp);
            bt_img[5].setImageResource(R.mipmap.icon_cate6_nor_57_text);
            bt_img[5].setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            bt_img[5].setImageResource(R.mipmap.icon_cate6_nor);
            bt_img[6].setImageResource(R.mipmap.icon_cate7_nor);
        }
        // Resets every label color. The loop uses bt_img.length, which is valid because both
        // arrays have seven entries.
        for (int i = 0; bt_img.length > i; i++) {
            bt_tv[i].setTextColor(getResources().getColor(R.color.font_darkgray));
        }

    }

    /**
     * Turns a tab's category argument into a listing URL for the current page. For example "44" on
     * page 2 gives listing + "merchant_fk/" + merchant_fk + "/category/44/page/2", and "" gives
     * the same without the category part.
     */
    private void ListingUrl(String cate_num) {
        // Stored before the request, so scroll paging asks again for this category.
        tmpCateNum = cate_num;
        String url = "";
        if (cate_num.equals("")) {//전체 상품 카테코리번호빈공백
            url = Allinfo.listing + "merchant_fk/" + Allinfo.merchant_fk + "/page/" + page;
        } else if (cate_num.equals("식자재")) {
            String sikjajae_idx = "";
            try {
                // Blocks on the AsyncTask result to get the category id for the "식자재" tab. On any
                // failure sikjajae_idx stays empty, and the URL is built with an empty
                // leaflet_category segment.
                sikjajae_idx = new WebGetTask().execute(Allinfo.Url + "html/work_system/leaflet_sikjajae_idx_call.php?mart_fk="
                        + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get().trim();
            } catch (Exception e) {
            }
            // The "식자재" tab uses the leaflet_listing_111 base with the looked-up id as
            // leaflet_category, unlike the other tabs.
            url = Allinfo.leaflet_listing_111 + "merchant_fk/" + Allinfo.merchant_fk + "/leaflet_category/" + sikjajae_idx + "/page/" + page;
            Log.e("TEST", url);
        } else {//전체가 아닌 나머지 카테고리
            // Numbered tabs go to the plain listing endpoint, filtered by category.
            url = Allinfo.listing + "merchant_fk/" + Allinfo.merchant_fk + "/category/" + cate_num + "/page/" + page;
        }
        Listing(url);
    }

    /**
     * Fetches one page and turns the reply's result array into row maps in list. On code "000" it
     * also updates the record count header. Other codes, network errors and JSON errors leave the
     * list as it was.
     */
    private void Listing(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than "000" shows a toast and changes nothing in the
                            // list.
                            if (jsonObject.getString("code").equals("000")) {

                                // Only the first page replaces the list, and puts every stored
                                // quantity back to 1. Later pages append, so BtnUI must reset page
                                // to 1 before a category switch, or the old rows stay.
                                if (page == 1) {
                                    list.clear();
                                    Collections.fill(Allinfo.count_home, 1);
                                }

                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // A page of fewer than 20 rows is taken as the last page, so
                                // idle scrolling stops paging. A full page of exactly 20 leaves
                                // paging on, and the following request may come back empty.
                                if (jsonArray.length() < 20)
                                    isLastPage = true;
                                else
                                    isLastPage = false;

                                // Each JSON object becomes a HashMap of string values. A row is
                                // dropped when its status is "N" or its img is empty or contains
                                // "img_no.gif".
                                for (int i = 0; jsonArray.length() > i; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap map = new HashMap();
                                    boolean isData = true;
                                    for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        // && binds tighter than ||, so this reads as three
                                        // separate key and value tests joined by or.
                                        if (key.equals("status") && object.getString(key).toString().equals("N") || key.equals("img") && object.getString(key).toString().contains("img_no.gif") || key.equals("img") && object.getString(key).toString().equals("")) {
                                            isData = false;
                                            break;
                                        }
                                        // Keys read before a failing test are copied into a map
                                        // that is thrown away afterwards. The break only stops the
                                        // copying.
                                        map.put(key, object.getString(key));
                                    }
                                    // The 20-row test above counts the rows sent, not the rows
                                    // kept. So a page of 20 with 3 dropped shows 17 rows and still
                                    // allows another page.
                                    if (isData)
                                        list.add(map);
                                }
                                // The count shown comes from the server's record_count, not from
                                // the number of rows kept.
                                tmp_record_count = "상품 " + jsonObject.getString("record_count") + "개";
                                // record_count points at the header of the visible view, so only
                                // that header is updated. A later switch copies tmp_record_count.
                                record_count.setText(tmp_record_count);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.7", Toast.LENGTH_SHORT).show();
                            }
                            // Runs on the failure branch too, so the views redraw from the list in
                            // its current state.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.5", Toast.LENGTH_SHORT).show();
            }
        }) {
        };
        // Requests go through one shared Volley queue. The reply comes back on the main thread,
        // where the views may be changed.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Adds the row at pos to the cart with its quantity from count_home. pos is an index into
     * list, not a product id.
     */
    private void Cart(final int pos) {
        // Read now, not when the request is sent. list.get and count_home.get throw if pos is out
        // of range, and the detail dialog's call catches that.
        final HashMap row = list.get(pos);
        final int ea = Allinfo.count_home.get(pos);

        StringRequest request = new StringRequest(Request.Method.POST, Allinfo.set_cart_normal_leaflet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                // On success the row's quantity goes back to 1, and the adapter
                                // refresh shows it.
                                Allinfo.count_home.set(pos, 1);
                                CartVolley.CartTotal(getActivity());
                                Toast.makeText(getActivity(), "장바구니에 등록되었습니다.", Toast.LENGTH_SHORT).show();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.4", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.3", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields of the POST. Volley calls getParams when it builds the request body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("mart_fk", Allinfo.mart_fk);
                map.put("merchant_fk", Allinfo.merchant_fk);
                map.put("hp", Allinfo.hp);
                // The row and its quantity were read when Cart was called (count_home is filled in
                // getView before any row can be clicked), so a listing reply that refills list
                // before this request is sent does not change them.
                map.put("product_fk", "" + row.get("idx"));
                map.put("ea", "" + ea);
                // Leaflet rows are sent as type "L" and the others as "N", the same rule the
                // detail dialog uses for its section.
                if (row.get("leaflet_status").toString().equals("Y")) {
                    map.put("product_type", "L");
                } else {
                    map.put("product_type", "N");
                }
                return map;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Records attendance for this phone and store. Any reply that parses as JSON then leads to
     * GetAttendance showing the updated count.
     */
    private void Attendance() {
        StringRequest request = new StringRequest(Request.Method.GET,
                Allinfo.attendance + "mart_fk/" + Allinfo.mart_fk + "/hp/" + Allinfo.hp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getString("code").equals("000");
                            GetAttendance();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.0", Toast.LENGTH_SHORT).show();
                // Only the error path hides the progress indicator here. On success
                // GetAttendance's reply does it.
                app.hideProgress();
            }
        });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Fetches the attendance count and writes "[ N일 출석 ]" into both header copies, so the list and
     * the grid show the same text. For example cnt "5" gives "[ 5일 출석 ]".
     */
    private void GetAttendance() {
        StringRequest request = new StringRequest(Request.Method.GET,
                Allinfo.get_attendance + "mart_fk/" + Allinfo.mart_fk + "/merchant_fk/" + Allinfo.merchant_fk + "/hp/" + Allinfo.hp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                TextView attendance2 = (TextView) header_home.findViewById(R.id.attendance);
                                attendance2.setText("[ " + jsonObject.getString("cnt") + "일 출석 ]");

                                TextView attendance = (TextView) header_home2.findViewById(R.id.attendance);
                                attendance.setText("[ " + jsonObject.getString("cnt") + "일 출석 ]");
                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.1", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both the "000" and other codes, but not on a JSON error
                            // or a network error.
                            app.hideProgress();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.2", Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    //그리드, 리스트 Adapter
    public class ListSort extends ArrayAdapter {
        /**
         * Same object as the outer list, passed in by the constructor. The initial empty list is
         * replaced there.
         */
        private ArrayList<HashMap> list = new ArrayList<HashMap>();
        private Context con;
        private int resource;
        private int clickPos;
        private String type;
        private BaseApp app;

        /**
         * resource chooses the row layout (list or grid), and type is service_type, which decides
         * whether each row shows a cart box.
         */
        public ListSort(Context con, int resource, ArrayList<HashMap> list, String type) {
            super(con, resource, list);
            this.con = con;
            this.resource = resource;
            // The base ArrayAdapter also holds this list, so getCount follows the rows Listing
            // adds.
            this.list = list;
            this.type = type;
            app = BaseApp.getInstance();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a newly inflated view looks up its children and pads count_home. A reused view
            // takes its holder from the tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
                holder = new ViewHolder();

                holder.mImg = (ImageView) convertView.findViewById(R.id.img);
                holder.cart = (ImageView) convertView.findViewById(R.id.cart);
                holder.event = (TextView) convertView.findViewById(R.id.event);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
                holder.et1 = (TextView) convertView.findViewById(R.id.et1);
                holder.cart_box = (LinearLayout) convertView.findViewById(R.id.cart_box);

                // Pads Allinfo.count_home with a default quantity of 1 each time a new row view is
                // inflated: list.size()+1 entries, e.g. 21 for 20 rows. The list is cleared again in
                // onDestroyView.
                for (int i = 0; list.size() >= i; i++) {
                    Allinfo.count_home.add(1);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row view used again for a row of a later page pads count_home up to that row too.
            while (Allinfo.count_home.size() <= position) Allinfo.count_home.add(1);

            // Values are compared as strings, so a missing dc_rate becomes "null" and counts as a
            // discount. For example "15" shows "15%" on the sale badge.
            if (("" + list.get(position).get("dc_rate")).toString().equals("0")) {
                holder.event.setVisibility(View.GONE);
            } else {
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(list.get(position).get("dc_rate") + "%");
                holder.event.setBackgroundResource(R.mipmap.icon_sale);
            }
            // Leaflet rows always show the badge. Without a discount it is an empty leaflet_sale
            // picture; with one it keeps the "N%" text in red on leaflet_sale_back.
            if (("" + list.get(position).get("leaflet_status")).toString().equals("Y")) {
                holder.event.setGravity(Gravity.END | Gravity.BOTTOM);
                holder.event.setVisibility(View.VISIBLE);
                if (("" + list.get(position).get("dc_rate")).toString().equals("0")) {
                    holder.event.setText("");
                    holder.event.setBackgroundResource(R.drawable.leaflet_sale);
                } else {
                    holder.event.setTextColor(Color.parseColor("#e80000"));
                    holder.event.setBackgroundResource(R.drawable.leaflet_sale_back);
                }
            } else {
                holder.event.setGravity(Gravity.CENTER);
            }
            holder.tv1.setText("" + list.get(position).get("product_name"));

            // A dp_price of "0" makes the original price INVISIBLE, so it still takes its space.
            // Otherwise, for example "12000" becomes "12,000원" with a line through it.
            // Integer.parseInt throws on text that is not a whole number.
            if (("" + list.get(position).get("dp_price")).equals("0")) {
                holder.tv3.setVisibility(View.INVISIBLE);
            } else {
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv3.setText(String.format("%,d", Integer.parseInt("" + list.get(position).get("dp_price"))) + "원");
                holder.tv3.setPaintFlags(holder.tv3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Both branches show the formatted price, so a price of "0" shows as "0". The value
            // has no 원 suffix, unlike the original price above.
            if (("" + list.get(position).get("price")).equals("0")) {
                holder.tv4.setVisibility(View.VISIBLE);
                holder.tv4.setText(String.format("%,d", Integer.parseInt("" + list.get(position).get("price"))));
            } else {
                holder.tv4.setVisibility(View.VISIBLE);
                holder.tv4.setText(String.format("%,d", Integer.parseInt("" + list.get(position).get("price"))));
            }

            // A "position" of "0" shows no quantity. Otherwise the stored quantity for the row is
            // shown.
            if (("" + list.get(position).get("position")).equals("0")) {
                holder.et1.setText("");
            } else {
                try {
                    holder.et1.setText("" + Allinfo.count_home.get(position));
                } catch (Exception e) {
                }
            }

            // With type "T" the cart box is hidden and the cart icon gets no new listener.
            // Otherwise the icon adds this row with its stored quantity through Cart.
            if (type.equals("T")) {
                holder.cart_box.setVisibility(View.GONE);
            } else {
                holder.cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cart(position);
                    }
                });
            }
            // A final copy, so the click listener below can read this row's quantity text.
            final ViewHolder finalHolder = holder;
            // Tapping the quantity opens the Cart dialog with the text shown, this position and
            // "home" as the caller name.
            holder.et1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cart cart = new Cart();
                    Bundle su = new Bundle();
                    su.putString("className", "home");
                    su.putString("su", finalHolder.et1.getText().toString());
                    su.putInt("pos", position);
                    cart.setArguments(su);
                    cart.show(getActivity().getFragmentManager(), null);
                }
            });

            // The image, the name and both prices open the same detail dialog, with section "L"
            // for leaflet rows or "N" otherwise and the row's idx as the product id.
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String section;
                    if (list.get(position).get("leaflet_status").toString().equals("Y")) {
                        section = "L";
                    } else {
                        section = "N";
                    }
                    String idx = list.get(position).get("idx").toString();

                    Func_Product_Detail_Dialog(con, section, position, idx);
                }
            });

            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String section;
                    if (list.get(position).get("leaflet_status").toString().equals("Y")) {
                        section = "L";
                    } else {
                        section = "N";
                    }
                    String idx = list.get(position).get("idx").toString();

                    Func_Product_Detail_Dialog(con, section, position, idx);
                }
            });


            holder.tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String section;
                    if (list.get(position).get("leaflet_status").toString().equals("Y")) {
                        section = "L";
                    } else {
                        section = "N";
                    }
                    String idx = list.get(position).get("idx").toString();

                    Func_Product_Detail_Dialog(con, section, position, idx);
                }
            });


            holder.tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String section;
                    if (list.get(position).get("leaflet_status").toString().equals("Y")) {
                        section = "L";
                    } else {
                        section = "N";
                    }
                    String idx = list.get(position).get("idx").toString();

                    Func_Product_Detail_Dialog(con, section, position, idx);
                }
            });


            // Loaded through Universal Image Loader with the app's shared display options. A
            // missing img becomes the text "null".
            ImageLoader.getInstance().displayImage("" + list.get(position).get("img"), holder.mImg, app.getDisplayImageOptions());
            return convertView;
        }


        /**
         * Child views of one row, found once when the row is inflated and kept in the row's tag.
         */
        class ViewHolder {
            ImageView mImg, cart;
            TextView tv1, tv3, tv4, event;
            TextView et1;
            LinearLayout cart_box;
        }
    }


    /**
     * Fetches one URL off the main thread. Every caller here calls get() right after execute(), so
     * the calling code waits for the text.
     */
    public class WebGetTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // An IOException gives an empty result, so callers comparing it (for example to
                // "1") treat it as a non-match, and none puts an error text in a URL.
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "";
            }
        }

        /**
         * Empty, because the callers take the result from get() instead.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Returns the attendance endpoint's trimmed reply, or "" if the task fails or is interrupted.
     */
    public String GetAtten() {
        String attendance = "";
        try {
            attendance = new WebGetTask().execute(Allinfo.Url + "html/work_system/get_attendance.php?mart_fk="
                    + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk + "&hp=" + Allinfo.hp).get().trim();
        } catch (Exception e) {
        }
        return attendance;
    }


    /**
     * Plain GET with read and connect timeouts of 10 and 15 seconds. getInputStream throws
     * IOException for error statuses, which WebGetTask turns into "".
     */
    public String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        // Upper limit on the characters read from the reply. Longer replies are cut off.
        int len = 500;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            is = conn.getInputStream();
            // The stream is closed in finally whether reading succeeds or throws.
            String contentAsString = readIt(is, len);
            return contentAsString;

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    // Reads an InputStream and converts it to a String.
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        // Decodes the bytes as UTF-8 with one read call into a buffer of len characters.
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        // The String is built from the whole buffer, so unfilled slots stay as '\0'. The callers'
        // trim() removes them, since trim drops characters up to U+0020.
        char[] buffer = new char[len];
        // A single read, so only what that call returns, at most len characters, ends up in the
        // result.
        reader.read(buffer);
        return new String(buffer);
    }


    /**
     * Handles the posted MessageEvent with EventBus's default thread mode, which runs the handler
     * on the thread that posted.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // "home" redraws the rows, so quantities changed in count_home show. "home_total" copies
        // Allinfo.total_price into sum and Allinfo.record_count into won.
        if (event.message.equals("home")) {
            adapter.notifyDataSetChanged();
        } else if (event.message.equals("home_total")) {
            sum.setText(Allinfo.total_price);
            won.setText(Allinfo.record_count);
        }
    }


    /**
     * Asks the server whether the coupon event title should blink. A reply of "1" makes it yellow,
     * bold and blinking; anything else, including "" after a failure, makes it white and normal.
     * Returns the flag.
     */
    public boolean Coupon_Event_Blink_Check() {
        String tmp_CC = "";
        try {
            tmp_CC = new WebGetTask().execute(Allinfo.Url + "html/work_system/coupon_event_blink.php?hp="
                    + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk).get().trim();
        } catch (Exception e) {
        }
        // Defaults to false, so a failed fetch counts as "no event".
        boolean CpolON = false;
        try {
            if (tmp_CC.equals("1")) {
                CpolON = true;
            } else {
                CpolON = false;
            }
        } catch (Exception e) {
        }
        try {
            // Every MainActivity access is inside the try, so a detached fragment or a missing
            // title view is ignored without a crash.
            if (CpolON) {
                ((MainActivity)getActivity()).coupon_event_title.setTextColor(Color.YELLOW);
                ((MainActivity)getActivity()).coupon_event_title.setTypeface(null, Typeface.BOLD);
                // Fades from invisible to visible over one second. With REVERSE and INFINITE
                // repeat this gives a steady two-second blink.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(1000); // duration - one second
                // 20 ms delay before the first fade.
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the title fades back out
                anim.setRepeatCount(Animation.INFINITE); // Repeat animation indefinitely
                ((MainActivity)getActivity()).coupon_event_title.startAnimation(anim);
            } else {
                ((MainActivity)getActivity()).coupon_event_title.setTextColor(Color.WHITE);
                ((MainActivity)getActivity()).coupon_event_title.setTypeface(null, Typeface.NORMAL);
                ((MainActivity)getActivity()).coupon_event_title.clearAnimation();
            }
        } catch (Exception e) {
        }
        return CpolON;
    }

    /**
     * Category rows from CateListing. Every call appends, with no clear first.
     */
    private ArrayList<HashMap> cate_list = new ArrayList<HashMap>();
    /**
     * idx of the category named "업소용식자재", or "" until CateListing finds it.
     */
    String T식자재카테고리 = "";
    /**
     * Last idx seen while reading CateListing's rows.
     */
    String cate_idx = "";

    /**
     * Fetches the category list, stores each row in cate_list and records the idx of the "업소용식자재"
     * category. Only the "000" code is read; other codes and errors show a toast.
     */
    private void CateListing(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; jsonArray.length() > i; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap map = new HashMap();
                                    for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        map.put(key, object.getString(key));
                                        // cate_idx holds whatever idx was read last, so the match
                                        // below takes this row's idx only if "idx" comes before
                                        // "cate_name" in the key order. Otherwise it takes the
                                        // previous row's.
                                        if (key.equals("idx")) cate_idx = object.getString(key);
                                        if (key.equals("cate_name")) {
                                            if (object.getString(key).equals("업소용식자재"))
                                                T식자재카테고리 = cate_idx;
                                        }
                                    }
                                    // The whole row is stored, whether or not it matched.
                                    cate_list.add(map);
                                }
                            } else {
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }) {};
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Holds the dialog opened last. Its buttons dismiss through this field, so they close the
     * dialog opened most recently.
     */
    public AlertDialog Product_Detail_Dialog = null;

    /**
     * Shows the product page for this row in a WebView dialog. position is the list row
     * used for adding to the cart, while idx is the server product id in the URL.
     */
    public void Func_Product_Detail_Dialog(Context context, final String section, final int position, String idx) {
        // The dialog layout with the WebView and the cart and cancel buttons.
        LinearLayout linear = (LinearLayout) View.inflate(context, R.layout.pre_order_list, null);

        WebView myWebView = (WebView) linear.findViewById(R.id.webview);
        ImageButton cart_btn = (ImageButton) linear.findViewById(R.id.btn_ok);
        ImageButton cancel_btn = (ImageButton) linear.findViewById(R.id.btn_cancel);
        // Adds the row to the cart, then closes the dialog.
        cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from Cart, such as a stale position, is dropped, so the dialog
                // still closes.
                try {
                    Cart(position);
                } catch (Exception e) {
                }
                Product_Detail_Dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product_Detail_Dialog.dismiss();
            }
        });
        // JavaScript, DOM storage and pinch zoom are on, without the zoom buttons. The page is
        // shown zoomed out to fit in one column.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDisplayZoomControls(false);// 줌 컨트롤 보여주는 것 무효화
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setUseWideViewPort(true);//wide viewport 설정
        myWebView.getSettings().setDomStorageEnabled(true);
        // Software drawing for this WebView instead of the hardware layer.
        myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        myWebView.getSettings().setLoadWithOverviewMode(true); // setLoadWithOverViewMode 를 설정하여 웹 브라우저 영역안에 모든 컨텐츠를 보이게 설정
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 컨텐츠 사이즈 맞추기
        myWebView.getSettings().setJavaScriptEnabled(true);// 자바스크립트의 실행을 허용함

        // Product page URL with the phone, store ids, product idx and section "L" or "N" as query
        // parameters.
        String product_detail_url = Allinfo.Url + "html/work_system/product_detail/product_detail.php"
                + "?hp=" + Allinfo.hp
                + "&mart_fk=" + Allinfo.mart_fk
                + "&merchant_fk=" + Allinfo.merchant_fk
                + "&idx=" + idx
                + "&product_type=" + section;
        myWebView.loadUrl(product_detail_url);
        // With a WebViewClient set, links in the page open inside this WebView and not in an
        // outside browser.
        myWebView.setWebViewClient(new WebViewClientClass1());

        // Built on the context passed in, which from ListSort is the activity.
        Product_Detail_Dialog = new AlertDialog.Builder(context).create();
        Product_Detail_Dialog.setView(linear);
        Product_Detail_Dialog.setCancelable(true);
        // A transparent window background, so only the inflated layout's own drawing is seen.
        Product_Detail_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Product_Detail_Dialog.show();
    }

    /**
     * Adds nothing to WebViewClient. Using it only keeps navigation inside the dialog's WebView.
     */
    private class WebViewClientClass1 extends WebViewClient {
    }

}
