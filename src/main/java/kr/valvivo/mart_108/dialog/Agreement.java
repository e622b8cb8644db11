/*
 * Shows the sign-up terms dialog, where the user must tick four required consent boxes before
 * continuing. A fifth box, cb4, is optional, and the "all" box sets or clears all five at once.
 * Tapping one of the three text links shows that terms text in a Msg dialog. The texts are fetched
 * from the server by Agreement(int) the first time a link is tapped, and reused after that. On
 * confirm, the dialog closes and hands control to StartActivity through its static start_con
 * reference; the close button also finishes the host activity.
 */
package kr.valvivo.mart_108.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.StartActivity;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class Agreement extends DialogFragment {
    private TextView tv1,tv2,tv3;
    private CheckBox cb1,cb2,cb2_1,cb3,cb4,all;
    private Button btn,x;
    private BaseApp app;
    /**
     * Terms texts filled together by Agreement(int) from one server reply; offer_terms starts as
     * an empty string and is used below as the "already loaded" marker, while the other two start
     * as null.
     */
    private String mem_terms,private_terms,offer_terms="";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_agree, container,false);
        // Drops the dialog's title bar; requestFeature must run before the window content is set,
        // which for a DialogFragment happens after onCreateView returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The application object supplies the showProgress/hideProgress spinner used around the
        // terms request.
        this.app=(BaseApp)getActivity().getApplication();
        cb1=(CheckBox)rootView.findViewById(R.id.cb1);
        cb2=(CheckBox)rootView.findViewById(R.id.cb2);
        cb2_1=(CheckBox)rootView.findViewById(R.id.cb2_1);
        cb3=(CheckBox)rootView.findViewById(R.id.cb3);
        cb4=(CheckBox)rootView.findViewById(R.id.cb4);
        all=(CheckBox)rootView.findViewById(R.id.all);
        // Only the "all" box gets a listener, so ticking cb1..cb4 one by one does not change the
        // state of "all".
        all.setOnClickListener(click);
        tv1=(TextView)rootView.findViewById(R.id.tv1);
        tv2=(TextView)rootView.findViewById(R.id.tv2);
        tv3=(TextView)rootView.findViewById(R.id.tv3);
        tv1.setOnClickListener(click);
        tv2.setOnClickListener(click);
        tv3.setOnClickListener(click);
        btn=(Button)rootView.findViewById(R.id.ok);
        x=(Button)rootView.findViewById(R.id.x);
        btn.setOnClickListener(click);
        x.setOnClickListener(click);
        return rootView;
    }



    /**
     * One listener serves the master box, the three terms links, the confirm button and the close
     * button, and dispatches on the view id.
     */
    public View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle=new Bundle();
            switch (v.getId()){
                // Required boxes are checked in a fixed order: cb1, cb2, cb2_1, cb3; the first
                // unchecked one shows its toast and stops the handler, so at most one message
                // appears per tap, and cb4 is never checked here.
                case R.id.ok:
                    if(!cb1.isChecked()){
                        Toast.makeText(getActivity(),"서비스 이용약관에 동의해주세요.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!cb2.isChecked()){
                        Toast.makeText(getActivity(),"개인정보 취급방침에 동의해주세요.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!cb2_1.isChecked()){
                        Toast.makeText(getActivity(),"전화번호 수집에 동의해주세요.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!cb3.isChecked()){
                        Toast.makeText(getActivity(),"개인정보 제3자 제공에 동의해주세요.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is dismissed before StartActivity continues, with Markating when
                    // the optional box cb4 is ticked and Cer(false) otherwise.
                    dismiss();
                    if(cb4.isChecked())
                        ((StartActivity)StartActivity.start_con).Markating();

                    else
                        ((StartActivity)StartActivity.start_con).Cer(false);
                    break;
                case R.id.all:
                    // The master box copies its new state to all five boxes, including the
                    // optional cb4.
                    if(all.isChecked()){
                        cb1.setChecked(true);
                        cb2.setChecked(true);
                        cb2_1.setChecked(true);
                        cb3.setChecked(true);
                        cb4.setChecked(true);
                    }else{
                        cb1.setChecked(false);
                        cb2.setChecked(false);
                        cb2_1.setChecked(false);
                        cb3.setChecked(false);
                        cb4.setChecked(false);
                    }
                    break;
                // All three links test offer_terms because Agreement(int) fills all three texts
                // from one reply, so a non-empty offer_terms means the cached texts can be shown
                // without a request.
                case R.id.tv1:
                    if(!offer_terms.equals("")){
                        bundle.putString("title",cb1.getText().toString());
                        bundle.putString("msg",mem_terms);
                        Msg message = new Msg();
                        message.setArguments(bundle);
                        message.show(getActivity().getFragmentManager(), null);
                    }else
                        Agreement(1);
                    break;
                case R.id.tv2:
                    if(!offer_terms.equals("")){
                        bundle.putString("title",cb2.getText().toString());
                        bundle.putString("msg",private_terms);
                        Msg message = new Msg();
                        message.setArguments(bundle);
                        message.show(getActivity().getFragmentManager(), null);
                    }else
                        Agreement(2);
                    break;
                case R.id.tv3:
                    if(!offer_terms.equals("")){
                        bundle.putString("title",cb3.getText().toString());
                        bundle.putString("msg",offer_terms);
                        Msg message = new Msg();
                        message.setArguments(bundle);
                        message.show(getActivity().getFragmentManager(), null);

                    }else
                        Agreement(3);
                    break;
                // Closing the dialog also finishes the host activity, which ends the sign-up flow.
                case R.id.x:
                    dismiss();
                    getActivity().finish();
                    break;
            }
        }
    };


    /**
     * Sends one POST for the mart's terms, stores the three texts in the fields, then shows the
     * text chosen by tv in a Msg dialog. The progress spinner is shown here and hidden on every
     * path: success, a non-"000" code, a JSON error or a network error.
     */
    private void Agreement(final int tv){
        app.showProgress(getActivity());
        // The mart key travels both in the URL path and as the mart_fk body parameter from
        // getParams below.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,Allinfo.Mart+"get_mart_terms/mart_fk/"+Allinfo.mart_fk,new Response.Listener<String>(){
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject output = new JSONObject(json);
                    // "000" is the success code; only then are the cached texts replaced.
                    if (output.getString("code").equals("000")) {
                        mem_terms=output.getString("mem_terms");
                        private_terms=output.getString("private_terms");
                        offer_terms=output.getString("offer_terms");
                    }else{
                        Toast.makeText(getActivity(),"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                    }
                    app.hideProgress();
                    Bundle bundle=new Bundle();
                    // Example: tv 2 pairs cb2's label with private_terms; an unexpected tv leaves
                    // the bundle empty.
                    switch (tv){
                        case 1:
                            bundle.putString("title",cb1.getText().toString());
                            bundle.putString("msg",mem_terms);
                            break;
                        case 2:
                            bundle.putString("title",cb2.getText().toString());
                            bundle.putString("msg",private_terms);

                            break;
                        case 3:
                            bundle.putString("title",cb3.getText().toString());
                            bundle.putString("msg",offer_terms);
                            break;
                    }
                    Msg message = new Msg();
                    message.setArguments(bundle);
                    message.show(getActivity().getFragmentManager(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"서버 연결에 실패하였습니다.",Toast.LENGTH_SHORT).show();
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
                params.put("mart_fk", Allinfo.mart_fk);
                return params;
            }
        };
        // Requests go through the shared Volley queue, so the listeners above run later, after
        // this method has returned.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }
}
