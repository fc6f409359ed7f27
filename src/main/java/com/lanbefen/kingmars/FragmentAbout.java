/*
 * Inflates the about layout without attaching it to the container, after storing 11 in the shared
 * static Apputils.pagepos.
 */
package com.lanbefen.kingmars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentAbout extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Apputils.pagepos = 11;
		return inflater.inflate(R.layout.about, container, false);
	}
}
