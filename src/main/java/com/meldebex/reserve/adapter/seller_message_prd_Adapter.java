/*
 * Feeds an ExpandableListView whose group rows show a seller_prd_group_VO name with an open or
 * closed arrow, and whose child rows are each a three-column MyGridView backed by
 * seller_message_prd_chiled_Adapter. Group positions index both groupArray and childArray, so the
 * two lists must match in order and length. A tap on a grid cell goes to the
 * OnSellerGridviewItemClick given at construction, as the group position and the cell's position
 * within that grid.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.reserve.Interface.OnSellerGridviewItemClick;
import com.meldebex.reserve.VO.seller_prd_group_VO;
import com.meldebex.reserve.myView.MyGridView;
import com.meldebex.reserve.ui.R;

import java.util.List;

/**
 * 经销商首页的在售车型: 组是厂商(seller_prd_group_VO),
 * 每组只有一个子项, 是该厂商车系(seller_prd_chiled_VO)的表格
 */
public class seller_message_prd_Adapter extends BaseExpandableListAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Every element must be a seller_prd_group_VO, because getGroupView casts it without a check.
     */
    private List<Object> groupArray;

    /** 每组一个元素: 该组表格的车系列表 */
    private List<List<List<Object>>> childArray;

    /**
     * Called from every child grid's item listener, so it must not be null once a grid is tapped.
     */
    private OnSellerGridviewItemClick itemClick;

    /**
     * The lists are kept as given, not copied, so later changes to them show through on the next
     * layout pass.
     */
    public seller_message_prd_Adapter(Context c, List<Object> group,
            List<List<List<Object>>> child, OnSellerGridviewItemClick click) {
        context = c;
        inflater = LayoutInflater.from(c);
        groupArray = group;
        childArray = child;
        itemClick = click;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the entries of the group's inner list, so each entry becomes one grid. For
        // example, childArray.get(0) = [[a,b,c,d]] gives one child, whose grid lays out a, b, c on
        // one line and d on the next.
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is used as the id; hasStableIds returning false tells the list not to
        // rely on ids surviving data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row take its layout params from the list
        // without being added to it.
        View myView = inflater.inflate(R.layout.seller_message_prd_group_item,
                parent, false);

        TextView nameTextView = (TextView) myView
                .findViewById(R.id.seller_message_prd_group_item_name_textView);
        ImageView openImageView = (ImageView) myView
                .findViewById(R.id.seller_message_prd_group_item_open_imageView);

        seller_prd_group_VO vo = (seller_prd_group_VO) groupArray
                .get(groupPosition);
        nameTextView.setText(vo.getName());

        // The arrow comes only from isExpanded, so it follows each expand and collapse as the list
        // redraws the group.
        if (isExpanded) {
            openImageView.setImageResource(R.drawable.zhankai);
        } else {
            openImageView.setImageResource(R.drawable.hebing);
        }

        return myView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(3);

        // The inner list at childPosition becomes the grid's data; the trailing 1 is passed
        // through unchanged.
        seller_message_prd_chiled_Adapter adapter = new seller_message_prd_chiled_Adapter(
                context, childArray.get(groupPosition).get(childPosition), 1);
        gridView.setAdapter(adapter);

        // 点车系: 交给页面处理(组号, 车系在表格中的位置)
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // The callback does not receive childPosition, so the group and cell pair
                // identifies an item only while each group holds a single grid.
                itemClick.OnGridviewItemClick(groupPosition, position);
            }
        });

        return gridView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the child row from acting as a selectable list row, so taps are
        // left to the grid's own item listener.
        return false;
    }

}
