/*
 * Shows the products of one category as a paged list or grid, loaded from the server 20 at a time,
 * and lets the user put a product in the cart. onCreate builds the views in LayoutSet, which also
 * resolves the category key, and then asks Listing for page 1. The scroll callbacks ask for each
 * further page when a scroll stops at the bottom. Rows are kept as string maps in list, which
 * ListSort renders, and Allinfo.count_CategoryDetail holds a count per row that Cart sends as the
 * quantity. Service type "T" swaps the cart controls for a dial button, and EventBus events
 * refresh the rows and the cart totals.
 */
package kr.valvivo.mart_108.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.data.CategoryData;
import kr.valvivo.mart_108.dialog.Cart;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.CartVolley;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailAct extends BaseAct  implements AbsListView.OnScrollListener{
    private BaseApp app;
    private GridView gv;
    private ListView lv;
    /**
     * One-based page number put in the listing URL; only the scroll handler raises it, so a new
     * page is fetched only after a stop at the bottom.
     */
    private int page = 1;
    /**
     * Starts true so that no scroll can request a page before the first response sets it from the
     * real page size.
     */
    private boolean isLastPage = true;
    private boolean atBottom = false;
    /**
     * Per-product flag that Listing resets before each JSON object and clears when that object is
     * to be skipped.
     */
    private boolean check = true;
    /**
     * The same ArrayList is handed to every ListSort created here, so filling it and calling
     * notifyDataSetChanged updates whichever view is showing.
     */
    private ArrayList<HashMap> list = new ArrayList<>();
    private ListSort adapter;
    private ImageView iv1, iv2, cate;
    private String cate_str;
    private TextView record_count, sum, won;
    private RelativeLayout cart;
    private LinearLayout tell;
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // The per-row counts live in Allinfo rather than in this activity, so they are emptied
        // here; a later instance would otherwise start with counts from these rows.
        Allinfo.count_CategoryDetail.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once instead of rebuilding, and the return keeps it from
        // inflating views or registering with EventBus.
        if(savedInstanceState!=null){
            finish();
            return;
        }
        setContentView(R.layout.activity_category_detail);
        app = BaseApp.getInstance();
        EventBus.getDefault().register(this);

        // LayoutSet must run first, because it sets cate_str, which Listing sends as the category.
        LayoutSet();
        Listing(cate_str);
    }
    private void LayoutSet(){
        View include = findViewById(R.id.inc);
        //상단 메뉴
        TextView title = (TextView)include.findViewById(R.id.title);

        //타이틀 카테고리에서 가져오기
        cate_str = getIntent().getStringExtra("title");
        title.setText(cate_str);
        // cate_str first holds the title shown in the header and is then replaced by the key from
        // CategoryData; only the key goes to the server.
        cate_str = new CategoryData().Category(cate_str);


        ImageView back = (ImageView)include.findViewById(R.id.back);
        ImageView close = (ImageView)include.findViewById(R.id.close);
        TopMenuClickListener listener = new TopMenuClickListener(this);
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);

        record_count = (TextView)findViewById(R.id.record_count);
        record_count.setText("상품 0개");
        sum = (TextView)findViewById(R.id.sum);
        won = (TextView)findViewById(R.id.won);
        cart = (RelativeLayout)findViewById(R.id.cart);
        tell = (LinearLayout)findViewById(R.id.tell);
        cate = (ImageView) include.findViewById(R.id.cate);

        // For service type "T" the category button, cart and sum are hidden and the phone area is
        // shown instead.
        if (Allinfo.service_type.equals("T")){
            cate.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
            sum.setVisibility(View.GONE);
            tell.setVisibility(View.VISIBLE);
            tell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with Allinfo.business_num filled in and does
                    // not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Allinfo.business_num));
                    startActivity(intent);
                }
            });
        }

        //아이콘 layout
        iv1 = (ImageView)findViewById(R.id.iv1);
        iv2 = (ImageView)findViewById(R.id.iv2);
        iv1.setOnClickListener(click);
        iv2.setOnClickListener(click);

        //리스트
        lv = (ListView)findViewById(R.id.lv);
        gv = (GridView)findViewById(R.id.gv);

        // The footer is added before setAdapter, which older ListView versions require; it also
        // counts in totalItemCount, so the list is at the bottom once the footer shows.
        View mFooterView = getLayoutInflater().inflate(R.layout.footer, null, false);
        lv.addFooterView(mFooterView);

        // list_sort_a is the row layout for list mode; grid mode builds its own adapter with
        // list_sort_b in the click handler.
        adapter = new ListSort(this, R.layout.list_sort_a,list, Allinfo.service_type);
        lv.setAdapter(adapter);

        // Both views share one scroll listener, so atBottom always reflects the view that scrolled
        // last.
        lv.setOnScrollListener(this);
        gv.setOnScrollListener(this);

        RelativeLayout cart = (RelativeLayout)findViewById(R.id.cart);
        cart.setOnClickListener(click);

        ImageView cate = (ImageView)findViewById(R.id.cate);
        cate.setOnClickListener(click);

        // The sum and won fields are filled later, when onMessageEvent gets a "cate_total" event.
        CartVolley.CartTotal(this);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 스크롤이 끝나서 멈춘 경우 실행
        if (scrollState == SCROLL_STATE_IDLE){
            // Each stop with the last row on screen (atBottom, set by onScroll) requests the next
            // page, until Listing has seen the last one (isLastPage, from the page size).
            if (atBottom && !this.isLastPage) {
                // 멈춘 시점에서 마지막 라인을 읽은 상태일 경우
                page++;
                Listing(cate_str);
            }
        }
    }

    /**
     * Example: with firstVisibleItem 5, visibleItemCount 4 and totalItemCount 9, 5 + 4 >= 9, so
     * atBottom becomes true; an empty view never counts as being at the bottom.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        //현재 리스트의 항목의 총수가 0보다 크고,
        //마지막 아이템까지 보이고 있으면 atBottom =true
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }
    /**
     * Fetches one page for the given category and appends its usable products to list. The page
     * number goes in the URL path and the category in the POST body. Page 1 empties list first, so
     * reloading from the start does not duplicate rows.
     */
    private void Listing(final String search){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Allinfo.listing+"merchant_fk/"+Allinfo.merchant_fk+"/page/"+page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            if (jo.getString("code").equals("000")){
                                //초기화
                                if (page == 1){
                                    list.clear();
                                }
                                // isLastPage is set from the raw array length, before any product
                                // is skipped: 20 objects with 3 skipped still add 17 rows and
                                // allow another page, while 19 objects end paging.
                                JSONArray ja = jo.getJSONArray("result");
                                //현재 받아는 데이터가 20개 미만이면 마지막 페이지로 구분한다.
                                isLastPage = ja.length() < 20 ? true : false;
                                //데이터 가져오기
                                for (int i = 0; i < ja.length(); i++){
                                    JSONObject j = ja.getJSONObject(i);
                                    // Each key and value is copied into a String map; the loop
                                    // stops at the first key that disqualifies the product, and
                                    // the partly filled map is dropped.
                                    check = true;
                                    HashMap<String,String> map = new HashMap<>();
                                    Iterator<String> keys = j.keys();
                                    while (keys.hasNext()){
                                        String key = keys.next();
                                        // A product is skipped when its status is "N" or its img
                                        // is empty or contains "img_no.gif"; because && binds
                                        // tighter than ||, each key is tested with its own value.
                                        if(key.equals("status") && j.getString(key).toString().equals("N") || key.equals("img") && j.getString(key).toString().contains("img_no.gif") || key.equals("img") && j.getString(key).toString().equals("")){
                                            check = false;
                                            break;
                                        } else {
                                            map.put(key,j.getString(key));
                                        }
                                    }
                                    // Only kept products get a count entry, starting at 1, so an
                                    // entry in count_CategoryDetail lines up with each row Listing
                                    // adds.
                                    if (check){
                                        list.add(map);
                                        Allinfo.count_CategoryDetail.add(1);
                                    }
                                }

                                // The label uses the server's record_count, which can differ from
                                // the number of rows shown once products are skipped.
                                record_count.setText("상품 "+jo.getString("record_count")+"개");
                                adapter.notifyDataSetChanged();

                            }else {
                                Toast.makeText(CategoryDetailAct.this,"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is refreshed even when the code is not "000", so the
                            // view is redrawn after the failure message too.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CategoryDetailAct.this,"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                // The page that failed is asked for again at the next stop at the bottom.
                page--;
                app.hideProgress();
            }
        }){
            // Volley calls getParams when it builds the request body; search is captured from the
            // Listing call.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("category",search);
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Array adapter that draws a product row or grid cell from a String map, with a discount
     * badge, prices, a count field and a cart button.
     */
    public class ListSort extends ArrayAdapter{
        private Context con;
        private int resource;
        /**
         * Holds the same list object that the constructor receives, so both the activity and the
         * adapter index the same rows by position.
         */
        private ArrayList<HashMap> list = new ArrayList<>();
        private BaseApp app;
        private String type;
        private int clickPos;

        public ListSort(Context context, int resource, ArrayList<HashMap> object, String type) {
            super(context,resource,object);

            this.con = context;
            this.resource = resource;
            this.list = object;
            this.type = type;
            app = BaseApp.getInstance();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;
            // A new row is inflated and its child views stored in a ViewHolder only when there is
            // no recycled view; a recycled view reuses the holder from its tag.
            if(v == null){
                LayoutInflater li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(resource,null);

                holder = new ViewHolder();
                holder.mImg = (ImageView)v.findViewById(R.id.img);
                holder.cart = (ImageView)v.findViewById(R.id.cart);
                holder.event=(TextView) v.findViewById(R.id.event);
                holder.tv1=(TextView) v.findViewById(R.id.tv1);
                holder.tv3=(TextView) v.findViewById(R.id.tv3);
                holder.tv4=(TextView) v.findViewById(R.id.tv4);
                holder.et1 = (TextView)v.findViewById(R.id.et1);
                holder.cart_box = (LinearLayout)v.findViewById(R.id.cart_box);
                for(int i=0; list.size()>i; i++){
                    Allinfo.count_CategoryDetail.add(1);
                }
                v.setTag(holder);
            }else{ //있을땐 기존 view의 holder를 다시 가져온다.
                holder = (ViewHolder) v.getTag();

            }
            // A dc_rate of "0" hides the badge; any other value is shown as a percentage, with the
            // leaflet icon when leaflet_status is "Y".
            if((""+list.get(position).get("dc_rate")).toString().equals("0")){
                holder.event.setVisibility(View.GONE);
            }else{

                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(list.get(position).get("dc_rate")+"%");
                // 전단 상품 여부에 따라 아이콘 변경
                if((""+list.get(position).get("leaflet_status")).toString().equals("Y")){
                    holder.event.setBackgroundResource(R.mipmap.icon_sale_leaflet);
                }else{
                    holder.event.setBackgroundResource(R.mipmap.icon_sale);
                }
            }

            holder.tv1.setText(""+list.get(position).get("product_name"));

            // A dp_price of "0" makes the crossed-out price INVISIBLE rather than GONE, so the row
            // keeps the same layout.
            if((""+list.get(position).get("dp_price")).equals("0")){
                holder.tv3.setVisibility(View.INVISIBLE);
            }else{
                holder.tv3.setVisibility(View.VISIBLE);
                // dp_price must parse as an int; for example "12500" becomes "12,500원" and is
                // drawn with a strikethrough.
                holder.tv3.setText(String.format("%,d", Integer.parseInt(""+ list.get(position).get("dp_price"))) + "원");
                holder.tv3.setPaintFlags(holder.tv3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // price is formatted with grouping but without the won suffix, e.g. "3000" shows as
            // "3,000".
            holder.tv4.setText(String.format("%,d", Integer.parseInt(""+ list.get(position).get("price"))));

            // When the row's position field is "0" the count field is left blank; otherwise it
            // shows this row's entry from count_CategoryDetail.
            if((""+list.get(position).get("position")).equals("0")){
                holder.et1.setText("");
            }else{
                try{
                    // Listing adds a count for every row, so this position has one.
                    holder.et1.setText(""+String.valueOf(Allinfo.count_CategoryDetail.get(position)));
                }catch (Exception e){

                }

            }
            // For type "T" the whole cart box is hidden; otherwise the cart icon sends this row to
            // Cart with its current count.
            if(type.equals("T")){ // 서비스 타입 T는 장바구니 영역 숨김
                holder.cart_box.setVisibility(View.GONE);
            }else{
                holder.cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //장바구니 담기
                        Cart(position);
                    }
                });
            }

            // Tapping the count opens the Cart dialog with the shown count, this row's position
            // and "CategoryDetail" as the class name.
            holder.et1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cart cart = new Cart();
                    Bundle bundle = new Bundle();
                    bundle.putString("className", "CategoryDetail");
                    bundle.putString("su", holder.et1.getText().toString());
                    bundle.putInt("pos",position);
                    cart.setArguments(bundle);

                    cart.show(getFragmentManager(), null);
                }
            });


            // The img value is passed as the image address, with display options from BaseApp.
            ImageLoader.getInstance().displayImage(""+ list.get(position).get("img"),holder.mImg,app.getDisplayImageOptions());
            return v;
        }
        class ViewHolder{
            ImageView mImg;
            ImageView cart;
            TextView event;
            TextView tv1;
            TextView tv3;
            TextView tv4;
            TextView et1;
            LinearLayout cart_box;
        }
    }
    /**
     * Shared by the layout buttons, the cart area and the category button, and dispatched on the
     * view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv1 :
                    lv.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                    // Each switch builds a new adapter with the other row layout over the same
                    // list, so the loaded rows carry over between list and grid.
                    adapter = new ListSort(CategoryDetailAct.this, R.layout.list_sort_a,list, Allinfo.service_type);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    iv1 = (ImageView)findViewById(R.id.iv1);
                    iv2 = (ImageView)findViewById(R.id.iv2);
                    iv1.setImageResource(R.mipmap.btn_align_list_press);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_nor);

                    iv2.setOnClickListener(click);
                    break;
                case R.id.iv2 :
                    lv.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);
                    adapter = new ListSort(CategoryDetailAct.this, R.layout.list_sort_b,list, Allinfo.service_type);
                    gv.setAdapter(adapter);

                    adapter.notifyDataSetChanged();

                    iv1 = (ImageView)findViewById(R.id.iv1);
                    iv2 = (ImageView)findViewById(R.id.iv2);
                    iv1.setImageResource(R.mipmap.btn_align_list_nor);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_press);

                    iv1.setOnClickListener(click);
                    break;
                // The cart button closes this screen and the CategoryAct instance, then posts
                // "no5" on EventBus; an exception from finishing CategoryAct is ignored.
                case R.id.cart:
                    finish();
                    try{
                        CategoryAct.CateAct_Activity.finish();
                    } catch (Exception e){
                    }
                    EventBus.getDefault().post(new MessageEvent("no5"));
                    break;

                // CategoryAct is started before this screen finishes, so the user goes back to the
                // category list.
                case R.id.cate :
                     startActivity(new Intent(CategoryDetailAct.this, CategoryAct.class));
                     finish();
                    break;
            }
        }
    };
    /**
     * Posts one product to the cart with its current count as the quantity. On a "000" reply the
     * row's count is set back to 1, the cart total is asked for again and the rows are redrawn.
     * Any other reply or a network error only shows a failure message.
     */
    private void Cart(final int pos) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Allinfo.set_cart_normal_leaflet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            if (jo.getString("code").equals("000")){

                                Allinfo.count_CategoryDetail.set(pos,1);
                                CartVolley.CartTotal(CategoryDetailAct.this);
                                Toast.makeText(CategoryDetailAct.this,"장바구니에 등록되었습니다.",Toast.LENGTH_SHORT).show();
                                adapter.notifyDataSetChanged();

                            }else {
                                Toast.makeText(CategoryDetailAct.this,"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CategoryDetailAct.this,"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
            }
        }){
            // The body is built when Volley sends the request, so ea holds the row's count at that
            // time; pos must still index list and count_CategoryDetail.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("mart_fk",Allinfo.mart_fk);
                map.put("merchant_fk",Allinfo.merchant_fk);
                map.put("hp",Allinfo.hp.toString());
                map.put("product_fk",""+ list.get(pos).get("idx"));
                map.put("ea",""+String.valueOf(Allinfo.count_CategoryDetail.get(pos)));
                // product_type is "L" for a leaflet product and "N" for any other; leaflet_status
                // must be present in the row.
                if(list.get(pos).get("leaflet_status").toString().equals("Y")){
                    map.put("product_type","L");
                }else{
                    map.put("product_type","N");
                }
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * "CategoryDetail" redraws the rows, and "cate_total" copies the cart total and count from
     * Allinfo into sum and won; any other message is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event){
        if(event.message.equals("CategoryDetail")){
            adapter.notifyDataSetChanged();
        }else{
            if(event.message.equals("cate_total")){
                sum.setText(Allinfo.total_price);
                won.setText(Allinfo.record_count);
                return;
            }
        }
    }
}
