/*
 * Shows the details of one order. onCreate builds the header and the thirteen text views, reads
 * the order index from the launching intent, and sends one GET request. The Volley reply handler
 * fills the views from the reply's order_info object. The delivery area and delivery time come
 * from Allinfo.merchant_info rather than from the reply.
 */
package kr.valvivo.mart_108.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailAct extends BaseAct {
    /**
     * tv holds the thirteen detail views, in the order of the ids tv1 to tv13, and the reply
     * handler addresses them by index 0 to 12. idx is the order index taken from the intent and
     * placed in the request path.
     */
    private TextView[] tv; private String idx;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated the activity, and it closes rather
        // than rebuilding. So idx and the views are only set up on a fresh launch.
        if (savedInstanceState != null) { finish(); return; }
        // LayoutSet has to run before OrderDetail, because the reply handler writes into tv.
        setContentView(R.layout.activity_order_detail); LayoutSet();
        idx = getIntent().getStringExtra("idx");
        OrderDetail();
    }

    private void LayoutSet() {
        View inc = findViewById(R.id.inc); TextView title = (TextView) inc.findViewById(R.id.title);
        title.setText("주문 상세 정보"); ImageView back = (ImageView) inc.findViewById(R.id.back),
                close = (ImageView) inc.findViewById(R.id.close);

        TopMenuClickListener ocl = new TopMenuClickListener(this); back.setOnClickListener(ocl); close.setOnClickListener(ocl);

        // Array position decides the tv index used by the handler: tv1 becomes tv[0] (order date)
        // and tv13 becomes tv[12] (total amount).
        int[] view = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10
        , R.id.tv11, R.id.tv12, R.id.tv13};
        tv = new TextView[view.length];
        for (int i = 0; view.length > i; i++) tv[i] = (TextView) findViewById(view[i]);
        ((TextView) findViewById(R.id.delivery_area)).setText(Allinfo.merchant_info.get("delivery_area") + "");
    }

    private void OrderDetail() {
        // The order is chosen by path segments, e.g. merchant_fk 7 and idx 42 give
        // get_order_detail + "merchant_fk/7/idx/42".
        StringRequest sr = new StringRequest(Request.Method.GET, Allinfo.get_order_detail + "merchant_fk/" + Allinfo.merchant_fk + "/idx/" + idx, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // Only code "000" counts as success. Any other code shows a retry toast and
                    // leaves the views as they were.
                    if (res.getString("code").toString().equals("000")) {
                        JSONObject obj = res.getJSONObject("order_info");
                        HashMap<String, String> map = new HashMap<>();
                        Iterator<String> it = obj.keys(); String key;
                        // Every key of order_info is copied into map as a string, so later lookups
                        // see plain text even for numeric fields.
                        while (it.hasNext()) { key = it.next(); map.put(key, obj.getString(key)); }
                        // Each product name is followed by a newline, so products A and B give
                        // "A\nB\n" in one view.
                        JSONArray arr = obj.getJSONArray("product"); String buy_product = "";
                        for (int i = 0; arr.length() > i; i++)
                            buy_product += arr.getJSONObject(i).getString("product_name") + "\n";

                        tv[0].setText("주문일:" + map.get("reg_date"));


                        // Status O, T and R each get their own label, and any other status value
                        // shows the fourth label.
                        String status = map.get("status").equals("O") ? "주문접수" :
                                map.get("status").equals("T") ? "주문처리중" :
                                        map.get("status").equals("R") ? "배송준비" : "배송완료";
                        tv[1].setText(status);
                        tv[2].setText(buy_product);
                        tv[3].setText(map.get("hp"));
                        tv[4].setText(map.get("point_hp"));
                        tv[5].setText(map.get("send_address"));
                        tv[6].setText(Allinfo.merchant_info.get("delivery_time") + "");
                        tv[7].setText(map.get("hope_delivery"));
                        tv[8].setText(map.get("requests"));

                        // Only "M" selects the first label, and every other payment type shows the
                        // card label.
                        String payment_type = map.get("payment_type").equals("M") ? "현금결제" : "카드결제";
                        tv[9].setText(payment_type);
                        // %,d adds grouping separators, so a payment_price of 12000 is shown as
                        // "12,000".
                        tv[10].setText("주문 금액 : " + String.format("%,d", Integer.parseInt(map.get("payment_price"))) + "원");
                        tv[11].setText("배송비 : " + String.format("%,d",Integer.parseInt(map.get("shipping_fee"))) + "원");
                        // The total is computed here as the sum of the two parsed integers: 12000
                        // plus 3000 is shown as "15,000".
                        tv[12].setText("결제 금액 : "+String.format("%,d",Integer.parseInt(map.get("payment_price")) +
                                Integer.parseInt(map.get("shipping_fee")))+"원");
                    } else  Toast.makeText(OrderDetailAct.this, "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(OrderDetailAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                Log.d("nah", e.toString());
            }
        });
        // The request runs asynchronously on the shared queue, so onCreate returns before any view
        // is filled.
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

}
