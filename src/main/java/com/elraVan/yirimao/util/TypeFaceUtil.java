/*
 * Loads the font1.ttc typeface from assets on every call, then applies it and the given text to
 * the TextView.
 */
package com.elraVan.yirimao.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceUtil {

	public static void setText(TextView name, String s, Context context) {
		AssetManager mgr = context.getAssets();
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/font1.ttc");
		name.setTypeface(tf);
		name.setText(s);
	}

}
