/*
 * Shows the sign-up dialog: pick a mart from one spinner and a referrer from another, confirm the
 * device's phone number and type a name. Picking a mart stores its idx in Allinfo and in the
 * "mart" preferences, then reports the choice to the server via Representation. Confirming with a
 * non-blank name calls Set_user_info. That request's getParams collects push setting, mart,
 * referrer and name, updating Allinfo and preferences on the way. A "000" reply copies the chosen
 * mart's details into Allinfo, saves the user in preferences, opens MainActivity and finishes the
 * host activity.
 */
package kr.valvivo.mart_108.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import kr.valvivo.mart_108.BaseApp;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class Certification extends DialogFragment {
    private Button x,ok;
    private Spinner sp,sp_introducer;
    private TextView phone;
    private EditText et3;
    /**
     * phone_num stays empty until the device number is read further down in onCreateView, and it
     * is sent as "hp" by both requests.
     */
    private String phone_num="",merchant_fk="0";
    /**
     * pos and pos_introducer index Allinfo.tmpArray and Allinfo.tmpArray_Introducer, and stay in
     * step with the spinner selections.
     */
    private int pos,pos_introducer;
    private BaseApp app;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_certification, container,false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // One editor is kept for the whole dialog; every write through it is followed by commit,
        // so each value is saved at once.
        pref=getActivity().getSharedPreferences("mart", Activity.MODE_PRIVATE);
        editor=pref.edit();
        this.app=(BaseApp)getActivity().getApplication();

        sp=(Spinner)rootView.findViewById(R.id.sp);
        sp_introducer=(Spinner)rootView.findViewById(R.id.sp_introducer);
        // Spinner labels come from each entry's "name" key, in list order, so a spinner position
        // is also an index into the same list.
        String[] arraySpinner = new String[Allinfo.tmpArray.size()];
        String[] arraySpinner_Introducer = new String[Allinfo.tmpArray_Introducer.size()];
        for(int i=0;arraySpinner.length>i;i++){
            arraySpinner[i]=Allinfo.tmpArray.get(i).get("name").toString();
        }
        for(int i=0;arraySpinner_Introducer.length>i;i++){
            arraySpinner_Introducer[i]=Allinfo.tmpArray_Introducer.get(i).get("name").toString();   //추천인 setting
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, arraySpinner);
        ArrayAdapter<String> adapter_Introducer = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, arraySpinner_Introducer);
        sp.setAdapter(adapter);
        sp_introducer.setAdapter(adapter_Introducer);

        // Mart spinner: each selection updates Allinfo.merchant_fk and the stored "merchant_fk"
        // right away, then tells the server through Representation.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.font_darkgray));
                pos=position;
                // Appending "" turns the stored idx into a string, for example the number 7
                // becomes "7".
                Allinfo.merchant_fk=Allinfo.tmpArray.get(pos).get("idx")+"";
                Log.d("nah",Allinfo.merchant_fk);
                editor.putString("merchant_fk",Allinfo.merchant_fk).commit();
                Representation(Allinfo.tmpArray.get(position).get("idx").toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Referrer spinner: only saves the chosen entry's idx; it sends no request.
        sp_introducer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.font_darkgray));
                pos_introducer=position;
                Allinfo.Introducer_fk=Allinfo.tmpArray_Introducer.get(pos_introducer).get("idx")+"";
                editor.putString("introducer_fk",Allinfo.Introducer_fk).commit();  //추천인에 따른 idx값 저장
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both spinners start on their first entry, and the initial selection is also passed to
        // the listeners, so merchant_fk and introducer_fk get values even if the user never
        // touches the spinners.
        sp.setSelection(0);
        sp_introducer.setSelection(0);

        ok=(Button)rootView.findViewById(R.id.ok);
        x=(Button)rootView.findViewById(R.id.x);
        phone=(TextView)rootView.findViewById(R.id.phone);
        et3=(EditText)rootView.findViewById(R.id.et3);
        TelephonyManager telephonyManager =(TelephonyManager)getActivity().getSystemService(Activity.TELEPHONY_SERVICE);
        try {
            // "+82" is replaced by "0" to turn the international form into a local one, for
            // example "+821012345678" becomes "01012345678". When no number can be read, or it
            // is empty, the activity is closed.
            phone_num=telephonyManager.getLine1Number().replace("+82","0");
            if(phone_num.equals("")) throw new IllegalStateException("no line number");
        }catch (Exception e){
            Toast.makeText(getActivity(),"전화번호를 찾을수 없습니다.",Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // If no number could be read, phone_num is still empty here, while the host activity is
        // already finishing.
        phone.setText(phone_num);
        ok.setOnClickListener(click);
        x.setOnClickListener(click);
        return rootView;
    }




    public View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ok:
                    String str="";
                    // Spaces are stripped before the test, so a name such as "   " counts as empty
                    // and stops the request.
                    if (et3.getText().toString().replace(" ", "").equals(""))
                        str="이름을 입력 해주세요.";
                    if(str.equals(""))
                        Set_user_info();
                    else
                        Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
                    break;
                // Closing the dialog also finishes the host activity, ending sign-up.
                case R.id.x:
                    dismiss();
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Posts the phone number, the chosen mart idx as "representation" and the app's mart_fk. On
     * code "000" it saves merchant_fk and mart_position again; any other code or a parse error
     * only hides the spinner, leaving the values the listener already stored.
     */
    private void Representation(final String idx){
        app.showProgress(getActivity());
        Log.d("nah","representation : "+Allinfo.representation);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,Allinfo.representation,new Response.Listener<String>(){

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject output = new JSONObject(json);
                    if (output.getString("code").toString().equals("000")) {
                        Log.d("nah","merchant_fk1 : "+Allinfo.merchant_fk);
                        editor.putString("merchant_fk",Allinfo.merchant_fk).commit();
                        Log.d("nah","merchant_fk2 : "+pref.getString("merchant_fk","0"));
                        editor.putInt("mart_position",pos).commit();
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
                // Only network failures show a toast here; a bad JSON reply above is silent.
                Toast.makeText(getActivity(),"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                Log.d("nah",error.toString());
                app.hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("hp", phone_num);
                params.put("representation",idx);
                params.put("mart_fk",Allinfo.mart_fk);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Registers the user. The progress spinner is hidden on every outcome; only code "000" moves
     * on to MainActivity, and the host activity stays open otherwise.
     */
    public void Set_user_info(){
        app.showProgress(getActivity());
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,Allinfo.set_user_info,new Response.Listener<String>(){

            @Override
            public void onResponse(String json) {
                Log.d("nah1",json);
                try {
                    JSONObject output = new JSONObject(json);
                    // "000" means registered; the mart details come from the tmpArray entry at
                    // pos, the one chosen in the mart spinner.
                    if (output.getString("code").equals("000")) {
                        Allinfo.service_type=Allinfo.tmpArray.get(pos).get("service_type")+"";
                        Allinfo.merchant_fk=Allinfo.tmpArray.get(pos).get("idx")+"";
                        Allinfo.name=Allinfo.tmpArray.get(pos).get("name")+"";
                        Allinfo.hp=phone_num;
                        editor.putInt("mart_position",pos).commit();
                        editor.putString("user_name",et3.getText().toString()).commit();
                        editor.putBoolean("first_sign",true).commit();
                        editor.putString("hp",phone_num).commit();
                        editor.putString("introducer_fk",Allinfo.Introducer_fk).commit();
                        // MainActivity is started before this dialog and its host activity close,
                        // so the app moves on to the main screen.
                        startActivity(new Intent(getActivity(),MainActivity.class));
                        dismiss();
                        getActivity().finish();
                    }else if(output.getString("code").equals("001")){
                        Toast.makeText(getActivity(),"이미 가입되어 있는 번호입니다.",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(),"가입이 실패했습니다.",Toast.LENGTH_SHORT).show();
                    }
                    app.hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"가입이 실패했습니다.",Toast.LENGTH_SHORT).show();
                    app.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                app.hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                String push="";
                // The "push" preference becomes "Y" or "N" (true gives "Y", false or unset gives
                // "N"), and that letter is both stored as "push_alram" and sent.
                if(pref.getBoolean("push",false)==true){
                    Allinfo.push_alram = "Y";
                }else
                    Allinfo.push_alram ="N";
                editor.putString("push_alram", Allinfo.push_alram).commit();


                // merchant_fk is read back from preferences, defaulting to "0", so the last mart
                // the spinner listener saved is what gets sent as "representation".
                Allinfo.merchant_fk = pref.getString("merchant_fk", "0");
                editor.putString("merchant_fk",Allinfo.merchant_fk).commit();

                Allinfo.user_name = et3.getText().toString();
                editor.putString("user_name",Allinfo.user_name).commit();

                push=Allinfo.push_alram;
                editor.putString("push_alram",Allinfo.push_alram).commit();



                params.put("hp", phone_num);
                params.put("token", Allinfo.token);
                params.put("name", et3.getText().toString());
                params.put("push_alram",push);
                // hp_serial and phone_type are sent as the fixed strings "android_id" and "A".
                params.put("hp_serial", "android_id");
                params.put("phone_type", "A");
                params.put("introducer_fk",Allinfo.Introducer_fk);
                // The server receives the chosen mart idx as "representation" and the app's own
                // mart as "mart_fk".
                params.put("representation",Allinfo.merchant_fk);
                params.put("mart_fk",Allinfo.mart_fk);
                Log.d("nah2",Allinfo.Introducer_fk+"/"+params.toString());

                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

}
