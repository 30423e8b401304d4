/*
 * Feeds a ListView of seller_news_VO rows that show a title and a time, with chosen positions
 * drawn as empty separator views. Items are appended through the add methods, which record each
 * separator's index in viewTypeList. getItemViewType looks positions up there, and getView
 * inflates or recycles a view before setInFoToView fills both text fields. Clearing goes through
 * clearViewDataType so data and separator indexes are reset at once.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.reserve.VO.seller_news_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class seller_news_list_Adapter extends BaseAdapter {
    private static final int VIEW_TYPE_COUNT = 2;

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_SEPARATOR = 1;


    public static final int CHECKBOX_CLOSE = 0;
    public static final int CHECKBOX_OPENT = 1;

    /**
     * Holds the caller's own list object when one is given to the constructor, otherwise a new
     * empty list.
     */
    private List<Object> viewDataList;
    /**
     * Separator positions, recorded as indexes at the moment each separator item is appended.
     */
    private List<Integer> viewTypeList;
    private Context context;
    private int flag;
    private LayoutInflater inflater;
    private HashSet<seller_news_VO> sendPeopleVOs;

    List<View> list = new ArrayList<View>();

    boolean delEdit = false;

    public seller_news_list_Adapter(Context context) {
        this(context, null, CHECKBOX_CLOSE);
    }

    public seller_news_list_Adapter(Context context, List<Object> data,
                                    int flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        viewTypeList = new ArrayList<Integer>();
        this.flag = flag;
        sendPeopleVOs = new HashSet<seller_news_VO>();
        if (data != null) {
            this.viewDataList = data;
        } else {
            this.viewDataList = new ArrayList<Object>();
        }
    }

    public void addBodyItem(Object item) {
        viewDataList.add(item);
    }

    public void addSeparatorItem(Object item) {
        viewDataList.add(item);
        // Records the new item's index: with three items already present it stores 3, so position
        // 3 renders as a separator.
        viewTypeList.add(viewDataList.size() - 1);
    }


    public void addItemForViewType(Object item, boolean makeSeparator) {
        viewDataList.add(item);
        if (makeSeparator) {
            viewTypeList.add(viewDataList.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position not recorded in viewTypeList is treated as a normal news row.
        return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
                : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {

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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of distinct types returned by getItemViewType; the ListView relies on
        // this to recycle views only within the same type.
        return VIEW_TYPE_COUNT;
    }

    public void setDelEdit() {
        // Toggles the mode and asks the ListView to redraw through notifyDataSetChanged.
        delEdit = !delEdit;
        this.notifyDataSetChanged();
    }

    public boolean getDelEdit() {
        return delEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;

        // New views are made only when the ListView offers nothing to recycle; a separator gets a
        // plain View whose tag is an empty holder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.seller_news_item, null);
                    holder = new ViewHolder();
                    holder.titleTextView = (TextView) convertView.findViewById(R.id.seller_news_title_textView);
                    holder.dateTextView = (TextView) convertView.findViewById(R.id.seller_news_date_textView);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    convertView = new View(context);
                    break;
            }
            convertView.setTag(holder);

        } else {
            // A recycled view comes from the pool of the same type, so for an item row its tag
            // carries both looked-up TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, new view or recycled, so stale title and date text is overwritten.
        setInFoToView(holder, position, viewType);
        list.add(convertView);
        return convertView;
    }

    private void setInFoToView(ViewHolder holder, final int position,
                               int viewType) {

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Non-separator entries must be seller_news_VO instances, or the cast throws
                // ClassCastException.
                seller_news_VO vo = (seller_news_VO) viewDataList.get(position);
                holder.titleTextView.setText(vo.getTitle());
                // getTime supplies the date column beside the title.
                holder.dateTextView.setText(vo.getTime());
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
        // Separator indexes stay as recorded, so they mark the same positions in the replacement
        // list.
        this.viewDataList = viewDataList;
    }


    public void clearViewDataType() {
        // Clearing both lists together keeps separator indexes from pointing at items appended
        // afterwards.
        this.viewDataList.clear();
        this.viewTypeList.clear();
    }

    public HashSet<seller_news_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {

        TextView titleTextView, dateTextView;

    }
}
