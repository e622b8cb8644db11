/*
 * Shows a popup screen whose heading, three text lines and image all come from extras on the
 * Intent that started it. The text and image are set once in onCreate and the activity keeps no
 * state of its own. The back and close buttons in the included top bar are handled by
 * TopMenuClickListener.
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

public class Start_Popup extends BaseAct{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system is recreating this screen, for example after
		// rotation. The popup then closes instead of being rebuilt, and the return stops any view
		// setup on an activity that is already finishing.
		if(savedInstanceState != null){
			finish();
			return;
		}
		Intent it = getIntent();
		setContentView(R.layout.activity_start_popup);
		View inc = findViewById(R.id.inc);
		((TextView) inc.findViewById(R.id.title)).setText(it.getStringExtra("top"));
		((ImageView)inc.findViewById(R.id.back)).setOnClickListener(new TopMenuClickListener(this));
		((ImageView)inc.findViewById(R.id.close)).setOnClickListener(new TopMenuClickListener(this));
		((TextView)this.findViewById(R.id.tv1)).setText(it.getStringExtra("title"));
		((TextView)this.findViewById(R.id.tv2)).setText(it.getStringExtra("reg_date"));
		((TextView)this.findViewById(R.id.tv3)).setText(it.getStringExtra("contents"));
		RatioImageView img = (RatioImageView)this.findViewById(R.id.img);
		// The image loads asynchronously through the shared Universal Image Loader, using the
		// display options the application object supplies.
		ImageLoader.getInstance().displayImage(it.getStringExtra("web_upload_path"), img, app.getDisplayImageOptions());
	}

}
