/*
 * Shows frequently asked questions from the server as an expandable list, fetched page by page.
 * onCreate builds two parallel lists and hands them to ExpandableAdapter, then Listing fetches
 * page 1. Each JSON row becomes one group holding its title and one child holding its image path
 * and contents. The scroll callbacks mirror those of the notification list: onScroll notes when
 * the last row is visible, and onScrollStateChanged asks for the next page when scrolling stops
 * there. Unlike that list, pages are only ever appended, so earlier groups stay in place.
 */
package kr.valvivo.mart_108.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import kr.valvivo.mart_108.adapter.ExpandableAdapter;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.data.ChildDate;
import kr.valvivo.mart_108.data.GroupDate;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAct extends BaseAct implements AbsListView.OnScrollListener{
    private ExpandableListView mListView;
    /**
     * mGroupList and mChildList run in parallel: the group at index i owns the child list at index
     * i, and Listing always adds to both together.
     */
    private ArrayList<GroupDate> mGroupList = null;
    private ArrayList<ArrayList<ChildDate>> mChildList = null;
    private ExpandableAdapter adapter = null;

    /**
     * Next page to request; incremented before each follow-up call to Listing.
     */
    private int page = 1;
    /**
     * True until the first response arrives, so scrolling cannot trigger a load before page 1 has
     * been judged full or not.
     */
    private boolean isLastPage = true;
    private boolean atBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must run before mListView is used below, because it is where mListView is
        // looked up.
        setContentView(R.layout.expandable_layout);
        setLayout();

        // 그룹 및 차일드 데이터 생성
        mGroupList = new ArrayList<GroupDate>();
        mChildList = new ArrayList<ArrayList<ChildDate>>();

        // ExpandableListView 및 ExpandableListAdapter 초기화
        adapter = new ExpandableAdapter(this, mGroupList, mChildList);

        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
        // Passing null removes the default expand/collapse arrow drawn beside each group.
        mListView.setGroupIndicator(null);
        Listing();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the bottom of the list and coming to rest requests the next page, until the
        // last page has come; earlier groups stay in place because this screen never clears its lists.
        if(scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage){
            page++;
            Listing();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, 15 + 5 >= 20 marks
        // the bottom; expanded children add to totalItemCount, so the bottom moves as groups open.
        if(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount){
            atBottom = true;
        }else{
            atBottom = false;
        }
    }

    private void Listing(){
        // Every path through the callbacks below calls hideProgress, so the indicator shown here
        // is always dismissed once a response or error arrives.
        app.showProgress(this);
        StringRequest request = new StringRequest(Request.Method.GET, Allinfo.faq + "merchant_fk/" + Allinfo.merchant_fk + "/page/" + page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Only code "000" adds rows; any other code shows the failure toast and
                    // changes neither the lists nor isLastPage.
                    if(jo.getString("code").equals("000")){
                        JSONArray result = jo.getJSONArray("result");
                        // A page smaller than 20 rows marks the end.
                        isLastPage = result.length() < 20;
                        for (int i = 0; i < result.length(); i++){
                            JSONObject subJobj = result.getJSONObject(i);
                            HashMap<String, String> temp = new HashMap<String, String>();
                            for(Iterator<String> iter = subJobj.keys(); iter.hasNext(); ){
                                String strKey = iter.next();
                                String strValue = subJobj.getString(strKey);
                                temp.put(strKey, strValue);
                            }
                            // Each row yields exactly one group with exactly one child, built from
                            // the title, web_upload_path and contents fields.
                            mGroupList.add(new GroupDate(temp.get("title")));
                            mChildList.add(new ArrayList<ChildDate>());
                            mChildList.get(mChildList.size() - 1).add(new ChildDate(temp.get("web_upload_path"), temp.get("contents")));
                        }
                        adapter.notifyDataSetChanged();

                    }else{
                        Toast.makeText(QuestionAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                    app.hideProgress();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A JSON parse failure only hides the progress indicator; no toast is shown on
                    // this path.
                    e.printStackTrace();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QuestionAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                app.hideProgress();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void setLayout() {
        View inc = findViewById(R.id.inc);
        TextView title = (TextView)inc.findViewById(R.id.title);
        title.setText("자주 묻는 질문");

        ImageView back = (ImageView)inc.findViewById(R.id.back);
        ImageView close = (ImageView)inc.findViewById(R.id.close);

        TopMenuClickListener listener = new TopMenuClickListener(this);
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);

        // The ExpandableListView is found here, so it exists before onCreate attaches the adapter
        // and the scroll listener.
        mListView = (ExpandableListView)findViewById(R.id.ex_lv);
    }
}
