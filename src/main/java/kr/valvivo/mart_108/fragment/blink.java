/*
 * A fragment that only inflates the blink layout, leaving attachment to the container to the
 * framework, and adds no behaviour of its own.
 */
package kr.valvivo.mart_108.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.valvivo.mart_108.R;

public class blink extends Fragment {
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.blink, container, false);
	}    
}
