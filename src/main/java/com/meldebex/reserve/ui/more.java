/*
 * Shows a "more" screen with two tappable rows. The version row checks for an update in the
 * background and offers a download link. The feedback row opens the feedback screen. Tapping the
 * version row shows the progress dialog and starts updataThread, which posts the installed version
 * name to the update endpoint. Its onPostExecute dismisses the dialog and either calls
 * updataDialog or toasts the server's message.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyProgressDialog;

import org.json.JSONObject;

public class more extends Activity implements View.OnClickListener{
	
	TextView titleTextView;
	
	RelativeLayout versionLayout;//检查更新
	
	RelativeLayout feedbackLayout;//反馈
	
	/**
	 * One progress dialog per screen: shown on each version-row click and dismissed in
	 * updataThread.onPostExecute.
	 */
	MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	        //去除标题栏
		  	requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // The no-title feature has to be requested before setContentView; requesting it after
	        // the content is set throws.
	        setContentView(R.layout.more);
	        initView();
	}
	
	private void initView(){
		titleTextView=(TextView)this.findViewById(R.id.title_textView);
		titleTextView.setText("更多");
		pd=MyProgressDialog.createDialog(this);
		versionLayout=(RelativeLayout)this.findViewById(R.id.more_version_RelativeLayout);
		feedbackLayout=(RelativeLayout)this.findViewById(R.id.more_feedback_RelativeLayout);
		
		versionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Rows are matched by view id. Every click on the version row starts a fresh task, so
		// repeated taps send repeated requests.
		if (id == versionLayout.getId()) {
			pd.show();
			new updataThread().execute("");
		} else if (id == feedbackLayout.getId()) {
			startActivity(new Intent(this, feedback.class));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below are paired, so each visible
		// period of this screen is reported.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	 //////////////////////////检查更新线程///////////////////////////////////////////////////////////////
	private class updataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			// Stays null when building the URL or the request throws, and that null is handed to
			// onPostExecute.
			String return_str = null;
			try {
				publicData pd = new publicData();
				String msg = public_http.UP_VERSION
						+ "&v=" + pd.getAppVersionName(more.this);
				// Spaces, such as any in the version name, become %20 so the query string is a
				// valid URL.
				msg = msg.replaceAll(" ", "%20");
				String uname = public_http.MELDEBEX_USERNAME;
				String pwd = public_http.MELDEBEX_PASSWORD;
				public_http ph = new public_http();
				return_str = ph.commHTTPPostBlock(msg, uname, pwd, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return return_str;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing so the dialog closes whatever the response holds.
			pd.dismiss();
			try {
				// The reply must look like {"data":{"code":...}}. A null or malformed result
				// throws here, and the catch ends the check with neither dialog nor toast.
				JSONObject o = new JSONObject(result);
				JSONObject object = o.getJSONObject("data");

				int code = object.getInt("code");

				// Code 1 means a newer version exists; only its version and download fields reach
				// the dialog.
				if (code == 1) {
					String message = object.getString("message");
					String version = object.getString("version");
					String notification = object.getString("notification");
					String download = object.getString("download");
					String date = object.getString("date");
					
					updataDialog(version,download);

				} else {
					// Any other code is shown to the user as the server's own message.
					String message = object.getString("message");
					// 弹出失败原因
					Toast.makeText(more.this, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}
	
	//////////////有更新的对话框
	protected void updataDialog(String version,final String url) {
		AlertDialog.Builder b=new AlertDialog.Builder(this);
		b.setMessage("有更新版本"+version+"，是否更新？");
		b.setTitle("提示");
		b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try{
					 	Intent intent=new Intent();
					 	intent.setAction(Intent.ACTION_VIEW);
					 	// The link is opened by whatever app handles ACTION_VIEW for it. If
					 	// parsing or starting the activity throws, a toast is shown instead.
					 	Uri  content_url=Uri.parse(url);
						intent.setData(content_url);
						more.this.startActivity(intent);
				  }catch(Exception e){
					  Toast.makeText(more.this, "下载失败", 3000).show();
				  }
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		AlertDialog alertDialog = b.create();
        alertDialog.show();
	}
}
