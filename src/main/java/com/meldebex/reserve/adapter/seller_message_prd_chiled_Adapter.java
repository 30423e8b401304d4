/*
 * Lists seller_prd_chiled_VO products, each with a name, an optional promotion badge and a picture
 * that is fetched in the background when the row has none yet. Rows go into viewDataList through
 * the add methods, separator positions go into viewTypeList, and getView binds each non-separator
 * row from its VO through setInFoToView. When a VO has no bitmap, setInFoToView shows a
 * placeholder and starts a DownimageThread for that position. The task stores the downloaded
 * bitmap on the VO and then calls notifyDataSetChanged, so the next getView pass finds the bitmap
 * and shows it. The data list is therefore shared with the background task, which writes to it.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.reserve.VO.seller_prd_chiled_VO;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class seller_message_prd_chiled_Adapter extends BaseAdapter {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_SEPARATOR = 1;
    public static final int CHECKBOX_OPENT = 1;
    public static final int CHECKBOX_CLOSE = 0;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Every view that getView returns is appended here, including recycled views that are returned
     * again.
     */
    List<View> list = new ArrayList<View>();
    private LayoutInflater inflater;
    private Context context;
    private List<Object> viewDataList;
    /**
     * Indices into viewDataList of separator rows, recorded when each row is added. Nothing shifts
     * them if rows are later removed.
     */
    private List<Integer> viewTypeList;
    private int flag;
    private HashSet<seller_prd_chiled_VO> sendPeopleVOs;

    public seller_message_prd_chiled_Adapter(Context context) {
        this(context, null, 0);
    }

    /**
     * A non-null data list is kept as is rather than copied, so rows added here and bitmaps stored
     * by the download task also appear in the caller's list.
     */
    public seller_message_prd_chiled_Adapter(Context context, List<Object> data, int Flag) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        viewTypeList = new ArrayList<Integer>();
        this.flag = Flag;
        sendPeopleVOs = new HashSet<seller_prd_chiled_VO>();
        if (data != null) {
            this.viewDataList = data;
        } else {
            this.viewDataList = new ArrayList<Object>();
        }

    }

    public void addBodyItem(Object item) {

        viewDataList.add(item);
    }

    /**
     * The new row's index is the size minus one after the add. For example, with five rows already
     * present it gets index 5.
     */
    public void addSeparatorItem(Object item) {
        viewDataList.add(item);
        // save separator position
        viewTypeList.add(viewDataList.size() - 1);
    }

    public void addItemForViewType(Object item, boolean separatorOrNot) {
        viewDataList.add(item);
        if (separatorOrNot) {
            viewTypeList.add(viewDataList.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Looks up the position in the separator indices with a linear scan. After one body row
        // and one separator row, position 1 is a separator and position 0 is an item.
        return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
                : VIEW_TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row accepts taps, separators included.
        return true;
    }




    @Override
    public int getCount() {
        return viewDataList == null ? 0 : viewDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycling within one type, so a tag read back always holds the holder
        // built for that layout.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        int type = getItemViewType(position);
        if (convertView == null) {
            // A separator keeps this empty holder, and setInFoToView does nothing for that type,
            // so its null fields are never read.
            holder = new ViewHolder();
            switch (type) {

                case VIEW_TYPE_ITEM:
                    // Inflated with a null parent, so no layout params from the list are applied
                    // at inflation.
                    convertView = inflater.inflate(
                            R.layout.seller_message_prd_chiled_item, null);
                    holder = new ViewHolder();
                    holder.nameTextView = (TextView) convertView
                            .findViewById(R.id.seller_message_prd_chiled_item_textView);
                    holder.imageView = (ImageView) convertView
                            .findViewById(R.id.seller_message_prd_chiled_item_imageView);
                    holder.cuxiaoImageView = (ImageView) convertView
                            .findViewById(R.id.seller_message_prd_chiled_item_cuxiao_imageView);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    convertView = new View(context);
                    break;

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setInFoToView(holder, position, type);
        list.add(convertView);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private void setInFoToView(ViewHolder holder, int posion, int type) {
        switch (type) {

            case VIEW_TYPE_ITEM:

                seller_prd_chiled_VO vo = (seller_prd_chiled_VO) this.viewDataList
                        .get(posion);

                holder.nameTextView.setText(vo.getName());

                // Only a value of exactly 1 shows the badge. Any other value hides it, which also
                // resets a badge left on a recycled row.
                if (vo.getCuxiao() == 1) {
                    holder.cuxiaoImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.cuxiaoImageView.setVisibility(View.GONE);
                }

                if (vo.getImg() != null) {
                    holder.imageView.setImageBitmap(vo.getImg());
                    holder.imageView.invalidate();
                } else {
                    // A new task starts on each bind of a row that still lacks a bitmap, so
                    // showing the row again before its download finishes starts another task. The
                    // background check for an existing bitmap then lets the later task return
                    // without a refresh.
                    DownimageThread thread = new DownimageThread();
                    thread.execute(posion);
                    // The placeholder is shown at once so that a recycled view does not keep the
                    // previous row's picture while the download runs.
                    holder.imageView.setImageResource(R.drawable.noimg);
                    holder.imageView.invalidate();
                }

                break;

        }
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<Object> getViewDataList() {
        return viewDataList;
    }

    public void setViewDataList(List<Object> viewDataList) {
        this.viewDataList = viewDataList;
    }

    public void clearViewDataType() {
        viewDataList.clear();
        viewTypeList.clear();
    }

    public HashSet<seller_prd_chiled_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView imageView;
        ImageView cuxiaoImageView;
    }

    /**
     * 异步加载图片
     */
    private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

        /**
         * Runs off the UI thread with the row position as its only argument. It returns that
         * position on success, or -1 when the row already has a bitmap, the download gives null,
         * or anything throws.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected Integer doInBackground(Integer... params) {
            int state = -1;
            try {
                seller_prd_chiled_VO ov = (seller_prd_chiled_VO) viewDataList
                        .get(params[0]);

                // A bitmap may have arrived from an earlier task for the same row after this task
                // was started.
                if (ov.getImg() != null) {
                    return -1;
                } else {
                    String imgurl = ov.getPic();

                    public_http http = new public_http();

                    // The address is the VO's pic value, and the context is the adapter's.
                    Bitmap bitmap = http.getBitmap(imgurl, context);
                    if (bitmap == null) {
                        return -1;
                    }

                    ov.setImg(bitmap);
                    // The VO is the same object already in the list, so set writes it back at its
                    // own index.
                    viewDataList.set(params[0], ov);
                }

                // Position 0 is a valid result here; only -1 means nothing changed.
                state = params[0];



            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            return state;
        }

        /**
         * Runs on the UI thread, where calling notifyDataSetChanged is allowed. The call makes the
         * list run getView again, so the stored bitmap is drawn.
         */
        @Override
        protected void onPostExecute(Integer id) {

            // Skipped on -1, so a failed or unneeded fetch causes no redraw.
            if (id != -1) {
                notifyDataSetChanged();
            }

            super.onPostExecute(id);
        }
    }

}
