/*
 * Collects a feedback message and an optional contact and posts them, with device model, OS
 * release and app version, to the FEEDBACK endpoint. The send button starts a background task only
 * when the message is non-empty and shows a progress dialog that the task dismisses when it
 * finishes. A reply whose data.code is 1 counts as success and closes the screen; any other code
 * or error shows a failure toast.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyProgressDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class feedback extends Activity implements OnClickListener{

	TextView titleTextView;
	ImageView backImage,rightImage;
	EditText messageEditText,phoneEditText;
	Button sendButton;
	
	MyProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		initView();
	}
	
	private void initView(){
		titleTextView = (TextView)findViewById(R.id.title_textView);
		backImage = (ImageView)findViewById(R.id.title_left_ImageView);
		rightImage = (ImageView)findViewById(R.id.title_right_ImageView);
		// Created once here and reused for every send.
		pd = MyProgressDialog.createDialog(this);
		messageEditText = (EditText)findViewById(R.id.feedback_message_editText);
		phoneEditText = (EditText)findViewById(R.id.feedback_phone_editText);
		sendButton = (Button)findViewById(R.id.feedback_send_button);
		
		titleTextView.setText("意见反馈");
		rightImage.setVisibility(View.GONE);
		
		backImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==backImage.getId()){
			onBackPressed();
		}else if(v.getId()==sendButton.getId()){
			// Only the message is required; an empty contact is sent as an empty parameter.
			if(messageEditText.getText().toString().length()>0){
				pd.show();
				new sendFeedbackThread().execute("");
			}else{
				Toast.makeText(this, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class sendFeedbackThread extends AsyncTask<String, Object, Integer>{
		@Override
		protected Integer doInBackground(String... arg0) {
			// Stays -1 when building, sending or parsing fails, which onPostExecute reports as
			// failure.
			int code = -1;
			try{
				publicData pd = new publicData();
				String url = public_http.FEEDBACK;
				// Message and contact are URL-encoded, but model, OS release and version are
				// appended raw, so their spaces are replaced below.
				url = url+"&mac_type="+pd.getDevicemodel()+"&mac_os="+pd.getVersion_release()+"&message="+URLEncoder.encode(messageEditText.getText().toString(), "UTF-8")+"&contact="+URLEncoder.encode(phoneEditText.getText().toString(), "UTF-8")+"&v="
								+pd.getAppVersionName(feedback.this);
				// URLEncoder turns spaces into "+", so any spaces left here come from the raw
				// values.
				url = url.replaceAll(" ", "%20");
				String uname = public_http.MELDEBEX_USERNAME;
				String pwd = public_http.MELDEBEX_PASSWORD;
				String result = new public_http().commHTTPPostBlock(url, uname, pwd, null);
				// Expects a reply shaped like {"data":{"code":1}}; a missing key throws and leaves
				// code at -1.
				JSONObject object = new JSONObject(result).getJSONObject("data");
				code = object.getInt("code");
			}catch(Exception e){
				e.printStackTrace();
			}
			return code;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Dismissed before branching so the dialog closes on both outcomes.
			pd.dismiss();
			if(result==1){
				Toast.makeText(feedback.this, "意见反馈发送成功", Toast.LENGTH_SHORT).show();
				// Only success leaves the screen; on failure the typed text stays for another try.
				feedback.this.onBackPressed();
			}else{
				Toast.makeText(feedback.this, "意见反馈发送失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
