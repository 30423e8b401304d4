/*
 * Shows one seller's header details and a paged list of its promotion news, loaded from the
 * server. The seller comes from the static vo, which callers set before starting the activity.
 * onCreate builds the views, fills the header and starts getDataThread for page 1. Each response
 * appends rows to viewDataList, updates more, clears loading and refreshes the footer and adapter.
 * Tapping the footer requests the next page unless one is in flight, and tapping a news row opens
 * its url in jiangjia_web.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.seller_news_VO;
import com.meldebex.reserve.adapter.seller_news_list_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class seller_news_list extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Must be set before this activity starts, since setData, onClick and the request URL all read
     * it.
     */
    public static seller_VO vo;

    TextView titleTextView, ssssTextView, nameTextView, telTextView, addressTextView, footTextView;
    ImageView backImageView, rightImageView;
    LinearLayout telLayout, addressLayout;
    ListView listView;

    seller_news_list_Adapter adapter;
    List<Object> viewDataList = new ArrayList<Object>();
    LayoutInflater inflater;
    View footView;

    /**
     * page is 1-based and holds the last page requested, and more is the server's flag for further
     * pages, with 0 meaning none.
     */
    int page = 1;
    int pageSize = 15;
    int more = 0;
    boolean loading = true; // 有一页正在请求(onCreate即请求第一页)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.seller_news_list);

        initView();

        new getDataThread().execute("");
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.title_textView);
        backImageView = (ImageView) findViewById(R.id.title_left_ImageView);
        rightImageView = (ImageView) findViewById(R.id.title_right_ImageView);
        ssssTextView = (TextView) findViewById(R.id.seller_message_ssss_textView);
        nameTextView = (TextView) findViewById(R.id.seller_message_name_textView);
        telTextView = (TextView) findViewById(R.id.seller_message_tel_textView);
        addressTextView = (TextView) findViewById(R.id.seller_message_address_textView);

        telLayout = (LinearLayout) findViewById(R.id.seller_message_tel_layout);
        addressLayout = (LinearLayout) findViewById(R.id.seller_message_address_layout);

        listView = (ListView) findViewById(R.id.seller_news_listView);
        inflater = LayoutInflater.from(this);
        // The footer is the "load more" row: it sits after all data rows, so its position equals
        // viewDataList.size().
        footView = inflater.inflate(R.layout.seller_news_list_foot, null);
        footTextView = (TextView) footView.findViewById(R.id.seller_news_list_foot_textView);
        // more is still 0 here, so the no-more branch runs, but the next line adds the footer
        // anyway, and it stays until a response reports more == 0.
        setFootText();
        listView.addFooterView(footView);

        adapter = new seller_news_list_Adapter(this, viewDataList, 1);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        titleTextView.setText("经销商促销信息");
        rightImageView.setVisibility(View.INVISIBLE);

        backImageView.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        setData();
    }

    /**
     * Once removed, the footer is never added back in this code, even if a later response sets
     * more to nonzero.
     */
    void setFootText() {
        if (more != 0) {
            footTextView.setText("更多促销信息...");
        } else {
            footTextView.setText("没有更多");
            listView.removeFooterView(footView);
        }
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

    private void setData() {
        // isbrand 1 marks a 4S seller, and any other value shows the general label.
        if (vo.getIsbrand() == 1) {
            ssssTextView.setText("[4S]");
        } else {
            ssssTextView.setText("[综合]");
        }

        nameTextView.setText(vo.getSellernick());
        telTextView.setText(vo.getTelephone());
        addressTextView.setText(vo.getAddress());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backImageView.getId()) {
            onBackPressed();
        } else if (v.getId() == telLayout.getId()) {
            new publicData().call(this, vo.getTelephone());

        } else if (v.getId() == addressLayout.getId()) {
            // map reads the seller from its static field, so it is assigned before the intent
            // starts.
            map.vo = vo;
            startActivity(new Intent(this, map.class));

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Any position at or past the data size is the footer. The loading check drops taps while
        // a page is in flight, so two quick taps cannot skip a page.
        if (arg2 >= viewDataList.size()) {
            if (loading) return;
            loading = true;
            page++;
            new getDataThread().execute("");
        } else {
            seller_news_VO vo = (seller_news_VO) viewDataList.get(arg2);
            // jiangjia_web takes its target from a static field, so it is set before the activity
            // starts.
            jiangjia_web.url = vo.getUrl();
            startActivity(new Intent(this, jiangjia_web.class));
        }
    }

    private class getDataThread extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String dataString = null;
            try {
                // Example: for page 2 with pageSize 15, "&page=2&pagesize=15" follows the seller
                // id.
                String urlString = public_http.SELLER_NEWS + "&sellerid=" + vo.getId() + "&page=" + page + "&pagesize=" + pageSize;
                // Spaces are the only characters encoded.
                urlString = urlString.replaceAll(" ", "%20");
                Log.e("", urlString);

                String username = public_http.MELDEBEX_USERNAME;
                String password = public_http.MELDEBEX_PASSWORD;
                public_http http = new public_http();
                // Runs off the UI thread, and on any exception dataString stays null, which
                // onPostExecute handles as a failure.
                dataString = http.commHTTPPostBlock(urlString, username, password, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataString;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A failed request or unexpected JSON ends in the catch, which skips the rest of
                // the parsing.
                JSONObject data_Object = new JSONObject(result).getJSONObject("data");
                more = data_Object.getInt("more");

                JSONArray listArray = data_Object.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject object = listArray.getJSONObject(i);
                    seller_news_VO news_VO = new seller_news_VO();
                    news_VO.setTime(object.getString("date"));
                    news_VO.setTitle(object.getString("title"));
                    news_VO.setUrl(object.getString("url"));

                    viewDataList.add(news_VO);
                }

            } catch (Exception e) {
                // Example: if page 2 fails, page goes back to 1, so the next footer tap asks for
                // page 2 again. A failed first load leaves page at 0, so the next tap asks for
                // page 1.
                page--; // 请求失败: 下次仍请求这一页
            }
            // Cleared on success and on failure alike, so the footer can start another request.
            loading = false;

            setFootText();

            // Rows were appended to the list in place, so the adapter must be told to redraw.
            adapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }

    }

}
