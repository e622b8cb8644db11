/*
 * Shows a product search screen whose results load one page at a time from a POST request and can
 * be put into the cart row by row. A search stores its word in keyword and resets page to 1;
 * Listing sends the word and page, and its reply replaces the list on page 1 or appends to it on
 * later pages. onScroll and onScrollStateChanged ask for the next page while isLastPage is false.
 * The static Allinfo.count_Search holds one quantity per row, which ListSort shows and Cart sends,
 * and onDestroy clears it. Two WebView dialogs show the pre-order list and a product's details,
 * and both can add to the cart.
 */
package kr.valvivo.mart_108.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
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

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.R;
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
 * Handles item clicks and scroll events of its own list, so both listeners are this activity
 * itself.
 */
public class SearchAct extends BaseAct implements AdapterView.OnItemClickListener,OnScrollListener{

    /**
     * Built once in onCreate around the same list object that Listing fills, so
     * notifyDataSetChanged shows what Listing added.
     */
    private ListSort adapter;
    private BaseApp app;

    private RelativeLayout cart;

    private ImageView search,cate;
    private EditText et3;
    private TextView sum,won;
    private ListView lv;
    private LinearLayout tell;

    /**
     * Word of the search on screen; each page request must carry it, and replies whose word
     * differs from it are dropped.
     */
    String keyword;
    /**
     * 1-based page number placed in the Listing URL; it is reset on a new search and raised before
     * each further page.
     */
    private int page = 1;
    /**
     * Starts true so that scrolling loads nothing before the first reply sets it.
     */
    private boolean isLastPage = true;
    private boolean atBottom = false;
    /**
     * One map of server fields per row; it is shared by reference with the adapter.
     */
    private ArrayList<HashMap> list = new ArrayList<HashMap>();

