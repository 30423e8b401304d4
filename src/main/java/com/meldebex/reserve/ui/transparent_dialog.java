/*
 * Shows a single-choice dialog of price types on top of this activity, with the stored type
 * preselected via publicData. Picking an item saves its index, sets the upData flags of
 * prd_price_ssss and prd_price_other so those screens reload, and closes the activity. Cancel only
 * closes it.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.meldebex.reserve.data.publicData;

public class transparent_dialog extends Activity{

	String[] typeArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transparent_dialog);
		
		// The item index is what gets stored; for example, choosing the second entry saves 1.
		typeArray = getResources().getStringArray(R.array.prd_price_type);

		setTypeDialog(new publicData().getPrdPriceType(this));
	}
	void setTypeDialog(int i){

		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(typeArray, i, 
		  new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				new publicData().setPrdPriceType(transparent_dialog.this,which);
				prd_price_ssss.upData = true;
				prd_price_other.upData = true;
			    dialog.dismiss();
			    // Dismissing the dialog alone would leave this empty activity on screen, so
			    // finish() is called as well.
			    finish();
		     }
		  }
		)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			  finish();
				
			}
		})
		.show();
	}
}
