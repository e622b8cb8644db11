/*
 * Runs the launch as a chain of callbacks: Mart_info fetches the mart name and branch rows, its
 * success calls Introducer for the referrer rows, and that success calls Next, so each step starts
 * only after the one before it has answered. One progress dialog covers both requests, and any
 * failure hides it and ends the chain where it stands. Next then restores the saved member and
 * opens MainActivity, or leads to the terms dialog, asking for the phone permissions first when
 * they are missing.
 */
package kr.valvivo.mart_108;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.dialog.Agreement;
import kr.valvivo.mart_108.dialog.Certification;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Loads the mart's name, branches and referrers, then sends a signed-up user to
 * MainActivity and a new user through the terms (Agreement) and sign-up (Certification) dialogs.
 */
public class StartActivity extends BaseAct {
    /**
     * Agreement calls Markating() and Cer() through this.
     */
    public static Context start_con;

    /**
     * Next checks index 0 and index 1 separately, and both must be granted to skip the permission
     * request.
     */
    private static final String[] PHONE_PERMISSIONS = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_PHONE_NUMBERS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start_con = this;
        // Starts the chain; nothing else on this screen runs until its response arrives.
        Mart_info();
    }

    // 마트 이름, 지점 목록: tmpArray (idx, name, service_type)
    private void Mart_info() {
        // Shown once for both requests: only Introducer's success or a failure branch in either
        // request hides it.
        app.showProgress(this);
        StringRequest req = new StringRequest(Request.Method.GET, Allinfo.get_mart_info + Allinfo.mart_fk,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // Only code "000" continues; any other code shows the toast and stops the
                    // chain here.
                    if (res.getString("code").equals("000")) {
                        Allinfo.mart_name = res.getString("mart_name");
                        // Cleared first because Read appends, so a second launch does not double
                        // the branch rows.
                        Allinfo.tmpArray.clear();
                        Read(res.getJSONArray("result"), Allinfo.tmpArray);
                        Introducer();
                    } else {
                        Toast.makeText(StartActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        app.hideProgress();
                    }
                } catch (JSONException e) {
                    // A malformed body stops the chain with no toast, only the dialog hidden.
                    e.printStackTrace();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(StartActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                app.hideProgress();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(req);
    }

    // 추천인 목록: tmpArray_Introducer (idx, name)
    private void Introducer() {
        StringRequest req = new StringRequest(Request.Method.GET, Allinfo.get_introducer + "mart_fk/" + Allinfo.mart_fk,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.getString("code").equals("000")) {
                        Allinfo.tmpArray_Introducer.clear();
                        Read(res.getJSONArray("result"), Allinfo.tmpArray_Introducer);
                        // Hidden before Next, so the terms dialog or MainActivity is not shown
                        // under the spinner.
                        app.hideProgress();
                        Next();
                    } else {
                        Toast.makeText(StartActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        app.hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(StartActivity.this, "서버 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                app.hideProgress();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(req);
    }

    // 응답 행을 그대로 HashMap 으로 옮긴다 (event 탭도 쓴다)
    public static void Read(JSONArray json, ArrayList<HashMap> list) throws JSONException {
        // Each element must be an object, or getJSONObject throws and the caller's catch takes
        // over; rows are appended in server order.
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.getJSONObject(i);
            HashMap map = new HashMap();
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                // getString turns numbers and booleans into text, so every value stored is a
                // String, e.g. idx 3 becomes "3".
                map.put(k, obj.getString(k));
            }
            list.add(map);
        }
    }

    /**
     * Certification sets first_sign on sign-up. A signed-up user gets hp, merchant_fk and
     * service_type back from the preferences before MainActivity, whose first checks use them.
     */
    private void Next() {
        if (pref.getBoolean("first_sign", false)) {
            // The current Allinfo values are the defaults, so a missing key leaves them as they
            // were.
            Allinfo.hp = pref.getString("hp", Allinfo.hp);
            Allinfo.merchant_fk = pref.getString("merchant_fk", Allinfo.merchant_fk);
            Allinfo.service_type = pref.getString("service_type", Allinfo.service_type);
            startActivity(new Intent(this, MainActivity.class));
            // Finished so Back from MainActivity does not return to this launcher and rerun the
            // requests.
            finish();
        } else if (ContextCompat.checkSelfPermission(this, PHONE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, PHONE_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            new Agreement().show(getFragmentManager(), null);
        } else {
            // Certification reads the phone number; the terms follow whatever the answer is.
            ActivityCompat.requestPermissions(this, PHONE_PERMISSIONS, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode 0 is the only request this screen makes, so neither it nor grantResults is
        // read.
        new Agreement().show(getFragmentManager(), null);
    }

    // 마케팅 수신 동의
    public void Markating() {
        // Agreeing to marketing stores push as true before sign-up opens.
        Cer(true);
    }

    public void Cer(boolean push) {
        // commit writes synchronously, so the push choice is saved before Certification opens.
        editor.putBoolean("push", push).commit();
        new Certification().show(getFragmentManager(), null);
    }
}
