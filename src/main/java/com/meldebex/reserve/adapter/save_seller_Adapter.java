/*
 * Feeds a ListView of saved sellers, with each item row bound from a seller_VO. A row shows a
 * bracketed kind label, the seller name, brand name, address, telephone and a badge image. The add
 * methods append rows and record separator positions in viewTypeList, which getItemViewType reads.
 * getView inflates or reuses a row view, and setInFoToView fills it, while clearViewDataType
 * empties both lists together.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class save_seller_Adapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * Row data in display order, where the index is the ListView position. A list passed to the
     * constructor is kept itself, not copied.
     */
    private List<Object> viewDataList;
    
    /**
     * Holds positions, not types: each entry is an index into viewDataList that renders as a
     * separator, found by a linear contains.
     */
    private List<Integer> viewTypeList;
    
    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), since ListView
     * sizes its recycler by it.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    
    public static final int VIEW_TYPE_ITEM = 0;
    
    public static final int VIEW_TYPE_SEPARATOR = 1;
    
    public static final int CHECKBOX_OPENT = 1;
    
    public static final int CHECKBOX_CLOSE = 0;
    
    private int flag;
    
    private HashSet<seller_VO> sendPeopleVOs;
    
    /**
     * Starts with a fresh empty list and flag 0.
     */
    public save_seller_Adapter(Context context) {
        this(context, null,0);
    }
    
    /**
     * A null list is replaced with a new empty ArrayList so appends and getCount never meet null.
     */
    public save_seller_Adapter(Context context, List<Object> viewDataList,int flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.viewTypeList = new ArrayList<Integer>();
        
        this.flag = flag;
        
        sendPeopleVOs = new HashSet<seller_VO>();
        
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
     * Appends the row and records its new index as a separator. For example, with 2 rows present,
     * the data goes to index 2 and 2 is recorded.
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
        return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// Every position, separators included, is reported as enabled.
    	return true;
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
        // The type chooses both the view that is built and whether setInFoToView binds anything.
        final int viewType = getItemViewType(position);
        ViewHolder holder;
        
        // init view
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    
                    // Inflated with a null parent, so the XML root's layout parameters are not
                    // applied against the ListView.
                    convertView=inflater.inflate (R.layout.save_seller_item,null);
                    holder=new ViewHolder();
                    
                    holder.ssssTextView=(TextView) convertView.findViewById(R.id.save_seller_item_ssss_textView);
                    holder.nameTextView=(TextView) convertView.findViewById(R.id.save_seller_item_name_textView);
                    holder.signTextView=(TextView) convertView.findViewById(R.id.save_seller_item_sign_textView);
                    holder.telTextView=(TextView) convertView.findViewById(R.id.save_seller_item_tel_textView);
                    holder.addressTextView=(TextView) convertView.findViewById(R.id.save_seller_item_address_textView);
                    holder.renzhengImageView=(ImageView) convertView.findViewById(R.id.save_seller_renzheng_imageView);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    // Separators get an empty plain View, and their holder fields stay null.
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
     * Binds only VIEW_TYPE_ITEM rows. Every field is set on each call so a reused row shows
     * nothing left over from the seller it last held.
     */
    private void setInFoToView(ViewHolder holder, int position, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
            	// Each item position must hold a seller_VO, since the entry is cast without a
            	// check.
            	seller_VO sell_vo=(seller_VO) viewDataList.get(position);
            	
            	// Only an isbrand of exactly 1 gets the "[4S]" label; every other value, including
            	// 0, gets the second label.
            	if(sell_vo.getIsbrand()==1){
            		holder.ssssTextView.setText("[4S]");
            	}else{
            		holder.ssssTextView.setText("[综合]");
            	}
            	
            	holder.nameTextView.setText(sell_vo.getSellernick());
            	holder.signTextView.setText(sell_vo.getBrandname());
            	holder.addressTextView.setText(sell_vo.getAddress());
            	holder.telTextView.setText(sell_vo.getTelephone());
            	// show the certification badge
            	if(sell_vo.getCostatus()==0){
            		// Only a costatus of 0 shows the badge. Any other value hides it, which also
            		// clears a badge left by a reused row.
            		holder.renzhengImageView.setVisibility(View.VISIBLE);
            	}else{
            		holder.renzhengImageView.setVisibility(View.GONE);
            	}
            	
                break;
        }

    }
    
    /**
     * Caches the child views of one inflated seller row so binding does not look them up again.
     */
    class ViewHolder {
        TextView ssssTextView;
        TextView nameTextView;
        TextView signTextView;
        TextView telTextView;
        TextView addressTextView;
        
        ImageView renzhengImageView;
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
	 * Clears data and separator positions together so that no recorded position outlives its row.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<seller_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
    
}
