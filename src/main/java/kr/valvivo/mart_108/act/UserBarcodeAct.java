/*
 * Shows the user's barcode as an image that the server renders and Volley's ImageLoader downloads.
 */
package kr.valvivo.mart_108.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;

public class UserBarcodeAct extends AppCompatActivity{
	 private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_barcode);
		// The URL combines the user endpoint, "barcode_view", the mart key and the phone number
		// from Allinfo as path segments.
		String code = Allinfo.User+"barcode_view/mart_fk/"+Allinfo.mart_fk+"/hp/"+ Allinfo.hp;
		img = (ImageView)findViewById(R.id.img);
		// The same mipmap is used while the image loads and if loading fails.
		VolleySingleton.getInstance(this).getImageLoader().get(code, ImageLoader.getImageListener(img,R.mipmap.main_search,R.mipmap.main_search));
	}
}
