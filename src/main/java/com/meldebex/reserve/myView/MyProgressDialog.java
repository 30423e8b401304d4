/*
 * Builds a waiting dialog from the CustomProgressDialog style and the customprogressdialog layout,
 * centered on screen.
 */
package com.meldebex.reserve.myView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.meldebex.reserve.ui.R;

/**
 * 加载中的等待对话框(透明背景, 居中的转圈图)
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		// The dialog is returned without being shown; the caller is responsible for show() and
		// dismiss().
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
