/*
 * Shows one seller's page: header details from the static seller_message.vo, which the caller must
 * assign before starting this activity, a favourite toggle, a news list and products grouped by
 * category. onCreate builds the views, fills the header from vo, shows the loading layout and
 * starts getDataThread, whose onPostExecute appends news rows and product groups to the lists the
 * two adapters were built with. Each navigation passes its data to the next screen through static
 * fields on map, seller_news_list, jiangjia_web or seller_prd before startActivity. Favourite
 * state lives in publicData storage, and setSaveImg both reads it and updates the title-bar icon.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.Interface.OnSellerGridviewItemClick;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.seller_news_VO;
import com.meldebex.reserve.VO.seller_prd_chiled_VO;
import com.meldebex.reserve.VO.seller_prd_group_VO;
import com.meldebex.reserve.adapter.seller_message_prd_Adapter;
import com.meldebex.reserve.adapter.seller_news_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyExpandablelistview;
import com.meldebex.reserve.myView.MyListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class seller_message extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnSellerGridviewItemClick {
    /**
     * Seller whose page is shown; setData, setSaveImg, the click handlers and the request URL all
     * read it, so it must be non-null before onCreate.
     */
    public static seller_VO vo;

    TextView titleTextView, ssssTextView, nameTextView, telTextView,
            addressTextView;
    ImageView backImageView, rightImageView, renzhengImageView;
    LinearLayout telLayout, addressLayout, moreLayout, prdBackLayout,
            newsBackLayout, loadLayout;

    MyListview listView;
    seller_news_Adapter adapter;
    List<Object> newsViewDataList = new ArrayList<Object>();

    MyExpandablelistview prdlistView;
    seller_message_prd_Adapter prdAdapter;
    /**
     * One seller_prd_group_VO per category, matched by index with childArray.
     */
    private List<Object> groupArray;
    /**
     * For each group, a list holding a single inner list of seller_prd_chiled_VO;
     * OnGridviewItemClick relies on that shape by always reading get(0) before the child index.
     */
    private List<List<List<Object>>> childArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.seller_message);

        initView();

        loadLayout.setVisibility(View.VISIBLE);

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
        renzhengImageView = (ImageView) findViewById(R.id.seller_message_renzheng_imageView);

        telLayout = (LinearLayout) findViewById(R.id.seller_message_tel_layout);
        addressLayout = (LinearLayout) findViewById(R.id.seller_message_address_layout);
        moreLayout = (LinearLayout) findViewById(R.id.seller_message_news_more_layout);
        prdBackLayout = (LinearLayout) findViewById(R.id.seller_message_prd_back_LinearLayout);
        newsBackLayout = (LinearLayout) findViewById(R.id.seller_message_news_back_LinearLayout);
        loadLayout = (LinearLayout) findViewById(R.id.loading_back);

        // Both lists are built in code and added to the placeholder layouts found above.
        listView = new MyListview(this);
        adapter = new seller_news_Adapter(this, newsViewDataList, 1);
        listView.setAdapter(adapter);
        newsBackLayout.addView(listView);

        groupArray = new ArrayList<Object>();
        childArray = new ArrayList<List<List<Object>>>();
        prdlistView = new MyExpandablelistview(this);
        prdlistView.setGroupIndicator(null);
        prdAdapter = new seller_message_prd_Adapter(this, groupArray,
                childArray, this);
        prdlistView.setAdapter(prdAdapter);
        prdBackLayout.addView(prdlistView);

        titleTextView.setText("经销商首页");
        rightImageView.setImageResource(R.drawable.series_save_white);

        backImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        // setData needs only vo, so the header is filled before any network data arrives.
        setData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void setData() {
        // An isbrand of 1 selects the 4S label; any other value gets the other label.
        if (vo.getIsbrand() == 1) {
            ssssTextView.setText("[4S]");
        } else {
            ssssTextView.setText("[综合]");
        }

        nameTextView.setText(vo.getSellernick());
        telTextView.setText(vo.getTelephone());
        addressTextView.setText(vo.getAddress());

        // The certification icon shows only when costatus is 0 and is hidden for every other
        // value.
        if (vo.getCostatus() == 0) {
            renzhengImageView.setVisibility(View.VISIBLE);
        } else {
            renzhengImageView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites may have been changed on another screen, so the icon is repainted from
        // storage on every resume.
        setSaveImg();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backImageView.getId()) {
            onBackPressed();
        } else if (v.getId() == rightImageView.getId()) {
            // setSaveImg reports the stored state: true means this seller is already saved, so the
            // click removes it; otherwise it is added. The call after the branch repaints the icon
            // from storage once the change is made.
            if (setSaveImg()) {
                boolean saveB = new publicData().subSaveSeller(this, vo.getId());
                Log.e("", saveB + "");
            } else {
                new publicData().addSaveSeller(this, vo.getId());
            }

            setSaveImg();

        } else if (v.getId() == telLayout.getId()) {
            new publicData().call(this, vo.getTelephone());

        } else if (v.getId() == addressLayout.getId()) {
            // map reads the seller from its static field, so it is assigned before the activity
            // starts.
            map.vo = vo;
            startActivity(new Intent(this, map.class));

        } else if (v.getId() == moreLayout.getId()) {
            seller_news_list.vo = vo;
            startActivity(new Intent(this, seller_news_list.class));

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        seller_news_VO vo = (seller_news_VO) newsViewDataList.get(arg2);
        // The news item's url reaches jiangjia_web through its static field before the web screen
        // starts.
        jiangjia_web.url = vo.getUrl();
        startActivity(new Intent(this, jiangjia_web.class));
    }

    /**
     * Returns true and shows the red icon only when the stored favourites, parsed as a JSON array
     * of objects, contain an id equal to this seller's id. A null store, no match or any parse
     * error gives the white icon and false. The comparison calls equals on the raw stored value,
     * so a stored number never matches the string id.
     */
    boolean setSaveImg() {
        try {
            publicData pu = new publicData();
            String data = pu.getSaveSeller(this);
            if (data == null) {
                rightImageView.setImageResource(R.drawable.series_save_white);
                return false;
            }

            JSONArray sellerArray = new JSONArray(data);

            for (int y = 0; y < sellerArray.length(); y++) {
                JSONObject sellerObject = sellerArray.getJSONObject(y);

                Log.e("", sellerObject.get("id") + "    " + vo.getId());

                if (vo.getId().equals(sellerObject.get("id"))) {
                    rightImageView.setImageResource(R.drawable.series_save_red);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightImageView.setImageResource(R.drawable.series_save_white);

        return false;
    }

    @Override
    public void OnGridviewItemClick(int groupPosition, int childPosition) {
        seller_prd.seller_VO = vo;
        // Takes the product from the clicked group's single inner list, using the positions the
        // adapter passes to this callback.
        seller_prd.C_Vo = (seller_prd_chiled_VO) childArray.get(groupPosition)
                .get(0).get(childPosition);
        startActivity(new Intent(this, seller_prd.class));
    }

    private class getDataThread extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String dataString = null;
            try {
                // If the request throws, dataString stays null and is returned as is.
                String urlString = public_http.SELLER_MESSAGE + "&sellerid="
                        + seller_message.vo.getId();
                urlString = urlString.replaceAll(" ", "%20");
                Log.e("", urlString);

                String username = public_http.MELDEBEX_USERNAME;
                String password = public_http.MELDEBEX_PASSWORD;
                public_http http = new public_http();
                dataString = http.commHTTPPostBlock(urlString, username,
                        password, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("", String.valueOf(result));
            try {
                // Expects data with newsInfo (a more flag and a list of title/url) and catelist
                // (groups with id, name and a product list). Any failure, including a null result
                // from a failed request, falls into the empty catch below. Items parsed before the
                // failure stay in the lists, and the rest are skipped.
                JSONObject data_Object = new JSONObject(result)
                        .getJSONObject("data");
                JSONObject newsInfoObject = data_Object
                        .getJSONObject("newsInfo");

                int more = newsInfoObject.getInt("more");
                // A more of 1 shows the link to the full news list; any other value hides it.
                if (more == 1) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }

                JSONArray newsList = newsInfoObject.getJSONArray("list");
                for (int i = 0; i < newsList.length(); i++) {
                    JSONObject object = newsList.getJSONObject(i);
                    seller_news_VO news_VO = new seller_news_VO();
                    news_VO.setTitle(object.getString("title"));
                    news_VO.setUrl(object.getString("url"));

                    newsViewDataList.add(news_VO);

                    Log.e("", news_VO.getTitle());
                }

                JSONArray catelistArray = data_Object
                        .getJSONArray("catelist");

                for (int i = 0; i < catelistArray.length(); i++) {
                    JSONObject seriesObject = catelistArray.getJSONObject(i);

                    seller_prd_group_VO group_VO = new seller_prd_group_VO();
                    group_VO.setId(seriesObject.getString("id"));
                    group_VO.setName(seriesObject.getString("name"));

                    JSONArray prdArray = seriesObject.getJSONArray("list");

                    groupArray.add(group_VO);

                    List<List<Object>> cArray = new ArrayList<List<Object>>();
                    List<Object> listArray = new ArrayList<Object>();

                    for (int j = 0; j < prdArray.length(); j++) {
                        JSONObject prdObject = prdArray.getJSONObject(j);

                        seller_prd_chiled_VO chiled_VO = new seller_prd_chiled_VO();
                        chiled_VO.setId(prdObject.getString("id"));
                        chiled_VO.setName(prdObject.getString("name"));
                        chiled_VO.setPic(prdObject.getString("pic"));
                        chiled_VO.setCuxiao(prdObject.getInt("cuxiao"));
                        chiled_VO.setPrice(prdObject.getString("price"));

                        listArray.add(chiled_VO);
                    }
                    // Wrapping listArray in cArray gives each group the single-inner-list shape
                    // that OnGridviewItemClick reads.
                    cArray.add(listArray);
                    childArray.add(cArray);
                }

            } catch (Exception e) {

            }

            // The loading layout is hidden and both adapters are refreshed whether or not parsing
            // succeeded.
            loadLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            prdAdapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }

    }

}
