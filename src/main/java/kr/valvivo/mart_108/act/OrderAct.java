/*
 * Collects delivery and payment details for a cart, shows the expected payment including any
 * delivery fee, and submits the order. LayoutSet reads the cart total and cart_fk from the Intent
 * and merchant settings from Allinfo. It prefills the point phone through a background download it
 * waits for and the address from preferences, then starts Delivery_Address_Get to fill the address
 * spinner. The ok button requires a non-blank address and delivery time before OrderSave posts the
 * form with Volley. On success it stores the address, posts a cart_recall event and shows the
 * order contents in a WebView dialog whose button also closes this activity.
 */
package kr.valvivo.mart_108.act;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.adapter.ListDelivery;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.eventbus.MessageEvent;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAct extends BaseAct implements AdapterView.OnItemClickListener{
    ListView lv;
    Spinner lv_delivery,spinner;
    private EditText point_hp ,addr,hope_delivery,requests;
    private RadioGroup rg;
    /**
     * Cart total text from the Intent; LayoutSet expects it to end in one unit character and
     * allows thousands commas before that.
     */
    private String sum;
    private int orderAmount, deliveryFee, freeDeliveryThreshold;
    LinearLayout LL_addr;
    private String cart_fk;

    ArrayList<HashMap> D_list =new ArrayList<>();
    ListDelivery adapter_delivery;
    /**
     * Sent as payment_type; the radio group sets M for its first button and C for its second, and
     * M stays if nothing is checked.
     */
    private String type = "M";
    /**
     * Spinner entries: the manual-entry option 직접입력 at index 0, followed by the saved addresses
     * fetched from the server.
     */
    final ArrayList<String> Deli_list = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance recreated from saved state is closed instead of being restored.
        if(savedInstanceState!=null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_order);
        LayoutSet();
    }


    private void LayoutSet(){

        View top = findViewById(R.id.inc);
        ((TextView)top.findViewById(R.id.title)).setText("주문하기");
        ImageView ivBack = (ImageView)top.findViewById(R.id.back);
        ImageView ivClose = (ImageView)top.findViewById(R.id.close);
        TopMenuClickListener topMenuClickListener =new TopMenuClickListener(this);
        ivBack.setOnClickListener(topMenuClickListener);
        ivClose.setOnClickListener(topMenuClickListener);
        sum = getIntent().getStringExtra("sum");
        cart_fk = getIntent().getStringExtra("cart_fk");
        ((Button)findViewById(R.id.x)).setOnClickListener(click);
        ((Button)findViewById(R.id.ok)).setOnClickListener(click);
        ((TextView)findViewById(R.id.delivery_area)).setText(""+Allinfo.merchant_info.get("delivery_area"));
        ((TextView)findViewById(R.id.open_time)).setText(""+Allinfo.merchant_info.get("delivery_time"));
        ((TextView)findViewById(R.id.order_price)).setText("주문금액 : "+sum);
        NumberFormat nf  = NumberFormat.getInstance();
        // Drops the last character and removes commas, e.g. "12,500원" becomes 12500; any other
        // non-digit text left over makes parseInt throw.
        orderAmount =Integer.parseInt(sum.substring(0,sum.length()-1).replace(",",""));
        deliveryFee =Integer.parseInt(""+Allinfo.merchant_info.get("delivery_price"));
        freeDeliveryThreshold =Integer.parseInt(""+Allinfo.merchant_info.get("free_delivery"));

        // Below the threshold the fee is added: with fee 3000 and threshold 30000, an order of
        // 12500 shows a fee of 3,000원 and a total of 15,500원. At or above the threshold the fee
        // shown is 0.
        if(orderAmount < freeDeliveryThreshold){
            ((TextView) findViewById(R.id.shipping_fee)).setText("배송비 : "+nf.format(deliveryFee)+"원");
            ((TextView) findViewById(R.id.payment_price)).setText("결제 예정 금액 : " + nf.format(orderAmount+deliveryFee)+"원");
        }else{
            ((TextView) findViewById(R.id.shipping_fee)).setText("배송비 : 0원");
            ((TextView) findViewById(R.id.payment_price)).setText("결제 예정 금액 : " + nf.format(orderAmount)+"원");
        }

        ((TextView)findViewById(R.id.hp)).setText(Allinfo.hp);
        point_hp = (EditText)findViewById(R.id.point_hp);
        // Point_hp_read waits for its download to finish; any failure, including a missing page,
        // falls back to the member's own phone number.
        try {
            point_hp.setText(Point_hp_read());
        }catch (Exception e){
            point_hp.setText(Allinfo.hp);
        }
        addr = (EditText)findViewById(R.id.addr);
        hope_delivery = (EditText)findViewById(R.id.hope_delivery);
        requests = (EditText)findViewById(R.id.requests);
        // Address saved by the last successful order, or empty if none has been saved.
        addr.setText(pref.getString("addr", ""));

        rg = (RadioGroup)findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Chooses the type by the checked button's position inside the group, so
                // reordering the buttons in the layout changes which type each one sends.
                switch (rg.indexOfChild(OrderAct.this.findViewById(checkedId))) {
                    case 0:
                        type="M";
                        break;
                    case 1:
                        type="C";
                        break;
                }
            }
        });

        // Volley delivers the response on the main thread after LayoutSet returns, so 직접입력 is
        // already at index 0 when the fetched addresses are appended.
        Delivery_Address_Get();

        spinner = (Spinner) findViewById(R.id.delivery_addr);
        LL_addr = (LinearLayout)findViewById(R.id.LL_addr);

        Deli_list.add("직접입력");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.delivery_spinner_item, Deli_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String  selStr = parent.getItemAtPosition(pos).toString();
                // Manual entry shows the address field for typing. Picking a saved address copies
                // it into that same field and hides it, so OrderSave always reads the address from
                // addr.
                if(selStr.equals("직접입력")){
                    addr.setVisibility(View.VISIBLE);
                    LL_addr.setVisibility(View.VISIBLE);
                    addr.setFocusable(true);
                    addr.requestFocus();
                } else {
                    addr.setText(selStr);
                    addr.setFocusable(true);
                    addr.setVisibility(View.GONE);
                    LL_addr.setVisibility(View.GONE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void Delivery_Address_Get(){
        // Emptied before the fetch so repeated calls do not pile up duplicate entries.
        Deli_list.clear();
        StringRequest req = new StringRequest(Request.Method.GET, Allinfo.Url+"html/work_system/delivery_address.php?mart_fk="+Allinfo.mart_fk+"&merchant_fk="+Allinfo.merchant_fk+"&hp="+Allinfo.hp
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    if(res.getString("code").equals("000")){
                        JSONArray json = res.getJSONArray("result");
                        // Every value of every returned object becomes its own spinner entry,
                        // whatever its key.
                        for(int i=0; i<json.length();i++){
                            JSONObject obj =json.getJSONObject(i);
                            HashMap map =new HashMap();
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String k = iter.next();
                                String v = obj.getString(k);
                                Deli_list.add(v);
                            }
                            ((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();
                            // Index 1 is the first fetched address, because index 0 is the
                            // manual-entry option.
                            spinner.setSelection(1);
                        }
                    }

                    app.hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.hideProgress();
            }
        });

        VolleySingleton.getInstance(OrderAct.this).addToRequestQueue(req);

    }


    private View.OnClickListener click= new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ok:
                    // Spaces are removed before the emptiness test, so an entry made only of
                    // spaces counts as blank.
                    if(addr.getText().toString().replace(" ","").equals("")){
                        Toast.makeText(OrderAct.this, "주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(hope_delivery.getText().toString().replace(" ","").equals("")){
                        Toast.makeText(OrderAct.this, "배송시간을 입력해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        OrderSave();
                    }
                    break;
                case R.id.x:
                    finish();
                    break;
            }
        }
    };

    private void OrderSave(){
        app.showProgress(this);
        StringRequest sr = new StringRequest(Request.Method.POST,Allinfo.order_save, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject res = new JSONObject(response);
                    if(res.getString("code").toString().equals("000")) {
                        // Remembered so the next order screen prefills addr with this address.
                        editor.putString("addr", addr.getText().toString()).commit();

                        Toast.makeText(OrderAct.this, "주문 신청이 완료되었습니다.", Toast.LENGTH_SHORT).show();

                        // cart_recall
                        EventBus.getDefault().post(new MessageEvent("cart_recall"));

                        // Shown only after a success code; a failure code shows its code in a
                        // toast and leaves the form open for another try.
                        Func_Order_list_Dialog();


                    }else{

                        Toast.makeText(OrderAct.this, "["+res.getString("code").toString()+"]"+"등록에 실패했습니다 다시 시도해주세요.", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                }
                app.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderAct.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                Log.d("OrderNet",error.toString());
                app.hideProgress();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // Volley builds the POST body from this map when it sends the request, so the
                // values come from the fields as they are at that moment.
                Map<String,String> params = new HashMap<>();
                params.put("mart_fk",Allinfo.mart_fk);
                params.put("merchant_fk",Allinfo.merchant_fk);
                params.put("hp",Allinfo.hp);
                params.put("point_hp",point_hp.getText().toString());
                params.put("send_address",addr.getText().toString());
                params.put("hope_delivery",hope_delivery.getText().toString());
                params.put("requests",requests.getText().toString());
                params.put("payment_type",type);
                params.put("cart_fk",cart_fk);

                Log.e("OrderTrace", "OrderSave  params   "+params);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }


    private class WebViewClientClass extends WebViewClient{
    }
    public AlertDialog Order_List_Dialog = null;

    // Shows the order contents page in a dialog after a successful order
    public void Func_Order_list_Dialog(){

            LinearLayout ll = (LinearLayout)View.inflate(OrderAct.this, R.layout.order_contents, null);
            WebView myWebView = (WebView)ll.findViewById(R.id.webview);
            ImageButton btn_ok = (ImageButton)ll.findViewById(R.id.btn_ok);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing through this button also ends the order screen. A cancel by back
                    // press or outside touch, which setCancelable allows, only dismisses the
                    // dialog.
                    Order_List_Dialog.dismiss();
                    OrderAct.this.finish();
                }
            });

            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.loadUrl(Allinfo.Url + "html/work_system/order_contents.php?hp=" + Allinfo.hp+"&mart_fk="+Allinfo.mart_fk+"&merchant_fk="+Allinfo.merchant_fk);
            // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
            // links to a browser.
            myWebView.setWebViewClient(new WebViewClientClass());
        try {
            // Plays the default notification sound; any failure, such as no sound being available,
            // is swallowed so the dialog still appears.
            Uri notification = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {}


            Order_List_Dialog = new AlertDialog.Builder(this).create();
            Order_List_Dialog.setView(ll);
            Order_List_Dialog.setCancelable(true);
            // Transparent window background, so only the inflated layout's own drawing is visible
            // around the WebView.
            Order_List_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Order_List_Dialog.show();
       }

    /**
     * Runs downloadUrl off the main thread; Point_hp_read collects the result with get() instead
     * of onPostExecute.
     */
    public class WebGetTask extends AsyncTask<String, Void, String> {
        // Download Url Task
        @Override
        protected String doInBackground(String... urls) {

            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                // No page: null, so Point_hp_read fails and its caller falls back to the member's phone.
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    public  String Point_hp_read(){
            String Result = "";
        try {
            // get() blocks the calling thread until doInBackground returns. A null result makes
            // trim throw, and that is rethrown as a RuntimeException for LayoutSet to catch.
            AsyncTask task = new WebGetTask().execute(Allinfo.Url + "html/work_system/point_hp_read.php?mart_fk=" + Allinfo.mart_fk + "&merchant_fk=" + Allinfo.merchant_fk + "&hp=" + Allinfo.hp);
            // trim also strips the trailing '\0' padding that readIt leaves when the page is
            // shorter than its buffer.
            Result = ((String) task.get()).trim();
        }catch (Exception e){ throw new RuntimeException(e); }
        return Result;
    }

    // Given a URL, establishes an HttpUrlConnection and retrieves
    // the web page content as a InputStream, which it returns as
    // a string.
    public String downloadUrl(String myurl)  throws IOException {
        InputStream is = null;
        // Only read the first 500 characters of the retrieved
        // web page content.
        int len = 500;

        try {
            URL url = new URL(myurl);
            // The connection is not disconnected here; only the input stream is closed in the
            // finally block.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Waits up to 15 seconds to connect and 10 seconds between reads; a timeout surfaces
            // as an IOException, which doInBackground turns into null.
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            return readIt(is, len);

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    // Reads an InputStream and converts it to a String.
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        // Decodes the response bytes as UTF-8 into a buffer of a fixed len characters.
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        // One read call fills at most len characters and may return fewer. Unfilled slots stay
        // '\0' and become part of the returned string, so a page of 11 characters yields 11
        // characters followed by 489 null characters.
        reader.read(buffer);
        return new String(buffer);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
