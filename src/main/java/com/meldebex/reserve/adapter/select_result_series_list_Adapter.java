/*
 * Feeds a list of series_list_series_VO rows in which each row is either a heading, when
 * getChangshang is true, or a series entry with a name, a price and a picture. Both kinds use one
 * inflated layout that holds a title block and a series block, and setInFoToView shows one block
 * and hides the other for each row. Positions recorded as separators get an empty View instead.
 * Rows are appended through the add methods, separator indices go into viewTypeList for
 * getItemViewType, and isEnabled leaves only series entries tappable. Errors while reading or
 * binding a row are caught and ignored, which leaves the row as it was.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class select_result_series_list_Adapter extends BaseAdapter {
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
    private HashSet<series_list_series_VO> sendPeopleVOs;

    public select_result_series_list_Adapter(Context context) {
        this(context, null, 0);
    }

    /**
     * A non-null data list is kept as is rather than copied, so rows added here also appear in the
     * caller's list.
     */
    public select_result_series_list_Adapter(Context context, List<Object> data, int Flag) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        viewTypeList = new ArrayList<Integer>();
        this.flag = Flag;
        sendPeopleVOs = new HashSet<series_list_series_VO>();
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
     * The new row's index is the size minus one after the add. For example, with three rows
     * already present it gets index 3.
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
        boolean returnItemIsEnabled = false;

        // Any exception here, such as a row that is not a series_list_series_VO or a position
        // outside the list, leaves the result false, so the row is disabled.
        try {
            series_list_series_VO vo = (series_list_series_VO) this.viewDataList
                    .get(position);
            // Heading rows cannot be tapped, and series rows can.
            if (!vo.getChangshang()) {
                returnItemIsEnabled = true;
            } else {
                returnItemIsEnabled = false;
            }
        } catch (Exception e) {
        }

        return returnItemIsEnabled;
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
                            R.layout.select_result_series_list, null);
                    holder = new ViewHolder();
                    holder.iconImageView = (ImageView) convertView
                            .findViewById(R.id.series_list_group_imageView);
                    holder.nameTextView = (TextView) convertView
                            .findViewById(R.id.series_list_group_name_textView);
                    holder.priceTextView = (TextView) convertView
                            .findViewById(R.id.series_list_group_price_textView);
                    holder.changshangTextView = (TextView) convertView
                            .findViewById(R.id.for_brand_series_list_changshang_textView);
                    // Both blocks are looked up here because the same view may later show either
                    // kind of row.
                    holder.titleLayout = (RelativeLayout) convertView
                            .findViewById(R.id.for_brand_series_list_title_layout);
                    holder.seriesLayout = (RelativeLayout) convertView
                            .findViewById(R.id.for_brand_series_list_series_layout);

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
                // A failure anywhere in binding is swallowed, so the recycled view keeps whatever
                // it showed for its previous row.
                try {
                    series_list_series_VO vo = (series_list_series_VO) this.viewDataList
                            .get(posion);

                    if (vo.getChangshang()) {
                        // Each branch sets the visibility of both blocks, because a recycled view
                        // may come from a row of the other kind.
                        holder.titleLayout.setVisibility(View.VISIBLE);
                        holder.seriesLayout.setVisibility(View.GONE);
                        holder.changshangTextView.setText(vo.getChangshangName());

                    } else {
                        // 车系
                        holder.titleLayout.setVisibility(View.GONE);
                        holder.seriesLayout.setVisibility(View.VISIBLE);
                        holder.nameTextView.setText(vo.getName());
                        holder.priceTextView.setText(vo.getPrice());

                        // Without a bitmap the noimg placeholder is set, which also replaces a
                        // picture left on a recycled view. invalidate asks for a redraw.
                        if (vo.getImg() != null) {
                            holder.iconImageView.setImageBitmap(vo.getImg());
                            holder.iconImageView.invalidate();
                        } else {
                            holder.iconImageView.setImageResource(R.drawable.noimg);
                            holder.iconImageView.invalidate();
                        }
                    }
                } catch (Exception e) {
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

    /**
     * Only the data list is swapped. Separator indices recorded earlier stay and are matched
     * against the new list's positions.
     */
    public void setViewDataList(List<Object> viewDataList) {
        this.viewDataList = viewDataList;
    }

    /**
     * Clears both lists together so that old separator indices do not mark new rows.
     */
    public void clearViewDataType() {
        viewDataList.clear();
        viewTypeList.clear();
    }

    public HashSet<series_list_series_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView iconImageView;
        TextView priceTextView;
        TextView changshangTextView;
        RelativeLayout titleLayout;
        RelativeLayout seriesLayout;
    }
}
