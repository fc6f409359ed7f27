package com.lanbefen.kingmars;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field's text length between min and max: an edit that would make the text longer than
 * max, or shorter than min, is refused.
 */
public class InputFilterMinMaxLength implements InputFilter {
	private final int min, max;

	public InputFilterMinMaxLength(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int length = dest.length() - (dend - dstart) + (end - start);
		if (length > max || length < min) {
			// keeps the text as it was
			return dest.subSequence(dstart, dend);
		}
		return null;
	}
}
