/*
 * Feeds a ListView of prd_list_VO entries, each of which is either a section title or a product
 * line, with optional separator positions recorded in viewTypeList. Entries are appended through
 * the add methods, and getItemViewType picks separator or item by looking the position up in
 * viewTypeList. isEnabled makes title entries unselectable as rows. Item rows share one layout:
 * setInFoToView shows the title block or the product block depending on getIsTitle, colors the
 * duibi text by getAddDuibi, and attaches click listeners. Taps on the duibi text or the xun
 * button send the row position to the series_buy_db_Click passed to the constructor, as addDBClick
 * or addXunClick respectively.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.reserve.Interface.series_buy_db_Click;
import com.meldebex.reserve.VO.prd_list_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class series_buy_list_Adapter extends BaseAdapter {
    private static final int VIEW_TYPE_COUNT = 2;

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_SEPARATOR = 1;


    public static final int CHECKBOX_CLOSE = 0;
    public static final int CHECKBOX_OPENT = 1;

    private List<Object> viewDataList;
    private List<Integer> viewTypeList;
    private Context context;
    private int flag;
    private LayoutInflater inflater;
    /**
     * A set, so an equal prd_list_VO is held at most once.
     */
    private HashSet<prd_list_VO> sendPeopleVOs;

    List<View> list = new ArrayList<View>();

    /**
     * Receives row positions from lvButtonListener; the tapped view decides which of its methods
     * is called.
     */
    private series_buy_db_Click addClick;

    public series_buy_list_Adapter(Context context, List<Object> data,
                                   int flag, series_buy_db_Click addClick) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.addClick = addClick;
        viewTypeList = new ArrayList<Integer>();
        this.flag = flag;
        sendPeopleVOs = new HashSet<prd_list_VO>();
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
        // Stores the index just used: with two earlier entries this records 2, so position 2
        // renders as an empty separator view.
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
        // Position is boxed and matched by value against the recorded separator indexes.
        return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
                : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Casts every position, separators included, so each entry in viewDataList must be a
        // prd_list_VO; title entries return false and cannot be selected as rows.
        prd_list_VO vo = (prd_list_VO) viewDataList.get(position);
        return !vo.getIsTitle();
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
        // Equals the two values getItemViewType returns, so the ListView recycles views only
        // within the same type.
        return VIEW_TYPE_COUNT;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;

        // Only a fresh view is inflated and looked up; separators get a bare View tagged with an
        // empty holder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.series_buy_item, null);
                    holder = new ViewHolder();
                    holder.titleTextView = (TextView) convertView.findViewById(R.id.series_buy_item_title_textView);
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.series_buy_item_name_textView);
                    holder.sellpriceTextView = (TextView) convertView.findViewById(R.id.series_buy_item_sellprice_textView);
                    holder.msrpTextView = (TextView) convertView.findViewById(R.id.series_buy_item_msrp_textView);
                    holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.series_buy_item_title_relativeLayout);
                    holder.backLayout = (LinearLayout) convertView.findViewById(R.id.series_buy_item_back_LinearLayout);
                    holder.duibiTextView = (TextView) convertView.findViewById(R.id.series_buy_item_duibi_textView);
                    holder.xunButton = (Button) convertView.findViewById(R.id.series_buy_item_xun_button);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    convertView = new View(context);
                    break;
            }
            convertView.setTag(holder);
            // Views are recorded in list once, when created; recycled views are not added again.
            list.add(convertView);

        } else {
            // The recycled view comes from the same type's pool, so an item row's tag holds every
            // widget looked up at inflation.
            holder = (ViewHolder) convertView.getTag();
        }

        setInFoToView(holder, position, viewType);
        return convertView;
    }

    private void setInFoToView(ViewHolder holder, final int position,
                               int viewType) {

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Item positions must hold a prd_list_VO, or this cast throws ClassCastException.
                prd_list_VO vo = (prd_list_VO) viewDataList.get(position);
                // Titles and products share one layout, and both visibilities are set each time
                // because a recycled row may have shown the other kind.
                if (vo.getIsTitle()) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.backLayout.setVisibility(View.GONE);

                    holder.titleTextView.setText(vo.getTitle());

                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.backLayout.setVisibility(View.VISIBLE);

                    holder.nameTextView.setText(vo.getName());
                    holder.sellpriceTextView.setText(vo.getSellPrice());
                    holder.msrpTextView.setText(vo.getMsrp());
                }

                // Recomputed on every bind, hui_line when getAddDuibi is true and blue otherwise,
                // so a recycled row takes the color of its new data.
                if (vo.getAddDuibi()) {
                    holder.duibiTextView.setTextColor(context.getResources().getColor(R.color.hui_line));
                } else {
                    holder.duibiTextView.setTextColor(context.getResources().getColor(R.color.blue));
                }

                // Fresh listeners on both views make a recycled row report its current position;
                // they are attached on title rows as well.
                holder.duibiTextView.setOnClickListener(
                        new lvButtonListener(position, holder));
                holder.xunButton.setOnClickListener(
                        new lvButtonListener(position, holder));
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
        // Only the data is replaced; separator indexes already recorded keep marking the same
        // positions.
        this.viewDataList = viewDataList;
    }


    public void clearViewDataType() {
        // Both lists are cleared together so old separator indexes cannot mark entries added
        // later.
        this.viewDataList.clear();
        this.viewTypeList.clear();
    }

    public HashSet<prd_list_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {

        LinearLayout backLayout;

        RelativeLayout titleLayout;

        TextView titleTextView, nameTextView, sellpriceTextView,
                msrpTextView, duibiTextView;
        Button xunButton;


    }

    /**
     * Holds the position and holder of the row it was attached to, one instance per view per bind.
     */
    class lvButtonListener implements View.OnClickListener {
        private int position;
        ViewHolder holder;

        lvButtonListener(int pos, ViewHolder holder) {
            position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Dispatches by view id: the duibi text calls addDBClick and the xun button calls
            // addXunClick, each with the captured position, and any other id does nothing.
            if (vid == holder.duibiTextView.getId()) {
                addClick.addDBClick(position);

            } else if (vid == holder.xunButton.getId()) {
                addClick.addXunClick(position);

            }
        }
    }


}
