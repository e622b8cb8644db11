/*
 * Shows a paged list of time-sale products fetched from a server, in either a list or a grid that
 * each carry their own header and footer. onCreateView registers with EventBus, builds both views,
 * sets page to 1 and calls Listing. Scrolling to the bottom of either view increments page and
 * calls Listing again, which appends filtered rows to the shared list that the ListSort adapter
 * draws. The header buttons switch between list and grid by building a new adapter over that same
 * list. EventBus messages redraw the rows or update the cart totals, and the registration made in
 * onCreateView is undone in onDestroyView.
 */
package kr.valvivo.mart_108.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.CartVolley;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sale extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    private ListView lv;
    private GridViewWithHeaderAndFooter gv;
    private View header,header_adcate,header2,footer,footer2;
    private ListSort adapter;
    private TextView won,sum,record_count,list_null;
    private ImageView iv1, iv2, cate;
    private BaseApp app;
    private RelativeLayout cart;
    /**
     * Page number sent with the next request; a response for page 1 replaces the rows, and any
     * later page appends to them.
     */
    private int page=1;
    /**
     * Starts true, so scrolling asks for no further page until the first response sets it from
     * that page's row count.
     */
    private boolean isLastPage = true;
    /**
     * Written by onScroll and read by onScrollStateChanged, which fetches only while this is true.
     */
    private boolean atBottom = false;
    /**
     * Last header text, kept so a view switch can copy it into the header being shown; null until
     * the first successful response.
     */
    private String tmp_record_count;
    /**
     * Rows as maps of the JSON keys to their string values. Every ListSort made here gets this
     * same list, so clearing or appending it changes what either view shows after
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap> list = new ArrayList<>();
    private LinearLayout tell;

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView; without it the next onCreateView would
        // register the same subscriber twice, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.frag_sale, container, false);

        EventBus.getDefault().register(this);

        app = BaseApp.getInstance();
        // Cleared each time the view is built; getView refills it, and Cart reads and sets it by
        // row position.
        Allinfo.count_sale.clear();

        sum = (TextView) layout.findViewById(R.id.sum);
        won = (TextView) layout.findViewById(R.id.won);

        cate = (ImageView) layout.findViewById(R.id.cate);
        cart = (RelativeLayout) layout.findViewById(R.id.cart);
        tell = (LinearLayout) layout.findViewById(R.id.tell);

        // For service type "T" the category button, cart and sum are hidden, and whether the
        // bottom bar and dial button show depends on mart_convert_fk being 70.
        if(Allinfo.service_type.equals("T")){

            cate.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
            sum.setVisibility(View.GONE);

            LinearLayout ln =(LinearLayout) layout.findViewById(R.id.bottom_bar);
            if(Allinfo.mart_convert_fk==70){
                ln.setVisibility(View.GONE);
                tell.setVisibility(View.GONE);
            }else{
                ln.setVisibility(View.VISIBLE);
                tell.setVisibility(View.VISIBLE);

                tell.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call, so it needs no call permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Allinfo.business_num));
                        startActivity(intent);

                    }
                });
            }

        }

        list_null = (TextView) layout.findViewById(R.id.list_null);
        lv = (ListView) layout.findViewById(R.id.lv);
        lv.setItemsCanFocus(true);

        gv = (GridViewWithHeaderAndFooter) layout.findViewById(R.id.gv);

        // Two header and footer pairs are inflated because one view can have only one parent; lv
        // gets header and footer, gv gets header2 and footer2.
        header = getActivity().getLayoutInflater().inflate(R.layout.header_sale, null, false);
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false);

        header2 = getActivity().getLayoutInflater().inflate(R.layout.header_sale, null, false);
        footer2 = getActivity().getLayoutInflater().inflate(R.layout.footer, null, false);

        lv.addHeaderView(header);
        lv.addFooterView(footer);

        gv.addHeaderView(header2);
        gv.addFooterView(footer2);

        // Only lv gets an adapter here; gv first gets one when the grid button is pressed.
        adapter = new sale.ListSort(getActivity(), R.layout.list_sort_sale, list,Allinfo.service_type);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // Both views share these listeners, so atBottom reflects whichever view scrolled last.
        lv.setOnScrollListener(this);
        gv.setOnItemClickListener(this);
        gv.setOnScrollListener(this);

        RelativeLayout cartLayout = (RelativeLayout) layout.findViewById(R.id.cart);
        cartLayout.setOnClickListener(click);

        ImageView cate = (ImageView) layout.findViewById(R.id.cate);
        cate.setOnClickListener(click);

        // These start out pointing into the list header; the click handler points them at
        // whichever header is on screen.
        record_count = (TextView) header.findViewById(R.id.record_count);

        iv1 = (ImageView) header.findViewById(R.id.iv1);
        iv2 = (ImageView) header.findViewById(R.id.iv2);
        iv1.setOnClickListener(click);
        iv2.setOnClickListener(click);

        CartVolley.CartTotal(getActivity());
        // A view made again (the pager dropped it) lists from page 1, which replaces the rows kept.
        page = 1;
        Listing();

        return layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested when scrolling stops at the bottom, until the last page has come.
        if (scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage) {
            page++;
            Listing();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts include header and footer. For example, 20 rows give totalItemCount 22, and with
        // firstVisibleItem 15 and visibleItemCount 7, 15 + 7 = 22 ≥ 22, so atBottom is true.
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    /**
     * Requests page `page` for the current merchant. Volley delivers the response on the main
     * thread, where it is parsed and applied to list and the header.
     */
    private void Listing() {

        StringRequest req = new StringRequest(Request.Method.GET,
                Allinfo.timesale_listing+Allinfo.merchant_fk+"/page/"+page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject obj = new JSONObject(response);

                            if(obj.getString("code").equals("000")){

                                // Clearing only for page 1 lets a fresh load replace old rows
                                // while later pages add to them.
                                if(page == 1){
                                    list.clear();
                                }

                                JSONArray object = obj.getJSONArray("result");
                                // A page shorter than 20 rows is taken as the end of the data.
                                isLastPage = object.length() < 20 ;

                                for (int i = 0; i < object.length(); i++) {
                                    JSONObject c = object.getJSONObject(i);

                                    HashMap map = new HashMap();

                                    // A row is dropped when status is "N", or img is empty or
                                    // contains img_no.gif. The key loop stops at the first such
                                    // key, and that partly filled map is then discarded.
                                    boolean exist = true;

                                    Iterator<String> cIterator = c.keys();

                                    while (cIterator.hasNext()) {

                                        String key  = cIterator.next();

                                        if (key.equals("status") && c.getString(key).toString().equals("N")) {
                                            exist = false;
                                            break;
                                        } else if (key.equals("img") && c.getString(key).toString().contains("img_no.gif")) {
                                            exist = false;
                                            break;
                                        }else if (key.equals("img") && c.getString(key).toString().equals("")) {
                                            exist = false;
                                            break;
                                        }
                                        // Values are stored as strings, so getView has to parse
                                        // price back into an integer.
                                        map.put(key,c.getString(key));

                                    }
                                    if(exist == true)
                                        list.add(map);

                                }

                                // The empty message also shows when the server returned rows but
                                // every one was filtered out.
                                if(list.size() < 1){

                                    list_null.setVisibility(View.VISIBLE);

                                }else{
                                    list_null.setVisibility(View.GONE);
                                }

                                record_count.setText(tmp_record_count);

                                // Uses the server's record_count, not list.size(), and writes only
                                // into the header that record_count currently points at.
                                tmp_record_count = "상품 "+obj.getString("record_count")+"개";
                                record_count.setText(tmp_record_count);

                                adapter.notifyDataSetChanged();

                            }else{
                                // Any code other than "000" leaves list as it was and only shows
                                // the failure toast.
                                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }

                            adapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }) {

        };

        // The request runs asynchronously on the shared Volley queue; the list updates only when a
        // response arrives.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);


    }

    /**
     * Posts one row to the cart as a leaflet or normal product, then on success resets that row's
     * quantity to 1 and asks for a new cart total. pos must be valid in both list and count_sale.
     */
    private void Cart(final int pos){

        StringRequest req = new StringRequest(Request.Method.POST, Allinfo.set_cart_normal_leaflet, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);

                    if(obj.getString("code").equals("000")){

                        // The quantity goes back to 1 after a successful add, so the next add of
                        // the same row sends 1 unless it is changed first.
                        Allinfo.count_sale.set(pos,1);
                        CartVolley.CartTotal(getActivity());
                        Toast.makeText(getActivity(), "장바구니에 등록되었습니다.", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();

                    }else {

                        Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                app.hideProgress();

            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams is called when Volley builds the request body, so the row and quantity
                // are read then, not when Cart is called.
                Map<String,String>map=new HashMap<String, String>();

                map.put("mart_fk",Allinfo.mart_fk);
                map.put("merchant_fk",Allinfo.merchant_fk);
                map.put("hp", Allinfo.hp);
                map.put("product_fk",""+list.get(pos).get("idx"));
                map.put("ea",""+String.valueOf(Allinfo.count_sale.get(pos)));

                // The row must have a leaflet_status value: "Y" sends product_type L, and anything
                // else sends N.
                if(list.get(pos).get("leaflet_status").toString().equals("Y")){
                    map.put("product_type","L");
                }else{
                    map.put("product_type","N");
                }


                return map;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);


    }
    
    /**
     * A single listener serves the cart, category and both header buttons, switching on view id.
     * header and header2 are inflated from the same layout, so the iv1 and iv2 cases serve both
     * headers.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            switch (v.getId()) {

                case R.id.cart:

                    ((MainActivity)getActivity()).CartClick();
                    break;

                case R.id.cate:

                    ((MainActivity)getActivity()).Func_Pre_Order_list_Dialog();
                    break;

                case R.id.iv1:

                    // Switches to the list view: a new adapter with the list_sort_a row layout
                    // wraps the same list, and the fields are pointed back at the list header.
                    gv.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);

                    adapter = new sale.ListSort(getActivity(), R.layout.list_sort_a, list,Allinfo.service_type);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    iv1 = (ImageView) header.findViewById(R.id.iv1);
                    iv2 = (ImageView) header.findViewById(R.id.iv2);
                    record_count = (TextView) header.findViewById(R.id.record_count);

                    // Carries the last product count into the header now shown, since Listing
                    // wrote only into the other one.
                    record_count.setText(tmp_record_count);

                    iv1.setImageResource(R.mipmap.btn_align_list_press);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_nor);
                    iv2.setOnClickListener(click);

                    break;

                case R.id.iv2:

                    lv.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);

                    // Switches to the grid view with the list_sort_b row layout over the same
                    // list, and from here on header text and buttons refer to header2.
                    adapter = new sale.ListSort(getActivity(), R.layout.list_sort_b, list,Allinfo.service_type);
                    gv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    iv1 = (ImageView) header2.findViewById(R.id.iv1);
                    iv2 = (ImageView) header2.findViewById(R.id.iv2);
                    record_count = (TextView) header2.findViewById(R.id.record_count);

                    record_count.setText(tmp_record_count);

                    iv1.setImageResource(R.mipmap.btn_align_list_nor);
                    iv2.setImageResource(R.mipmap.btn_align_gallery_press);
                    // header2's buttons get their listener only here, on the first switch to the
                    // grid, because onCreateView wired up only the list header's buttons.
                    iv1.setOnClickListener(click);
                    break;
            }

        }
    };


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Adapter that draws each row map into the given row layout, reusing recycled views through a
     * ViewHolder kept in the view's tag.
     */
    public class ListSort extends ArrayAdapter {

        private Context con;
        private int resource;
        private BaseApp app;
        private ArrayList<HashMap> list = new ArrayList<HashMap>();
        private int clickPos;
        private String type;

        public ListSort(Context context, int _resource, ArrayList<HashMap> items,String _type) {

            super(context, _resource, items);
            con = context;
            resource = _resource;
            list = items;
            type=_type;
            app = BaseApp.getInstance();

        }

        class ViewHolder {

            ImageView mImg;
            TextView tv1;
            TextView tv3;
            TextView tv4;
            TextView tv0;
            TextView event;
            LinearLayout cart_box;

        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder;

            // Inflates and looks up child views only when no recycled view is passed in; otherwise
            // it reuses the cached holder.
            if(view == null) {
                LayoutInflater mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(resource, null);


                holder = new ViewHolder();


                holder.mImg = (ImageView) view.findViewById(R.id.img);
                holder.event = (TextView) view.findViewById(R.id.event);

                holder.tv1 = (TextView) view.findViewById(R.id.tv1);
                holder.tv3 =  (TextView) view.findViewById(R.id.tv3);
                holder.tv4 =  (TextView) view.findViewById(R.id.tv4);
                holder.cart_box = (LinearLayout) view.findViewById(R.id.cart_box);

                for(int i =0; list.size()>=i; i++){
                    Allinfo.count_sale.add(1);
                }

                view.setTag(holder);

            }else {
                holder = (ViewHolder) view.getTag();
            }


            // A dc_rate of "0" hides the badge; any other value is shown with a percent sign, so
            // "15" becomes "15%".
            if((list.get(position).get("dc_rate")+"").toString().equals("0")){

                holder.event.setVisibility(View.GONE);
            }else{
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(list.get(position).get("dc_rate")+"%");
            }

            holder.tv1.setText(list.get(position).get("product_name")+"");

            // if 문은 확인요망
            if((list.get(position).get("dp_price")+"").equals("0")){

            }else{

            }

            // price must be an integer string. It is formatted with locale grouping, so 12500
            // shows as 12,500 in a comma-grouping locale.
            holder.tv4.setText(String.format("%,d",Integer.parseInt(list.get(position).get("price")+"")));

            // The per-row cart controls are hidden on every row in this screen.
            holder.cart_box.setVisibility(View.GONE);

            // Universal Image Loader fetches the image in the background with the app's display
            // options, and a recycled view is given the new row's URL.
            ImageLoader.getInstance().displayImage(list.get(position).get("img") + "", holder.mImg, app.getDisplayImageOptions());

            return view;

        }

    }


    /**
     * With the default thread mode the handler runs on the posting thread, so posts must come from
     * the main thread because it touches views. "sale" redraws the rows, and "sale_total" copies
     * the shared totals into the bottom bar.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {

        if(event.message.equals("sale")){
            adapter.notifyDataSetChanged();
        }else if(event.message.equals("sale_total")){
            sum.setText(Allinfo.total_price);
            won.setText(Allinfo.record_count);
        }

    }

}
