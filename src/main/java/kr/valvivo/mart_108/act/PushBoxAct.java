/*
 * Shows a paged list of push notifications fetched from the server, and opens a tapped one in
 * PushDetailAct. LayoutSet wires the header and the list, then ListingEvent requests page 1. Each
 * response's rows are copied into the shared list as string maps, which ListPush renders. The
 * scroll callbacks work as a pair: onScroll records whether the last row is visible, and
 * onScrollStateChanged, once scrolling stops there after a full page, advances page and requests
 * again. onItemClick reads the tapped row's map from the same list, so list positions must match
 * adapter positions.
 */
package kr.valvivo.mart_108.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import kr.valvivo.mart_108.adapter.ListEvent;
import kr.valvivo.mart_108.adapter.ListPush;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBoxAct extends BaseAct implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    private ListView lv;
    private ListEvent adapter;

    private ListPush adapter_push;

    /**
     * Page number sent in the next request; it starts at 1 and only grows, by one for each bottom
     * stop that triggers a load.
     */
    private int page = 1;
    /**
     * Starts true so that no further page can be requested before the first response has set it
     * from the row count.
     */
    private boolean isLastPage = true;
    /**
     * Written by onScroll on every scroll callback and read by onScrollStateChanged when scrolling
     * stops.
     */
    private boolean atBottom = false;

    /**
     * Backing rows for adapter_push; each map holds one JSON row's fields as strings, at the same
     * position the ListView reports on click.
     */
    private ArrayList<HashMap> list = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_box);
        LayoutSet();
    }

    private void LayoutSet(){
        View inc = findViewById(R.id.inc);
        TextView title = (TextView)inc.findViewById(R.id.title);
        title.setText("알림함");

        ImageView back = (ImageView)inc.findViewById(R.id.back);
        ImageView close = (ImageView)inc.findViewById(R.id.close);

        TopMenuClickListener listener = new TopMenuClickListener(this);
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);





        lv = (ListView)findViewById(R.id.lv);

        // The adapter is handed this same list instance, so changing list and calling
        // notifyDataSetChanged is enough to refresh the view.
        adapter_push = new ListPush(this, R.layout.list_push, list);
        lv.setAdapter(adapter_push);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);

        ListingEvent();
    }



    //리스팅
    private void ListingEvent(){
        // Merchant, phone number and page go into the URL as path segments; Volley delivers both
        // callbacks on the main thread, so they can touch list and views directly.
        StringRequest request = new StringRequest(Request.Method.GET, Allinfo.push + "merchant_fk/" + Allinfo.merchant_fk + "/hp/" + Allinfo.hp + "/page/" + page, new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jo = new JSONObject(response);
                    // Rows are taken only when code equals "000"; any other code shows the failure
                    // toast and leaves list, page and isLastPage unchanged.
                    if (jo.getString("code").equals("000")) {
                        // Page 1 replaces whatever was shown, while later pages append below the
                        // existing rows.
                        if (page == 1) list.clear();

                        JSONArray result = jo.getJSONArray("result");

                        // A full page holds 20 rows; fewer than 20 marks the last page, after which
                        // scrolling asks for no more.
                        isLastPage = result.length() < 20;


                        for (int i = 0; i < result.length(); i++) {
                            JSONObject subJobj = result.getJSONObject(i);
                            HashMap<String, String> temp = new HashMap<String, String>();
                            // Every field is copied with getString, so numeric JSON values reach
                            // the adapter as text too.
                            for (Iterator<String> iter = subJobj.keys(); iter.hasNext();) {
                                String strKey = iter.next();
                                String strValue = subJobj.getString(strKey);
                                temp.put(strKey, strValue);
                            }
                            list.add(temp);
                        }
                        adapter_push.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PushBoxAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }

                    app.hideProgress();

                } catch (JSONException e) {
                    // Unparseable JSON or a missing code or result key ends here, with the same
                    // toast as a server error.
                    e.printStackTrace();
                    Toast.makeText(PushBoxAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PushBoxAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                app.hideProgress();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PushDetailAct.class);
        intent.putExtra("top", "알림 상세보기");
        // Concatenating with "" turns a missing key into the text "null" rather than a null extra.
        intent.putExtra("idx", "" + list.get(position).get("idx"));
        intent.putExtra("title", "" + list.get(position).get("title"));
        intent.putExtra("contents", "" + list.get(position).get("contents"));
        intent.putExtra("reg_date", "" + list.get(position).get("reg_date"));
        intent.putExtra("web_upload_path", "" + list.get(position).get("web_upload_path"));
        startActivity(intent);
    }

    //스크롤 마지막여부 확인
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each idle stop at the bottom (atBottom, set by onScroll) requests the next page, until
        // the last page has come.
        if(scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage){
            page++;
            ListingEvent();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 12 and visibleItemCount 8 with totalItemCount 20 gives 20
        // >= 20, so the last row is on screen; the totalItemCount > 0 test stops an empty list,
        // where 0 >= 0, from counting as the bottom.
        if(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount){
            atBottom = true;
        }else{
            atBottom = false;
        }
    }
}