    /**
     * One listener for the back, search, cart and category views, told apart by view id.
     */
    private OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.search:
                    if (et3.getText().toString().replace(" ","").equals("")){
                        Toast.makeText(SearchAct.this,"검색어를 입력해주세요.",Toast.LENGTH_SHORT).show();
                    }else {
                        // A new search starts again from the first page, so the response replaces
                        // the list instead of appending to it; keyword keeps the word for its next pages.
                        page = 1;
                        keyword = et3.getText().toString().replace(" ", "");
                        Listing(keyword);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et3.getWindowToken(), 0);
                    }
                    break;
                // finish only schedules the close, so this activity still gets the no5 event, but
                // onMessageEvent here ignores it.
                case R.id.cart:
                    finish();
                    EventBus.getDefault().post(new MessageEvent("no5"));
                    break;
                case R.id.cate:
                    Func_Pre_Order_list_Dialog();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering here pairs with register in onCreate. Clearing count_Search, which the
        // class reads as a static field, lets the next search screen start with no old quantities.
        EventBus.getDefault().unregister(this);
        Allinfo.count_Search.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);

        // The word passed in by the caller; an empty word leaves the box blank and runs no search.
        keyword = getIntent().getStringExtra("keyword");

        app = BaseApp.getInstance();

        search = (ImageView)findViewById(R.id.search);
        et3 = (EditText)findViewById(R.id.et3);
        sum = (TextView)findViewById(R.id.sum);
        won = (TextView)findViewById(R.id.won);
        cate = (ImageView)findViewById(R.id.cate);
        cart = (RelativeLayout)findViewById(R.id.cart);
        tell = (LinearLayout)findViewById(R.id.tell);
        // 서비스타입이 택배인 매장은 장바구니와 카테고리 없앤다.
        if (Allinfo.service_type.equals("T")){
            cate.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
            sum.setVisibility(View.GONE);

            tell.setVisibility(View.VISIBLE);
            tell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialer with the number filled in, leaving the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Allinfo.business_num));
                    startActivity(intent);
                }
            });
        }
        search.setOnClickListener(click);
        lv = (ListView)findViewById(R.id.lv);

        et3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key reuses the button's click path, so the empty check and
                // keyboard hiding apply to it too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    search.performClick();
                    return true;
                }
                return false;
            }
        });
        // The footer is added before setAdapter, which older ListView versions require. It also
        // counts in totalItemCount for onScroll.
        View footerView = getLayoutInflater().inflate(R.layout.footer, null, false);
        lv.addFooterView(footerView);

        // The service type is passed in once; ListSort uses it to hide each row's cart box when it
        // is T.
        adapter = new ListSort(this,R.layout.list_sort_a,list,Allinfo.service_type);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);

        ((RelativeLayout) findViewById(R.id.cart)).setOnClickListener(click);
        ((ImageView) findViewById(R.id.cate)).setOnClickListener(click);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(click);

        // Asks for the cart totals at start; the sum and won texts change only when a search_total
        // event arrives.
        CartVolley.CartTotal(SearchAct.this);

        // A word passed in is put in the box and searched through performClick, so it goes through
        // the same trimming of spaces as typed input.
        if (!keyword.equals("")){
            et3.setText(keyword);
            search.performClick();
        }
    }

    /**
     * Rows react through listeners set on their child views in getView, so this handler is left
     * empty.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
    /**
     * Blocking GET that returns the start of the reply body. It is only called from WebGetTask's
     * background thread.
     */
    public String downloadUrl(String storeUrl) throws IOException {
        InputStream is = null;
        try {
            URL url = new URL(storeUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 10 s read and 15 s connect limits bound how long pre_order_cart_process can wait
            // on get().
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // getInputStream throws IOException for HTTP error statuses, and WebGetTask turns that
            // into its fixed message.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            String contentAsString = readIt(is, 500);
            return contentAsString;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            // The finally block closes the stream on both success and failure; a null stream means
            // the connection failed before reading.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Decodes the stream as UTF-8 into a buffer of len chars.
     */
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        // A single read call takes what is available, up to len chars; it may return fewer than
        // are sent.
        reader.read(buffer);
        return new String(buffer);
    }
    /**
     * Builds and shows the pre-order dialog. The page is chosen by the user's phone and the mart
     * and merchant codes, and OK tries to move pre-ordered items into the cart.
     */
    public void Func_Pre_Order_list_Dialog(){
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.pre_order_list, null);
        WebView webview = (WebView)layout.findViewById(R.id.webview);
        ImageButton btn_ok = (ImageButton)layout.findViewById(R.id.btn_ok);
        ImageButton btn_cancel = (ImageButton)layout.findViewById(R.id.btn_cancel);

        // Any exception from the server call counts as nothing added, so the dialog only closes
        // and the screen stays.
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 사전 주문 상품을 장바구니에 담았으면 검색 화면을 닫고 장바구니로 이동
                boolean isPreCart =false;
                try {
                    // Runs synchronously: the handler waits until the background GET returns.
                    isPreCart = pre_order_cart_process();
                } catch (Exception e) {}
                Pre_Order_List_Dialog.dismiss();

                if (isPreCart){
                    finish();
                    EventBus.getDefault().post(new MessageEvent("no5"));
                }
                Pre_Order_List_Dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Pre_Order_List_Dialog.dismiss();
            }
        });
        // JavaScript is turned on so the pre-order page can run its scripts inside the dialog.
        webview.getSettings().setJavaScriptEnabled(true);

        String url = Allinfo.Url + "html/work_system/pre_order_list.php?hp="+ Allinfo.hp+ "&mart_fk="+ Allinfo.mart_fk+ "&merchant_fk="+ Allinfo.merchant_fk;
        webview.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClientClass());
        // The new dialog is stored in the field, and the OK and cancel listeners dismiss that
        // stored dialog.
        Pre_Order_List_Dialog = new AlertDialog.Builder(this).create();
        Pre_Order_List_Dialog.setView(layout);
        Pre_Order_List_Dialog.setCancelable(true);
        Pre_Order_List_Dialog.show();

    }
    /**
     * Asks the server to move pre-ordered items into the cart. It returns true only when the
     * trimmed reply is exactly "1".
     */
    public boolean pre_order_cart_process(){
        boolean result = false;

        AsyncTask myTask = null;
        String str ="";
        String htmlPageUrl = "";

        htmlPageUrl = Allinfo.Url+ "html/work_system/pre_order_cart_process.php?hp="+ Allinfo.hp+ "&mart_fk="+ Allinfo.mart_fk+ "&merchant_fk="+ Allinfo.merchant_fk;

        try   {
            // The GET runs on the AsyncTask's worker thread, because network calls are not allowed
            // on the main thread.
            myTask = new WebGetTask().execute(htmlPageUrl);

            // get() blocks the calling thread until doInBackground returns, so the result is ready
            // on the next line.
            str =  (String) myTask.get();
            str = str.trim();
        } catch (Exception e)  {
            str="";
        }

        try  {
            // Any other reply, including WebGetTask's error message or the empty string from a
            // failure, gives false.
            result = str.equals("1");
        } catch (Exception e)  {
            result = false;

        }

        return result;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The next page loads only once scrolling stops at the
        // bottom. page is incremented before Listing, so the request URL already carries the new
        // page number. The next page is of the search shown, not of what the box holds now.
        if (scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage){
            page++;
            Listing(keyword);
        }
    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row reaches the total row count, which includes the footer;
        // e.g. first=10, visible=12, total=22 gives 22 >= 22, so true. An empty adapter (total 0)
        // is never at the bottom.
        atBottom = totalItemCount>0 && firstVisibleItem+visibleItemCount >= totalItemCount;
    }
    /*
        상품 검색 리스트
        1.method 는 post
        2.form 은 search_key = name => 이거 고정 지금은 검색어가 상품이름이니까!!!
                 search_val = 이거는 검색어!!!
       */
    private void Listing(final String search){
        // 상품 리스트 json 가져오기
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, Allinfo.Search_listing+"merchant_fk/" +Allinfo.merchant_fk+ "/page/" + page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply for an earlier search is dropped, so it neither clears nor joins this one.
                if (!search.equals(keyword)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    // A code other than 000 shows the connection-failure toast and leaves the list
                    // unchanged.
                    String code = object.getString("code");

                    if (code.equals("000")){
                        // Page 1 replaces the whole list and sets the quantities back to 1; every later
                        // page appends to it.
                        if (page == 1){
                            list.clear();
                            Collections.fill(Allinfo.count_Search, 1);
                        }
                        // isLastPage is judged on the raw array length before filtering. A page of
                        // 20 with 3 items dropped adds 17 rows but still allows another page.
                        JSONArray array = object.getJSONArray("result");
                        // Pages are assumed to hold 20 items, so a shorter page means the server
                        // has no more, and scrolling asks for no further page.
                        if (array.length() < 20) {
                            isLastPage = true;
                        }else {
                            isLastPage = false;
                        }
                        for (int i=0; i< array.length(); i++){
                            JSONObject obj = array.getJSONObject(i);
                            HashMap map = new HashMap();
                            // Keys are copied as strings one by one. The first key that marks the
                            // item unsellable stops the copy and drops the whole item.
                            Iterator<String> iter = obj.keys();
                            boolean available = true;
                            while (iter.hasNext()){
                                String key = iter.next();
                                // An item is dropped if its status is N, or its img is empty or
                                // contains img_no.gif.
                                if (key.equals("status") && obj.getString(key).toString().equals("N") || key.equals("img") && obj.getString(key).toString().contains("img_no.gif") || key.equals("img") && obj.getString(key).toString().equals("")){
                                    available = false;
                                    break;
                                }
                                map.put(key,obj.getString(key));
                            }
                            if (available){
                                // Each row gets its quantity entry, so count_Search is never shorter than list.
                                list.add(map);
                                Allinfo.count_Search.add(1);
                            }
                        }

                        // Refreshes the rows before the empty check, so a search with no results
                        // clears the old rows and then shows its toast.
                        adapter.notifyDataSetChanged();
                        if (list.size() < 1){
                            Toast.makeText(SearchAct.this,"검색된 결과가 없습니다.",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SearchAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }

                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors only show a toast; page has already been raised, so the
                // next scroll asks for the page after it.
                Toast.makeText(SearchAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the POST form body. search_key is always name and search_val is the word
                // captured when this request was built.
                HashMap map = new HashMap();
                map.put("search_key","name");
                map.put("search_val",search);
                return map;
            }
        };
        // Queued on the app-wide Volley queue, so its reply runs later on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
    /*
    장바구니에 넣기
    1.method 는 post
    2.form 은 hp= 핸드폰번호
             mart_fk= 마트코드
             merchant_fk = 매장코드
             product_fk = 장바구니에 담을 상품 코드
             ea = 장바구니에 담을 상품 수량
             product_type = 행사상품(L) / 일반상품(N)
   */
    private void Cart(final int pos){
        // 장바구니에 상품 담기
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, Allinfo.set_cart_normal_leaflet, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                   // Logs the raw reply under the nah tag before it is parsed.
                   Log.d("nah",response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("code");
                    if (code.equals("000")){
                        // After success the row's quantity goes back to 1, and the cart totals are
                        // asked for again.
                        Allinfo.count_Search.set(pos,1);
                        CartVolley.CartTotal(SearchAct.this);
                        Toast.makeText(SearchAct.this,"장바구니에 등록되었습니다.",Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SearchAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SearchAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                Log.d("nah", volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap map = new HashMap();
                map.put("mart_fk", Allinfo.mart_fk);
                map.put("merchant_fk", Allinfo.merchant_fk);
                map.put("hp", Allinfo.hp.toString());
                // The product's idx and the row's current quantity are read when Volley builds the
                // body, not when Cart is called.
                map.put("product_fk", list.get(pos).get("idx")+"");
                map.put("ea", Allinfo.count_Search.get(pos)+"");

                // 행사상품 구별
                if (list.get(pos).get("leaflet_status").toString().equals("Y")){
                    // The product type is L for rows whose leaflet_status is Y and N for all
                    // others.
                    map.put("product_type", "L");
                }else {
                    map.put("product_type", "N");
                }
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Gets bus events on the posting thread. Search redraws the rows after a quantity change, and
     * search_total copies the totals.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("Search")) {
            adapter.notifyDataSetChanged();
        }else if (event.message.equals("search_total")){
            // sum receives Allinfo.total_price and won receives Allinfo.record_count; this class
            // does not set either value.
            sum.setText(Allinfo.total_price);
            won.setText(Allinfo.record_count);
        }
    }

    /**
     * Row adapter over the activity's list. Its click handlers call the activity's Cart and detail
     * dialog, and it reads the quantities from count_Search.
     */
    public class ListSort extends ArrayAdapter {
        private Context con;
        private int resource;
        /**
         * Replaced in the constructor by the list passed in, so it is the activity's list, not a
         * copy.
         */
        private ArrayList<HashMap> list = new ArrayList<HashMap>();
        private BaseApp app;
        private int clickPos;
        private String type;

        /**
         * type is the service type; T hides the cart box on every row.
         */
        public ListSort(Context con, int resource, ArrayList<HashMap> list,String type) {
            super(con, resource, list);
            this.con = con;
            this.resource = resource;
            this.list = list;
            this.type = type;

            app = BaseApp.getInstance();
        }
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row view is inflated only when there is no recycled view to reuse; otherwise
            // the holder is read from the tag.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(resource, null);
                holder = new ViewHolder();

                holder.mImg = (ImageView)v.findViewById(R.id.img);
                holder.cart = (ImageView)v.findViewById(R.id.cart);
                holder.event = (TextView)v.findViewById(R.id.event);
                holder.tv1 = (TextView)v.findViewById(R.id.tv1);
                holder.tv3 = (TextView)v.findViewById(R.id.tv3);
                holder.tv4 = (TextView)v.findViewById(R.id.tv4);
                holder.et1 = (TextView)v.findViewById(R.id.et1);
                holder.cart_box = (LinearLayout)v.findViewById(R.id.cart_box);
                // Each newly inflated row view appends list.size()+1 ones to count_Search, for
                // example 21 entries when the list holds 20 rows.
                for (int i = 0; list.size() >= i; i++) {
                    Allinfo.count_Search.add(1);
                }
                v.setTag(holder);
            }else {
                holder = (ViewHolder)v.getTag();
            }

            // 이벤트 정보 표시
            if ((list.get(position).get("dc_rate")+"").toString().equals("0")){
                // Every branch sets visibility and text both ways, because a recycled view keeps
                // whatever the last row set.
                holder.event.setVisibility(View.GONE);
            }else {
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(list.get(position).get("dc_rate") + "%");
                holder.event.setTextColor(Color.parseColor("#FFFF00"));
                holder.event.setBackgroundResource(R.mipmap.icon_sale);
            }
            // 전단 상품 represent icon
            if ((list.get(position).get("leaflet_status")+"").toString().equals("Y")){
                // Leaflet rows always show the badge at the bottom end. With dc_rate 0 it is a
                // bare leaflet image; otherwise the percent text is shown in red on the leaflet
                // background.
                holder.event.setGravity(Gravity.END | Gravity.BOTTOM);
                holder.event.setVisibility(View.VISIBLE);
                if ((list.get(position).get("dc_rate")+"").toString().equals("0")) {
                    holder.event.setText("");
                    holder.event.setBackgroundResource(R.drawable.leaflet_sale);
                }else {
                    holder.event.setTextColor(Color.parseColor("#e80000"));
                    holder.event.setBackgroundResource(R.drawable.leaflet_sale_back);

                }
            }else {
                holder.event.setGravity(Gravity.CENTER);
            }
            holder.tv1.setText(list.get(position).get("product_name")+"");

            // INVISIBLE rather than GONE keeps the space of the struck-through price, so prices
            // stay lined up.
            if ((list.get(position).get("dp_price")+"").equals("0")){
                holder.tv3.setVisibility(View.INVISIBLE);
            }else {
                holder.tv3.setVisibility(View.VISIBLE);

                // Formats with thousands separators of the default locale and strikes the text
                // through. For example "12000" becomes "12,000원".
                holder.tv3.setText(String.format("%,d", Integer.parseInt(list.get(position).get("dp_price") +""))+"원");
                holder.tv3.setPaintFlags(holder.tv3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The price is shown exactly as the server sends it, without formatting.
            holder.tv4.setText(list.get(position).get("price")+"");

            // Listing adds an entry for every row, so count_Search has one at this position.
            try {
                holder.et1.setText(Allinfo.count_Search.get(position)+"");
            } catch (Exception e) {}

            // 택배일때 cart_box 없앤다
            if (type.equals("T")){
                holder.cart_box.setVisibility(View.GONE);
            }else {
                // A fresh listener is set on each bind, because the view may be reused for another
                // position.
                holder.cart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cart(position);
                    }
                });
            }
            // Copied into a final variable so the click listener can read the quantity shown on
            // its own row.
            final ViewHolder finalHolder = holder;
            holder.et1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the quantity dialog with the shown quantity, the row position and the
                    // Search class name.
                    Cart cart = new Cart();
                    Bundle bundle = new Bundle();
                    bundle.putString("className","Search");
                    bundle.putString("su", finalHolder.et1.getText().toString());
                    bundle.putInt("pos",position);
                    cart.setArguments(bundle);
                    cart.show(getFragmentManager(),null);
                }
            });
            // Tapping the image, name, old price or price all open the same detail dialog for the
            // row, using its product type and idx.
            holder.mImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String product_type = "";
                    if (list.get(position).get("leaflet_status").toString().equals("Y")){
                        product_type = "L";
                    }else {
                        product_type = "N";
                    }
                    String idx = list.get(position).get("idx").toString();
                    Func_Product_Detail_Dialog(con,product_type, position, idx);
                }
            });
            holder.tv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String product_type = "";
                    if (list.get(position).get("leaflet_status").toString().equals("Y")){
                        product_type = "L";
                    }else {
                        product_type = "N";
                    }
                    String idx = list.get(position).get("idx").toString();
                    Func_Product_Detail_Dialog(con,product_type, position, idx);
                }
            });
            holder.tv3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String product_type = "";
                    if (list.get(position).get("leaflet_status").toString().equals("Y")){
                        product_type = "L";
                    }else {
                        product_type = "N";
                    }
                    String idx = list.get(position).get("idx").toString();
                    Func_Product_Detail_Dialog(con,product_type, position, idx);
                }
            });
            holder.tv4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String product_type = "";
                    if (list.get(position).get("leaflet_status").toString().equals("Y")){
                        product_type = "L";
                    }else {
                        product_type = "N";
                    }
                    String idx = list.get(position).get("idx").toString();
                    Func_Product_Detail_Dialog(con, product_type, position, idx);
                }
            });
            // Loads the image URL with the app's shared display options; the loader handles
            // caching and reuse of the view.
            ImageLoader.getInstance().displayImage(list.get(position).get("img")+"", holder.mImg,app.getDisplayImageOptions());
            return v;
        }
        /**
         * Holds a row's child views, found once per inflated view, so rebinding skips
         * findViewById.
         */
        class ViewHolder {
            private ImageView mImg,cart;
            private TextView event, tv1, tv3, tv4,et1;
            private LinearLayout cart_box;
        }
    }

    /**
     * Runs downloadUrl off the main thread; its result is read through get() rather than in
     * onPostExecute.
     */
    public class WebGetTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                // Failure is returned as text instead of thrown, so callers tell it apart only by
                // comparing the reply.
                return "Unable to retrieve web page. URL may be invalid.";
            }
         }
         @Override
        protected void onPostExecute(String result) {
        }
    }
    /**
     * Plain clients that keep page navigation in the dialog's WebView.
     */
    private class WebViewClientClass extends WebViewClient {}

    private class WebViewClientClass1 extends WebViewClient {}
    /**
     * Hold the most recent dialog of each kind so their button listeners can dismiss it.
     */
    public AlertDialog Pre_Order_List_Dialog = null;
    public AlertDialog Product_Detail_Dialog = null;

    /**
     * Shows a product's detail page in a dialog. The URL uses idx and the product type, and OK
     * adds the row at position to the cart.
     */
    public void Func_Product_Detail_Dialog(Context context, String productType, int position, String idx){ // 상품 정보/ 상세보기 정보
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pre_order_list, null);
        WebView webview = (WebView)layout.findViewById(R.id.webview);

        ImageButton btn_ok = (ImageButton) layout.findViewById(R.id.btn_ok);
        ImageButton btn_cancel = (ImageButton) layout.findViewById(R.id.btn_cancel);

        // Cart failures are ignored here, so the dialog closes either way.
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // position is the row used by Cart, not the product's idx, which
                    // goes into the URL.
                    Cart(position);
                } catch (Exception e) {}
                Product_Detail_Dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Product_Detail_Dialog.dismiss();
            }
        });
        // Pinch zoom works, the on-screen zoom buttons are hidden, and the page fits the dialog's
        // width in one column.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true); //핀치 기능
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webview.getSettings().setJavaScriptEnabled(true);

        // Built from the user's phone, the mart and merchant codes, the product idx and L or N.
        String url = Allinfo.Url + "html/work_system/product_detail/product_detail.php?hp=" + Allinfo.hp + "&mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk + "&idx=" + idx + "&product_type=" + productType;
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClientClass1());

        Product_Detail_Dialog = new AlertDialog.Builder(context).create();
        Product_Detail_Dialog.setView(layout);
        Product_Detail_Dialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible around the page.
        Product_Detail_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Product_Detail_Dialog.show();
    }
}
