/*
 * Feeds a ListView from a list of row objects, each bound as a prd_cp_VO. Rows with getBiaoTi true
 * show only a title block, and the other rows show a type and message block. The add methods
 * append rows and can also record the positions meant as separators in a second list, which
 * getItemViewType checks. getView inflates or reuses a row view, and setInFoToView fills it. Title
 * rows are reported as disabled so the list does not treat them as clickable, and
 * clearViewDataType resets the data and the separator positions together.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldebex.reserve.VO.prd_cp_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class prd_cp_Adapter extends BaseAdapter {
    
    /**
     * Used for the inflater and to build the plain View that stands in for separator rows.
     */
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * Row data in display order, where the index is the ListView position. When the constructor is
     * given a list, it keeps that list itself, so outside changes to it show up here once the list
     * is refreshed.
     */
    private List<Object> viewDataList;
    
    /**
     * Holds positions, not types: each entry is an index into viewDataList that renders as a
     * separator. Lookup is a linear contains, so its cost grows with the number of separators.
     */
    private List<Integer> viewTypeList;
    
    /**
     * Must equal the number of distinct values getItemViewType can return (0 and 1), because
     * ListView sizes its view recycler by this count and requires types in the range 0 to count
     * minus 1.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    
    public static final int VIEW_TYPE_ITEM = 0;
    
    public static final int VIEW_TYPE_SEPARATOR = 1;
    
    public static final int CHECKBOX_OPENT = 1;
    
    public static final int CHECKBOX_CLOSE = 0;
    
    private int flag;
    
    private HashSet<prd_cp_VO> sendPeopleVOs;
    
    /**
     * Starts with a fresh empty list and flag 0.
     */
    public prd_cp_Adapter(Context context) {
        this(context, null,0);
    }
    
    /**
     * A null list is replaced with a new empty ArrayList, so the add methods and getCount never
     * meet a null list.
     */
    public prd_cp_Adapter(Context context, List<Object> viewDataList,int flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.viewTypeList = new ArrayList<Integer>();
        
        this.flag = flag;
        
        sendPeopleVOs = new HashSet<prd_cp_VO>();
        
        if (viewDataList != null) {
            this.viewDataList = viewDataList;
        } else {
            this.viewDataList = new ArrayList<Object>();
        }
    }
    
    public void addBodyItem(Object data) {
        this.viewDataList.add(data);
    }
    
    /**
     * Appends the row and records its new index as a separator. For example, with 3 rows present,
     * the data lands at index 3 and 3 is recorded.
     */
    public void addSeparatorItem(Object data) {
    	viewDataList.add(data);
        // record separator view type
    	viewTypeList.add(viewDataList.size() - 1);
    }
    
    
    /**
     * Acts as addSeparatorItem when isSeparator is true and as addBodyItem otherwise.
     */
    public void addItemForViewType(Object data, boolean isSeparator) {
    	viewDataList.add(data);
        if (isSeparator) {
            // record separator view type
        	viewTypeList.add(viewDataList.size() - 1);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // Any position not recorded by the separator add methods is a normal item row.
        return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// Casts every row to prd_cp_VO, so each entry, separators included, must be of that type
    	// for this check to work.
    	prd_cp_VO cp_vo=(prd_cp_VO) viewDataList.get(position);
        // Title rows return false, so the ListView will not select or click them.
        return !cp_vo.getBiaoTi();
    }
    
    @Override
    public int getCount() {
        return viewDataList == null ? 0 : viewDataList.size();
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    List<View> list=new ArrayList<View>();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which view is built and whether setInFoToView binds anything.
        final int viewType = getItemViewType(position);
        ViewHolder holder;
        
        // init view
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    
                    // Inflated with a null parent, so the root layout parameters in the XML are
                    // not applied against the ListView.
                    convertView=inflater.inflate (R.layout.prd_cp_item,null);
                    holder=new ViewHolder();
                    
                    holder.titleTextView=(TextView) convertView.findViewById(R.id.prd_cp_item_title_textView);
                    
                    holder.typeTextView=(TextView) convertView.findViewById(R.id.prd_cp_item_type_textView);
                    holder.messageTextView=(TextView) convertView.findViewById(R.id.prd_cp_item_message_textView);
                    
                    holder.titleLayout=(LinearLayout) convertView.findViewById(R.id.prd_cp_item_title_layout);
                    holder.messageLayout=(LinearLayout) convertView.findViewById(R.id.prd_cp_item_message_layout);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    // Separators get an empty plain View, and their holder keeps every field null
                    // because nothing binds to them.
                    convertView = new View(context);
                    break;
            }
            // Storing the holder lets a reused row skip the findViewById lookups.
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // init data
        this.setInFoToView(holder, position, viewType);
        list.add(convertView);
        return convertView;
    }
    
    /**
     * Binds only VIEW_TYPE_ITEM rows. Both layouts' visibility is set on every call, because a
     * reused row may last have shown the other kind; a title row reused for a message row would
     * otherwise keep its title block.
     */
    private void setInFoToView(ViewHolder holder, int position, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
            	prd_cp_VO cp_vo=(prd_cp_VO) viewDataList.get(position);
            	
            	if(cp_vo.getBiaoTi()){
            		holder.titleLayout.setVisibility(View.VISIBLE);
            		holder.messageLayout.setVisibility(View.GONE);
            		holder.titleTextView.setText(cp_vo.getTitle());
            	}else{
            		holder.titleLayout.setVisibility(View.GONE);
            		holder.messageLayout.setVisibility(View.VISIBLE);
            		holder.typeTextView.setText(cp_vo.getType());
               	 	holder.messageTextView.setText(cp_vo.getMessage());
            	}
            	
                
                break;
        }

    }
    
    /**
     * Caches the child views of one inflated row. The title and message layouts are toggled so a
     * single row layout serves both kinds of row.
     */
    class ViewHolder {
        TextView titleTextView;
        TextView typeTextView;
        TextView messageTextView;
        
        LinearLayout titleLayout;
        LinearLayout messageLayout;
        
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
	 * Replaces only the data list, so positions already in viewTypeList still mark separators at
	 * those indexes in the new list.
	 */
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}
	
	/**
	 * Clears both lists together so that no separator position points past or into rows that are
	 * gone.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<prd_cp_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
    
}
