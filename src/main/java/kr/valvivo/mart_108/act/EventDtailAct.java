/*
 * Shows one event in detail from the Intent extras: the header title from "top", the event title,
 * date and contents as text, and the image from "web_upload_path". The header's back and close
 * buttons share one TopMenuClickListener.
 */
package kr.valvivo.mart_108.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.util.RatioImageView;

public class EventDtailAct extends BaseAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once instead of rebuilding from the extras.
        if(savedInstanceState!=null){
            finish();
            return;
        }
        Intent intent = getIntent();
        setContentView(R.layout.activity_event_dtail);
        //상단 메뉴
        View include = findViewById(R.id.inc);
        TextView title = (TextView)include.findViewById(R.id.title);
        title.setText(intent.getStringExtra("top"));

        ImageView back = (ImageView)include.findViewById(R.id.back);
        ImageView close = (ImageView)include.findViewById(R.id.close);
        TopMenuClickListener listener = new TopMenuClickListener(this);
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);

        ((TextView)findViewById(R.id.tv1)).setText(intent.getStringExtra("title"));
        ((TextView)findViewById(R.id.tv2)).setText(intent.getStringExtra("reg_date"));
        ((TextView)findViewById(R.id.tv3)).setText(intent.getStringExtra("contents"));


        // The image is loaded into a RatioImageView from the upload path, using BaseApp's display
        // options.
        RatioImageView img=(RatioImageView)findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(intent.getStringExtra("web_upload_path"), img, app.getDisplayImageOptions());
    }


}
