/*
 * Shows product series as group rows and their products as child rows in an expandable list.
 * groupArray supplies one series_list_series_VO per group, and childArray supplies, at the same
 * index, that group's list of prd_VO entries. Group and child views are inflated anew on each
 * request and filled from those lists. Tapping a child's add button or add layout passes the row's
 * group and child positions to the select_resultAddClick callback given to the constructor.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.reserve.Interface.select_resultAddClick;
import com.meldebex.reserve.VO.prd_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.ui.R;

import java.util.List;

public class select_series_list_Adapter extends BaseExpandableListAdapter {

    /**
     * Every entry must be a series_list_series_VO, because getGroupView casts to that type.
     */
    private List<Object> groupArray;

    /**
     * The list at index i holds the prd_VO children of group i, so this list needs at least as
     * many entries as groupArray, or getChildrenCount throws.
     */
    private List<List<Object>> childArray;

    /**
     * Receives addPrdClick for every tap on a child row's add controls.
     */
    private select_resultAddClick addClick;

    private LayoutInflater inflater;

    /**
     * A second inflater over the same context, used only for child rows.
     */
    private LayoutInflater inflater1;

    public select_series_list_Adapter(Context c, List<Object> v,
            List<List<Object>> all, select_resultAddClick addclick) {

        inflater = LayoutInflater.from(c);

        inflater1 = LayoutInflater.from(c);

        addClick = addclick;

        groupArray = v;

        childArray = all;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All children report id 0.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call builds a new row. Tap listeners are therefore
        // always bound to the current positions.
        View myView = inflater1.inflate(R.layout.series_list_child, null);

        myView.setBackgroundResource(R.color.list_hui);

        TextView nametextview = (TextView) myView
                .findViewById(R.id.series_list_child_prdname_textView);

        TextView priceTextView = (TextView) myView
                .findViewById(R.id.series_list_child_price_textView);

        Button addButton = (Button) myView
                .findViewById(R.id.series_list_add_Button);

        RelativeLayout addlLayout = (RelativeLayout) myView.findViewById(R.id.series_list_add_layout);

        // Throws ClassCastException if the entry is not a prd_VO.
        prd_VO ov = (prd_VO) childArray.get(groupPosition).get(childPosition);

        nametextview.setText(ov.getPrdname());
        
        priceTextView.setText(ov.getPrice());
        
        // A product whose getSave() is true gets the series_message_add_hui background, and any
        // other product gets series_message_add.
        if(ov.getSave()){
            addButton.setBackgroundResource(R.drawable.series_message_add_hui);
        }else{
            addButton.setBackgroundResource(R.drawable.series_message_add);
        }

        // The button and its surrounding layout both get a listener, so tapping either fires the
        // same callback with the same positions.
        addButton.setOnClickListener(new lvButtonListener(groupPosition,
                childPosition));
        
        addlLayout.setOnClickListener(new lvButtonListener(groupPosition,
                childPosition));

        return myView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Reads the size of this group's child list, so childArray must hold a list at every group
        // index.
        return childArray.get(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {

        return groupArray.get(groupPosition);

    }

    @Override
    public int getGroupCount() {

        return groupArray.size();

    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id equals the position, so it changes whenever groups are reordered.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        View myView = inflater.inflate(R.layout.series_list_group, null);

        myView.setBackgroundResource(R.color.list_white);

        TextView nametextview = (TextView) myView
                .findViewById(R.id.series_list_group_name_textView);

        TextView pricetextview = (TextView) myView
                .findViewById(R.id.series_list_group_price_textView);

        ImageView imageView = (ImageView) myView
                .findViewById(R.id.series_list_group_jiantou_imageView);
        
        ImageView iconImageView = (ImageView) myView
                .findViewById(R.id.series_list_group_imageView);

        // The arrow is chosen from the expansion state each time the group row is drawn: zhankai
        // when expanded, hebing when collapsed.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.zhankai);
        } else {
            imageView.setImageResource(R.drawable.hebing);
        }

        series_list_series_VO ov = (series_list_series_VO) groupArray
                .get(groupPosition);

        nametextview.setText(ov.getName());

        pricetextview.setText(ov.getPrice());

        // A series without a bitmap shows the noimg drawable instead.
        if (ov.getImg() != null) {
            iconImageView.setImageBitmap(ov.getImg());
        } else {
            iconImageView.setImageResource(R.drawable.noimg);
        }

        return myView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

        super.onGroupExpanded(groupPosition);
    }

    // 监听
    class lvButtonListener implements View.OnClickListener {

        /**
         * Positions captured when the child row was built and handed unchanged to the callback,
         * which must map them back to the data itself.
         */
        private int groupPosition, childPosition;

        lvButtonListener(int gPos, int cPos) {
            groupPosition = gPos;
            childPosition = cPos;
        }

        @Override
        public void onClick(View v) {

            addClick.addPrdClick(groupPosition, childPosition);
        }

    }

    class animListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }



}
