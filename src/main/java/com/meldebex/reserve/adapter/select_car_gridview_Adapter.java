/*
 * Backs a grid of car entries, each a select_car_gridView_VO. A selected entry shows as an empty
 * cell with a dashed border and cannot be tapped, and an unselected entry shows its name on a
 * button background. Rows are appended one at a time to viewDataList, and any row added as a
 * separator has its index recorded in viewTypeList. getItemViewType checks that index list to
 * choose between an inflated text cell and a bare empty View. getView reuses the holder stored in
 * a recycled view's tag and passes it to setInFoToView, which fills it from the VO at that
 * position.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.reserve.VO.select_car_gridView_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class select_car_gridview_Adapter extends BaseAdapter {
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
     * them if rows are later removed or reordered.
     */
    private List<Integer> viewTypeList;
    private int flag;
    private HashSet<select_car_gridView_VO> sendPeopleVOs;

    public select_car_gridview_Adapter(Context context) {
        this(context, null, 0);
    }

    /**
     * A non-null data list is kept as is rather than copied, so rows added through this adapter
     * also appear in the caller's list.
     */
    public select_car_gridview_Adapter(Context context, List<Object> data, int Flag) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        viewTypeList = new ArrayList<Integer>();
        this.flag = Flag;
        sendPeopleVOs = new HashSet<select_car_gridView_VO>();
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
     * The new row's index is the size minus one after the add. For example, with two rows already
     * present it gets index 2, and only that index becomes a separator.
     */
    public void addSeparatorItem(Object item) {
        viewDataList.add(item);
        // save separator position
        viewTypeList.add(viewDataList.size() - 1);
    }

    /**
     * Acts as addBodyItem or addSeparatorItem depending on the flag, so a single loop can append
     * mixed rows in order.
     */
    public void addItemForViewType(Object item, boolean separatorOrNot) {
        viewDataList.add(item);
        if (separatorOrNot) {
            viewTypeList.add(viewDataList.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Looks up the position in the separator indices with a linear scan. After addBodyItem(a)
        // and then addSeparatorItem(b), position 1 gives VIEW_TYPE_SEPARATOR and position 0 gives
        // VIEW_TYPE_ITEM.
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

        // Every row is cast to the VO here, and a tap is allowed only on rows whose VO reports not
        // selected.
        select_car_gridView_VO vo = (select_car_gridView_VO) this.viewDataList
                .get(position);
        if (!vo.getSelect()) {
            returnItemIsEnabled = true;
        } else {
            returnItemIsEnabled = false;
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
        // Two types let the grid recycle a view only into a row of the same type, so the holder
        // read from a tag always matches the layout it was built for.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        int type = getItemViewType(position);
        if (convertView == null) {
            // For a separator this holder stays empty with a null textView, which does no harm
            // because setInFoToView does nothing for that type.
            holder = new ViewHolder();
            switch (type) {

                case VIEW_TYPE_ITEM:
                    // Inflated with a null parent, so no layout params from the grid are applied
                    // at inflation.
                    convertView = inflater.inflate(
                            R.layout.select_car_gridview_item, null);
                    holder = new ViewHolder();
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.select_car_gridview_textView);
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
                select_car_gridView_VO vo = (select_car_gridView_VO) this.viewDataList
                        .get(posion);
                // Both branches set the text and the background, so a recycled cell never keeps
                // the look of the row it showed before.
                if (vo.getSelect()) {
                    // 已选
                    holder.textView.setText("");
                    holder.textView
                            .setBackgroundResource(R.drawable.select_car_xu);// 虚边框
                } else {
                    // 未选
                    holder.textView.setText(vo.getName());
                    holder.textView
                            .setBackgroundResource(R.drawable.select_car_button);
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

    public HashSet<select_car_gridView_VO> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {
        TextView textView;


    }
}
