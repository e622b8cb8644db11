/*
 * Shows one notification whose header text, title, date, body and image URL all arrive as Intent
 * extras, filled in by PushBoxAct; only the image is loaded here, by ImageLoader into the
 * RatioImageView using the app's shared display options.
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

public class PushDetailAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is being recreated from saved state, it closes itself at once instead
        // of rebuilding the screen.
        if(savedInstanceState != null){
            finish();
            return;
        }

        Intent intent = getIntent();
        setContentView(R.layout.activity_push_detail);

        View inc = findViewById(R.id.inc);
        TextView title = (TextView)inc.findViewById(R.id.title);
        title.setText(intent.getStringExtra("top"));

        ImageView back = (ImageView)inc.findViewById(R.id.back);
        ImageView close = (ImageView)inc.findViewById(R.id.close);

        TopMenuClickListener listener = new TopMenuClickListener(this);
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);


        ((TextView)findViewById(R.id.tv1)).setText(intent.getStringExtra("title"));
        ((TextView)findViewById(R.id.tv2)).setText(intent.getStringExtra("reg_date"));
        ((TextView)findViewById(R.id.tv3)).setText(intent.getStringExtra("contents"));



        String imageUrl = intent.getStringExtra("web_upload_path");

        RatioImageView img = (RatioImageView)findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(imageUrl, img, app.getDisplayImageOptions());

    }
}
