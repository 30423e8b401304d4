/*
 * Feeds a ListView of seller_prd_VO product rows, with chosen positions drawn as empty separator
 * views. Items enter through the add methods, which record separator indexes in viewTypeList, and
 * getItemViewType checks each position against them. getView inflates or recycles a row, and
 * setInFoToView fills the name, a combined type line, the price, a struck-through msrp and the cu
 * marker. It then attaches a lvButtonListener to the row's button, and a tap on that button hands
 * the row position to the onSeriesSellerXunClick given to the constructor.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.seller_prd_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class seller_prd_Adapter extends BaseAdapter {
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
     * Kept as a set, so adding an equal seller_prd_VO twice stores it once.
     */
    private HashSet<seller_prd_VO> sendPeopleVOs;

    List<View> list = new ArrayList<View>();

    /**
     * Receives the position of the row whose button was tapped, through addXunClick.
     */
    private onSeriesSellerXunClick click;

    public seller_prd_Adapter(Context context, List<Object> data,
                              int flag, onSeriesSellerXunClick click) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.click = click;
        viewTypeList = new ArrayList<Integer>();
        this.flag = flag;
        sendPeopleVOs = new HashSet<seller_prd_VO>();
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
        // Stores the index just filled: after four adds the separator sits at index 4 and renders
        // as an empty view.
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
        // Positions are looked up by value in viewTypeList; anything not found is a product row.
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
        // Must equal the number of types getItemViewType returns so recycled views always match
        // the row's type.
        return VIEW_TYPE_COUNT;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;

        // Views are built only when the ListView has none of this type to reuse; separators get a
        // bare View with an empty holder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.seller_prd_item, null);
                    holder = new ViewHolder();
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.seller_prd_item_name_textView);
                    holder.typeTextView = (TextView) convertView.findViewById(R.id.seller_prd_item_type_textView);
                    holder.cuTextView = (TextView) convertView.findViewById(R.id.seller_prd_item_cu_textView);
                    holder.priceTextView = (TextView) convertView.findViewById(R.id.seller_prd_item_price_textView);
                    holder.msrpTextView = (TextView) convertView.findViewById(R.id.seller_prd_item_msrp_textView);
                    holder.xunButton = (Button) convertView.findViewById(R.id.seller_prd_item_xun_button);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    convertView = new View(context);
                    break;
            }
            convertView.setTag(holder);

        } else {
            // A recycled item row's tag holds all six widgets looked up when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        setInFoToView(holder, position, viewType);
        list.add(convertView);
        return convertView;
    }

    private void setInFoToView(ViewHolder holder, final int position,
                               int viewType) {

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Every non-separator entry must be a seller_prd_VO, or the cast throws
                // ClassCastException.
                seller_prd_VO vo = (seller_prd_VO) viewDataList.get(position);
                holder.nameTextView.setText(vo.getName());

                // The two getter results are joined with " , " between them, so values A and B
                // show as "A , B".
                holder.typeTextView.setText(vo.getPailiang() + " , " +
                        vo.getBiansuxiang());

                holder.priceTextView.setText(vo.getPrice());

                holder.msrpTextView.setText(vo.getMsrp());
                // Applied on every bind so each product row, new or recycled, shows the msrp
                // crossed out.
                holder.msrpTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                // Only a cu value of exactly 1 shows the marker; both branches set visibility
                // because a recycled row may carry the previous row's state.
                if (vo.getCu() == 1) {
                    holder.cuTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.cuTextView.setVisibility(View.GONE);
                }

                // A new listener is attached each bind so a recycled button reports the position
                // it now shows, not the one it was first built for.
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
        // Only the data is swapped; separator indexes in viewTypeList keep applying by position.
        this.viewDataList = viewDataList;
    }


    public void clearViewDataType() {
        // Data and separator indexes are cleared together so stale indexes cannot mark new items.
        this.viewDataList.clear();
        this.viewTypeList.clear();
    }

    public HashSet<seller_prd_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {

        TextView nameTextView, typeTextView, cuTextView, priceTextView, msrpTextView;
        Button xunButton;


    }

    /**
     * Captures one row's position and holder at bind time so a click maps back to that row.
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
            // Compares ids so that only the row's xun button reaches the callback, passing the
            // captured position.
            if (vid == holder.xunButton.getId()) {
                click.addXunClick(position);
            }
        }
    }


}
