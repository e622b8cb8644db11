package kr.valvivo.mart_108.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart totals for the bottom cart bars, from the same cart listing fragment/cart.java reads.
 */
public class CartVolley {

    /**
     * Sets Allinfo.total_price (e.g. "12,300원") and Allinfo.record_count (rows in the cart), then
     * posts every "*_total" message: the three MainActivity tabs share one context, and each
     * screen acts only on its own message.
     */
    public static void CartTotal(Context context) {
        // Only page 1 is asked for. The totals come from the reply's top-level fields, not from
        // counting the rows.
        StringRequest req = new StringRequest(Request.Method.GET,
                Allinfo.Api + "/product/cart/merchant_fk/" + Allinfo.merchant_fk + "/hp/" + Allinfo.hp + "/page/1",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    // Any other code, an unparsable reply or a network error leaves Allinfo's
                    // totals and the bars as they were.
                    if (object.getString("code").equals("000")) {
                        Allinfo.total_price = object.getString("total_price");
                        Allinfo.record_count = object.getString("record_count");
                        // Posted only after both fields are set, so any screen that reads Allinfo
                        // on its message sees the new values.
                        EventBus.getDefault().post(new MessageEvent("home_total"));
                        EventBus.getDefault().post(new MessageEvent("ad_total"));
                        EventBus.getDefault().post(new MessageEvent("sale_total"));
                        EventBus.getDefault().post(new MessageEvent("search_total"));
                        EventBus.getDefault().post(new MessageEvent("cate_total"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(req);
    }
}
