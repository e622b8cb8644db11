/*
 * Shows a paged list of notices for the current merchant and opens a detail screen for a tapped
 * row. Listing fetches one page with Volley, turns each JSON object into a map of string values
 * and appends it to the list shared with the ListEvent adapter. onScroll records whether the last
 * row is visible. onScrollStateChanged uses that flag and isLastPage to request the next page once
 * scrolling stops. onItemClick copies the chosen row's fields into the Intent for EventDtailAct.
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
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAct extends BaseAct implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView lv;
    private ListEvent adapter;
    /**
     * Listing changes this instance in place and then notifies the adapter, which received this
     * same list when it was created.
     */
    private ArrayList<HashMap> list =new ArrayList<>();
    /**
     * 1-based page number put into the request URL; it is incremented before each next-page
     * request.
     */
    private int page = 1;
    /**
     * Starts true so scrolling cannot trigger paging before the first response arrives; afterwards
     * it is true whenever a page came back with fewer than 20 rows.
     */
    private boolean isLastPage=true;
    private boolean atBottom=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance recreated from saved state is closed instead of being restored.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_notice);
        setLayout();
        adapter =new ListEvent(this,R.layout.list_event,list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);
        Listing();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the list has come to rest with its last row visible and the
        // previous page was full.
        if (scrollState == SCROLL_STATE_IDLE&&atBottom&&!isLastPage) {
                page++;
                Listing();
            }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen, e.g. first 10 plus 10 visible reaches 20 total; an
        // empty list never counts as the bottom.
        atBottom =totalItemCount > 0 &&(firstVisibleItem + visibleItemCount >= totalItemCount);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent itt = new Intent(NoticeAct.this,EventDtailAct.class);
        itt.putExtra("top","공지사항 상세보기");
        // A key missing from the row becomes the text "null" through the string concatenation.
        itt.putExtra("idx",""+list.get(position).get("idx"));
        itt.putExtra("title",""+list.get(position).get("title"));
        itt.putExtra("contents",""+list.get(position).get("contents"));
        itt.putExtra("reg_date",""+list.get(position).get("reg_date"));
        itt.putExtra("web_upload_path",""+list.get(position).get("web_upload_path"));
        startActivity(itt);
    }

    private void Listing(){
        app.showProgress(this);
        StringRequest req = new StringRequest(Request.Method.GET, Allinfo.notice+"merchant_fk/"+Allinfo.merchant_fk +"/page/"+page
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    if(res.getString("code").equals("000")){
                        // Page 1 replaces the list contents, so a reload does not duplicate rows;
                        // later pages append.
                        if(page==1){
                            list.clear();
                        }
                        JSONArray json = res.getJSONArray("result");
                        // A full page holds 20 rows, so a shorter page means there is nothing more
                        // to fetch.
                        isLastPage = json.length() < 20 ? true :false;
                        for(int i=0; i<json.length();i++){
                            JSONObject obj =json.getJSONObject(i);
                            HashMap map =new HashMap();
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String k = iter.next();
                                // getString turns numbers and other JSON values into their text
                                // form, so every value in the map is a String.
                                String v = obj.getString(k);
                                map.put(k,v);
                            }
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(NoticeAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                    app.hideProgress();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NoticeAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                app.hideProgress();

            }
        });
        VolleySingleton.getInstance(NoticeAct.this).addToRequestQueue(req);

    }

    private void setLayout(){
        View top = findViewById(R.id.inc);
        ((TextView)top.findViewById(R.id.title)).setText("공지사항");
        ImageView ivBack = (ImageView)top.findViewById(R.id.back);
        ImageView ivClose = (ImageView)top.findViewById(R.id.close);
        TopMenuClickListener topMenuClickListener =new TopMenuClickListener(this);
        ivBack.setOnClickListener(topMenuClickListener);
        ivClose.setOnClickListener(topMenuClickListener);
        lv =(ListView)findViewById(R.id.lv);
    }


}
