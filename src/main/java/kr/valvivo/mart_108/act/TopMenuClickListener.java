/*
 * Handles the back and close buttons of the shared top bar. Back finishes only the owning
 * activity. Close finishes every activity registered in the static actList and then empties that
 * list.
 */
package kr.valvivo.mart_108.act;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import kr.valvivo.mart_108.R;

public class TopMenuClickListener implements View.OnClickListener {
	AppCompatActivity act;
	/**
	 * This list is static, so it is shared by every listener and by any code that registers
	 * activities in it.
	 */
	public static ArrayList<AppCompatActivity> actList = new ArrayList<>();
	public TopMenuClickListener(AppCompatActivity act){
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			act.finish();
			break;
		case R.id.close:
			// If the list is empty, close acts like back. Otherwise the owning activity is
			// finished only if it was registered in the list.
			if(actList.size()!=0){
				for (int i = 0; actList.size()>i;i++){
					actList.get(i).finish();
				}
				actList.clear();
			}else{
				act.finish();
			}
			break;
		}

	}
}
