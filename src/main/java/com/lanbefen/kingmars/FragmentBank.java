/*
 * Inflates the fragmentbank layout unattached to its container, first storing 10 in the shared
 * static Apputils.pagepos.
 */
package com.lanbefen.kingmars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentBank extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Apputils.pagepos = 10;
		return inflater.inflate(R.layout.fragmentbank, container, false);
	}
}
