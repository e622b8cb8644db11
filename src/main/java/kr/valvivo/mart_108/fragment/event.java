/*
 * Fills two lists from two independent requests started together when the view is built: Coupon
 * posts the member keys and replaces the coupon rows, Listing gets one page of the event board.
 * Paging runs through three fields: onScroll records whether the last row is in view,
 * onScrollStateChanged asks for the next page when scrolling stops there, and each reply decides
 * from its row count whether more pages exist. Page 1 replaces the board rows and later pages
 * append to them. Tapping a board row opens EventDtailAct with that row's fields as strings.
 */
package kr.valvivo.mart_108.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.StartActivity;
import kr.valvivo.mart_108.act.EventDtailAct;
import kr.valvivo.mart_108.adapter.ListCoupon;
import kr.valvivo.mart_108.adapter.ListEvent;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coupon/event tab: the member's coupons above, the event board below (20 a page, the next page
 * on stopping at the bottom, as NoticeAct does).
 */
public class event extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView lv_coupon, lv;
    private ListCoupon coupon_adapter;
    private ListEvent adapter;
    private ArrayList<HashMap> coupon_list = new ArrayList<>();
    private ArrayList<HashMap> list = new ArrayList<>();
    /**
     * The page last requested; Listing puts it in the URL and its reply checks it to decide
     * between replacing and appending.
     */
    private int page = 1;
    /**
     * Starts true so no scroll can ask for a page before the first page has answered.
     */
    private boolean isLastPage = true;
    /**
     * Set by onScroll on every scroll callback and read when scrolling stops.
     */
    private boolean atBottom = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frag_event, container, false);

        lv_coupon = (ListView) layout.findViewById(R.id.lv_coupon);
        coupon_adapter = new ListCoupon(getActivity(), R.layout.list_coupon, coupon_list);
        lv_coupon.setAdapter(coupon_adapter);

        lv = (ListView) layout.findViewById(R.id.lv);
        adapter = new ListEvent(getActivity(), R.layout.list_event, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);

        // The coupon and board requests are queued together and may answer in any order; each
        // touches only its own list and adapter.
        Coupon();
        // Reset here because these requests run again each time the fragment's view is rebuilt.
        page = 1;
        Listing();

        return layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: a first page of 20 rows leaves isLastPage false, so stopping at the bottom asks
        // for page 2; a page of 7 rows sets it true and paging ends.
        if (scrollState == SCROLL_STATE_IDLE && atBottom && !isLastPage) {
            page++;
            Listing();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom is reached when the visible rows reach the last one, e.g. first 12 + 8
        // visible >= 20 rows; an empty list never counts as the bottom.
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent itt = new Intent(getActivity(), EventDtailAct.class);
        itt.putExtra("top", "이벤트 상세보기");
        // Each field is passed as text, so a missing one arrives as "null" in EventDtailAct.
        itt.putExtra("idx", "" + list.get(position).get("idx"));
        itt.putExtra("title", "" + list.get(position).get("title"));
        itt.putExtra("contents", "" + list.get(position).get("contents"));
        itt.putExtra("reg_date", "" + list.get(position).get("reg_date"));
        itt.putExtra("web_upload_path", "" + list.get(position).get("web_upload_path"));
        startActivity(itt);
    }

    //쿠폰 목록
    private void Coupon() {
        StringRequest req = new StringRequest(Request.Method.POST, Allinfo.get_coupon_info,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("000")) {
                                // The coupon list is always replaced whole, never paged.
                                coupon_list.clear();
                                StartActivity.Read(obj.getJSONArray("result"), coupon_list);
                                coupon_adapter.notifyDataSetChanged();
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("hp", Allinfo.hp);
                params.put("mart_fk", Allinfo.mart_fk);
                params.put("merchant_fk", Allinfo.merchant_fk);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }

    //이벤트 게시판
    private void Listing() {
        StringRequest req = new StringRequest(Request.Method.GET, Allinfo.event + Allinfo.merchant_fk + "/page/" + page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            if (res.getString("code").equals("000")) {
                                // Only page 1 clears; later pages add their rows after those
                                // already shown.
                                if (page == 1) {
                                    list.clear();
                                }
                                JSONArray json = res.getJSONArray("result");
                                // Fewer than 20 rows means no further page; exactly 20 keeps
                                // paging on, so a board of exactly 20 rows costs one more request
                                // that returns fewer.
                                isLastPage = json.length() < 20;
                                StartActivity.Read(json, list);
                                adapter.notifyDataSetChanged();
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
        });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }
}
