/*
 * Lets the user pick up to five sellers for a price inquiry from a list fetched from the server,
 * keeping the picks in the shared static list xunjia_series.viewDataList rather than in this
 * screen. initView shows a progress dialog and starts seller_listThread, whose onPostExecute fills
 * viewDataList with xunjia_seller_VO rows and marks each one already in the shared list. Item
 * clicks add or remove a seller_VO in the shared list, then setSelect rederives every row's saved
 * flag from it, as onResume also does. The request reads product and city from xunjia_series.vo,
 * which must be set before this screen opens.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.xunjia_seller_VO;
import com.meldebex.reserve.adapter.xunjia_seller_Adapter;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 询价选择经销商
 */
public class select_seller_ssss extends Activity implements AdapterView.OnItemClickListener {
    ListView listView;
    xunjia_seller_Adapter adapter;
    TextView noMessageTextView;
    MyProgressDialog pd;
    /**
     * Rows shown by the adapter, all xunjia_seller_VO; seller_listThread clears and refills it.
     */
    List<Object> viewDataList = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.series_jiangjia_message);

        initView();
    }

    private void initView() {
        noMessageTextView = (TextView) findViewById(R.id.nomessage_textView);
        noMessageTextView.setText("该地区没有经销商信息");

        pd = MyProgressDialog.createDialog(this);
        pd.show();

        listView = (ListView) findViewById(R.id.series_jiangjia_listView);
        adapter = new xunjia_seller_Adapter(this, viewDataList, 1);
        listView.setAdapter(adapter);

        // The dialog shown above stays up until onPostExecute dismisses it, whether the load
        // succeeds or fails.
        new seller_listThread().execute("");

        listView.setOnItemClickListener(this);
    }

    /**
     * Linear scan of the shared selection by id; entries there are cast to seller_VO, so only that
     * type may be stored in it.
     */
    private boolean getSellerSelect(String id) {
        for (int i = 0; i < xunjia_series.viewDataList.size(); i++) {
            seller_VO vo = (seller_VO) xunjia_series.viewDataList.get(i);
            if (vo.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // The shared selection is static, so by the time this screen resumes it may no longer
        // match the rows' flags; they are rederived here.
        setSelect();

        adapter.notifyDataSetChanged();
    }

    private void setSelect() {
        for (int j = 0; j < viewDataList.size(); j++) {
            xunjia_seller_VO vo = (xunjia_seller_VO) viewDataList.get(j);
            vo.setSave(getSellerSelect(vo.getId()));
        }
    }

    /**
     * Same scan as getSellerSelect but returns the index, or -1 when the id is absent; onItemClick
     * calls it only after getSellerSelect found the id, so -1 never reaches remove.
     */
    private int getSellerSelectLoc(String id) {
        for (int i = 0; i < xunjia_series.viewDataList.size(); i++) {
            seller_VO vo = (seller_VO) xunjia_series.viewDataList.get(i);
            if (vo.getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        xunjia_seller_VO vo = (xunjia_seller_VO) viewDataList.get(arg2);

        if (getSellerSelect(vo.getId())) {
            xunjia_series.viewDataList.remove(getSellerSelectLoc(vo.getId()));
        } else {
            seller_VO s_VO = new seller_VO();
            s_VO.setId(vo.getId());
            s_VO.setSellername(vo.getSellername());
            s_VO.setCostatus(vo.getCostatus());

            // Caps the selection at five: with five already chosen, the last entry is dropped and
            // the new one goes in at the front, leaving five. Example: [E,D,C,B,A] plus F becomes
            // [F,E,D,C,B].
            if (xunjia_series.viewDataList.size() >= 5) {
                xunjia_series.viewDataList.remove(4);
            }

            xunjia_series.viewDataList.add(0, s_VO);
        }

        vo.setSave(vo.getSave() == true ? false : true);

        // The toggle above flips only the clicked row; this pass recomputes every row, so a seller
        // dropped by the cap also loses its mark.
        setSelect();

        adapter.notifyDataSetChanged();
    }

    private class seller_listThread extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String dataString = null;

            try {
                String urlString = public_http.XUNJIA_SELLER_LIST
                        + "&pid="
                        + xunjia_series.vo.getPrdID()
                        + "&city="
                        + xunjia_series.vo.getCity_VO().getId()
                        + "&province="
                        + xunjia_series.vo.getCity_VO().getProvinceID()
                        + "&sellerType=1";

                // Only spaces in the query values are percent-encoded; every other character is
                // sent as it is.
                urlString = urlString.replaceAll(" ", "%20");

                Log.e("", urlString);

                String username = public_http.MELDEBEX_USERNAME;
                String password = public_http.MELDEBEX_PASSWORD;

                public_http http = new public_http();
                dataString = http.commHTTPPostBlock(urlString, username,
                        password, null);

            } catch (Exception e) {
                e.printStackTrace();
                // An empty string makes the JSON parse in onPostExecute throw, which routes a
                // network failure to the no-message view.
                dataString = "";
            }

            return dataString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                viewDataList.clear();

                JSONObject message_Object = new JSONObject(result);
                JSONArray sellerArray = message_Object.getJSONArray("data");

                for (int i = 0; i < sellerArray.length(); i++) {
                    JSONObject sellerObject = sellerArray.getJSONObject(i);

                    xunjia_seller_VO vo = new xunjia_seller_VO();
                    vo.setId(sellerObject.getString("id"));
                    vo.setSellernick(sellerObject.getString("sellernick"));
                    vo.setSellername(sellerObject.getString("sellername"));
                    vo.setAddress(sellerObject.getString("address"));
                    vo.setCostatus(sellerObject.getInt("costatus"));
                    vo.setSave(getSellerSelect(vo.getId()));
                    vo.setJindianjia_status(sellerObject.getInt("jingdianjia_status"));

                    viewDataList.add(vo);

                    Log.e("name", vo.getSellername());
                }

                // An empty data array shows the no-message text, and so does any parse failure in
                // the catch below.
                if (sellerArray.length() == 0) {
                    noMessageTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                noMessageTextView.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            pd.dismiss();

            adapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }
}
