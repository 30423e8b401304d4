/*
 * Builds a Toast whose view is inflated from call_toast_style, with the given text placed in its
 * message TextView.
 */
package com.meldebex.reserve.myView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.reserve.ui.R;

/**
 * 拨号时提示分机号的Toast
 */
public class callToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.call_toast_style, null);
		((TextView) view.findViewById(R.id.message)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		// The toast is returned without being shown; duration is passed through as given, such as
		// Toast.LENGTH_LONG.
		return toast;
	}
}
