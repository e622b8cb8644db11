/*
 * Shows a static store-info screen. Its only behaviour is setting the top-bar title and attaching
 * the back and close handlers.
 */
package kr.valvivo.mart_108.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.valvivo.mart_108.R;

public class TopMart extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_mart);
		LayoutSet();
	}

	/**
	 * The layout must include a view with id inc that contains title, back and close views.
	 */
	private void LayoutSet(){
		View inc = findViewById(R.id.inc);
		((TextView) inc.findViewById(R.id.title)).setText("마트정보");
		((ImageView)inc.findViewById(R.id.back)).setOnClickListener(new TopMenuClickListener(this));
		((ImageView)inc.findViewById(R.id.close)).setOnClickListener(new TopMenuClickListener(this));


	}
}
