/*
 * Shows a quantity picker for one product line. It starts from the "su" argument and clamps each
 * step to the range 1 to 99. On confirm, the chosen number is written into the shared Allinfo
 * count store picked by the "className" argument, at index "pos". An EventBus MessageEvent with
 * the same name is then posted, so the screen that owns that list can refresh.
 */
package kr.valvivo.mart_108.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class Cart extends DialogFragment {
    private TextView su;
    private String className;
    /**
     * pos is the row index in the chosen Allinfo count list; count is the quantity currently shown
     * in su.
     */
    private int pos,count;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cart, container,false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        su=(TextView)rootView.findViewById(R.id.su);
        su.setText(getArguments().getString("su"));
        className=getArguments().getString("className");
        pos=getArguments().getInt("pos");
        // "su" must hold a decimal integer string, since the same argument is both displayed and
        // parsed into count.
        count=Integer.parseInt(getArguments().getString("su"));
        Button ok_btn=(Button)rootView.findViewById(R.id.ok);
        Button cancel_btn=(Button)rootView.findViewById(R.id.cancel);
        Button min_btn=(Button)rootView.findViewById(R.id.min);
        Button plus_btn=(Button)rootView.findViewById(R.id.plus);
        ok_btn.setOnClickListener(click);
        cancel_btn.setOnClickListener(click);
        min_btn.setOnClickListener(click);
        plus_btn.setOnClickListener(click);
        return rootView;
    }



    public View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.min:
                    // Lower bound: at 1 the minus button does nothing, so the quantity never
                    // reaches 0.
                    if(count!=1){
                        count--;
                        su.setText(""+count);
                    }
                    break;
                case R.id.plus:
                    // Upper bound: for example, 98 becomes 99 and a further tap is ignored.
                    if(count!=99){
                        count++;
                        su.setText(""+count);
                    }
                    break;
                // The value saved is read back from the su text, which always matches count after
                // the buttons above.
                case R.id.ok:
                    if(className.equals("Search")){
                        // Each list-backed screen gets its number at index pos, followed by an
                        // event carrying the same name, so subscribers can tell which list
                        // changed.
                        Allinfo.count_Search.set(pos,Integer.parseInt(su.getText().toString()));
                        EventBus.getDefault().post(new MessageEvent("Search"));
                    }else if(className.equals("CategoryDetail")){
                        Allinfo.count_CategoryDetail.set(pos,Integer.parseInt(su.getText().toString()));
                        EventBus.getDefault().post(new MessageEvent("CategoryDetail"));
                    }else if(className.equals("ad")){
                        Allinfo.count_ad.set(pos,Integer.parseInt(su.getText().toString()));
                        EventBus.getDefault().post(new MessageEvent("ad"));
                    }else if(className.equals("home")){
                        Allinfo.count_home.set(pos,Integer.parseInt(su.getText().toString()));
                        EventBus.getDefault().post(new MessageEvent("home"));
                    }else if(className.equals("sale")){
                        Allinfo.count_sale.set(pos,Integer.parseInt(su.getText().toString()));
                        EventBus.getDefault().post(new MessageEvent("sale"));
                    }
                    else if(className.equals("cart")){
                        Allinfo.count_cart=su.getText().toString();
                        EventBus.getDefault().post(new MessageEvent("cart"));
                    }
                    // Any other className saves nothing and posts no event; the dialog still
                    // closes.
                    dismiss();
                    break;
            }

        }
    };


    public interface EditNameDialogListener {
        void onFinishEditDialog(String inputText);
    }
}
