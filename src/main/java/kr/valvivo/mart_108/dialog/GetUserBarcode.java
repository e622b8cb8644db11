/*
 * Dialog that takes a barcode number, refuses a blank one, and posts it with the member's phone,
 * mart and merchant keys from Allinfo. The shared progress dialog covers the request and is hidden
 * on every outcome. Only a "000" reply refreshes MenuAct's barcode view and closes the dialog; any
 * other reply keeps it open and shows the server's msg or a default message.
 */
package kr.valvivo.mart_108.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import kr.valvivo.mart_108.act.MenuAct;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the member's card or barcode number. On "000" MenuAct shows the barcode and the
 * dialog closes.
 */
public class GetUserBarcode extends DialogFragment {
    private EditText barcode;
    private BaseApp app;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_get_user_barcode, container,false);
        // Removes the dialog's title bar so only the layout shows; done here, before the view is
        // returned and attached.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The shared BaseApp holds the one progress dialog that Register shows and hides.
        this.app=(BaseApp)getActivity().getApplication();
        barcode=(EditText)rootView.findViewById(R.id.barcode);
        Button ok_btn=(Button)rootView.findViewById(R.id.ok);
        Button x_btn=(Button)rootView.findViewById(R.id.x);
        ok_btn.setOnClickListener(click);
        x_btn.setOnClickListener(click);
        return rootView;
    }

    /**
     * Both buttons share this listener and are told apart by view id.
     */
    public View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ok:
                    // Blank or spaces-only input is stopped here with a toast, so no request is
                    // sent; the trimmed text is what gets posted.
                    if(barcode.getText().toString().trim().equals("")){
                        Toast.makeText(getActivity(),"바코드 번호를 입력해주세요.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Register(barcode.getText().toString().trim());
                    break;
                case R.id.x:
                    dismiss();
                    break;
            }
        }
    };

    private void Register(final String num){
        app.showProgress(getActivity());
        StringRequest req = new StringRequest(Request.Method.POST,Allinfo.barcode_register,new Response.Listener<String>(){
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject output = new JSONObject(json);
                    if (output.getString("code").equals("000")) {
                        ((MenuAct)MenuAct.act).Barcode_View();
                        dismiss();
                    }else{
                        // The server's msg is preferred whenever the reply carries one.
                        Toast.makeText(getActivity(),output.has("msg") ? output.getString("msg") : "바코드 등록에 실패했습니다.",Toast.LENGTH_SHORT).show();
                    }
                    // Hidden on both reply paths, after the toast or the dismiss.
                    app.hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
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
            // Volley sends these as the form body of the POST; num is the trimmed input captured
            // when Register was called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("hp", Allinfo.hp);
                params.put("mart_fk", Allinfo.mart_fk);
                params.put("merchant_fk", Allinfo.merchant_fk);
                params.put("barcode", num);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }
}
