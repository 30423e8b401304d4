/*
 * Feeds a ListView of seller price rows, each bound as a prd_price_VO that carries a seller_VO and
 * a series_jiangjia_VO. getView inflates or reuses a row, and setInFoToView fills in the seller
 * name, phone and address. It then chooses between a discount block (sale price, struck-through
 * msrp, amount, remaining time) and a plain price block based on the row's cu value. Each bind
 * attaches fresh click listeners holding the current position: the phone button starts a call, the
 * xun button reports to the onSeriesSellerXunClick given to the constructor, and the location icon
 * opens the map screen for that seller. Separator rows are tracked by their index in viewTypeList.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.duibi_message_VO;
import com.meldebex.reserve.VO.prd_price_VO;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.series_jiangjia_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.ui.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class prd_price_Adapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    
    private List<Object> viewDataList;
    
    /**
     * Indexes into viewDataList that render as separators, not view type values; getItemViewType
     * finds them with a linear contains.
     */
    private List<Integer> viewTypeList;
    
    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), since ListView
     * sizes its recycler by it and requires types below this count.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    
    public static final int VIEW_TYPE_ITEM = 0;
    
    public static final int VIEW_TYPE_SEPARATOR = 1;
    
    public static final int CHECKBOX_OPENT = 1;
    
    public static final int CHECKBOX_CLOSE = 0;
    
    private int flag;
    
    private HashSet<duibi_message_VO> sendPeopleVOs;
    
    /**
     * Receives the position of the row whose xun button was tapped. It is called with no null
     * check, so it must be set whenever that button can be pressed.
     */
    onSeriesSellerXunClick click;
    
    /**
     * Keeps the caller's list itself rather than a copy, and replaces a null list with a new empty
     * one so appends and getCount work.
     */
    public prd_price_Adapter(Context context, List<Object> viewDataList,int flag,onSeriesSellerXunClick click) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.click=click;
        this.viewTypeList = new ArrayList<Integer>();
        
        this.flag = flag;
        
        sendPeopleVOs = new HashSet<duibi_message_VO>();
        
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
     * Appends the row and records its new index as a separator. For example, with 5 rows present,
     * the data goes to index 5 and 5 is recorded.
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
                    convertView=inflater.inflate (R.layout.prd_price_message_item,null);
                    holder=new ViewHolder();
                    
                    holder.jianTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_jian_textView);
                    holder.nameTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_name_textView);
                    holder.salePriceTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_saleprice_textView);
                    holder.msrpTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_msrp_textView);
                    holder.amountTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_amount_textView);
                    holder.timeTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_time_textView);
                    holder.cuTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_news_cu_textView);
                    holder.newsTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_news_textView);
                    holder.addrTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_address_textView);
                    
                    holder.telButton=(Button) convertView.findViewById(R.id.prd_price_message_item_tel_button);
                    holder.xunButton=(Button) convertView.findViewById(R.id.prd_price_message_item_xun_button);
                    
                    holder.locImageView=(ImageView) convertView.findViewById(R.id.prd_price_message_item_loc_imageView);
                    
                    holder.priceTextView=(TextView) convertView.findViewById(R.id.prd_price_message_item_price_textView);
                    holder.jiangLayout=(LinearLayout) convertView.findViewById(R.id.prd_price_jiang_LinearLayout);
                    holder.cuLayout=(LinearLayout) convertView.findViewById(R.id.prd_price_cu_LinearLayout);
                    
                    holder.priceLayout=(LinearLayout) convertView.findViewById(R.id.prd_price_price_LinearLayout);
                    
                    
                    
                    
                    break;
                case VIEW_TYPE_SEPARATOR:
                    // Separators get an empty plain View, and their holder fields stay null.
                    convertView = new View(context);
                    break;
            }
            // Storing the holder lets a reused row skip all the findViewById lookups below.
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
     * Binds only VIEW_TYPE_ITEM rows. Each branch sets visibility in both directions, because a
     * reused row may still show the state of the row it last held.
     */
    private void setInFoToView(ViewHolder holder, int position, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
            	// Each item position must hold a prd_price_VO whose seller_VO and
            	// series_jiangjia_VO are non-null, since both are dereferenced below in every
            	// path.
            	prd_price_VO pr_vo=(prd_price_VO) viewDataList.get(position);
            	
            	seller_VO sellerVo=pr_vo.getSeller_VO();
            	// The jian label is hidden only when costatus is exactly 9; any other value shows
            	// it.
            	if(sellerVo.getCostatus()!=9){
            		holder.jianTextView.setVisibility(View.VISIBLE);
            	}else{
            		holder.jianTextView.setVisibility(View.GONE);
            	}
            	holder.nameTextView.setText(sellerVo.getSellernick());
            	holder.telButton.setText(sellerVo.getTelephone());
            	holder.addrTextView.setText(sellerVo.getAddress());
            	
            	// A cu of 1 shows the cu block with the row's title as its text. Any other value
            	// hides the whole block.
            	if(pr_vo.getCu()==1){
            		holder.cuLayout.setVisibility(View.VISIBLE);
            		if(pr_vo.getCu()==1){
            			holder.cuTextView.setVisibility(View.VISIBLE);
            		}else{
            			holder.cuTextView.setVisibility(View.GONE);
            		}
            		
            		holder.newsTextView.setText(pr_vo.getTitle());
            	}else{
            		holder.cuLayout.setVisibility(View.GONE);
            	}
            	
            	
            	// A cu of 1 shows the discount block and hides the plain price, and any other
            	// value does the reverse. For example, cu 1 shows saleprice, msrp struck through,
            	// amount and remaining time, while cu 0 shows only saleprice in the plain price
            	// view.
            	if(pr_vo.getCu()==1){
            		holder.jiangLayout.setVisibility(View.VISIBLE);
            		holder.priceLayout.setVisibility(View.GONE);
            		
            		series_jiangjia_VO jia_VO=pr_vo.getJiangjia_VO();
            		
            		holder.salePriceTextView.setText(jia_VO.getSaleprice());
            		
            		// Sets the strike-through flag on the msrp view's paint so the msrp text is
            		// drawn with a line through it.
            		holder.msrpTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
            		
            		holder.msrpTextView.setText(jia_VO.getMsrp());
            		holder.amountTextView.setText(jia_VO.getAmount());
            		holder.timeTextView.setText(jia_VO.getRemaining_time());
            	}else{
            		series_jiangjia_VO jia_VO=pr_vo.getJiangjia_VO();
            		holder.jiangLayout.setVisibility(View.GONE);
            		holder.priceLayout.setVisibility(View.VISIBLE);
            		holder.priceTextView.setText(jia_VO.getSaleprice());
            	}
            	
            	// The location icon appears only when both lat and lon are non-zero, so a seller
            	// with 0 in either coordinate gets no map link.
            	if(sellerVo.getLat()!=0 && sellerVo.getLon()!=0){
            		holder.locImageView.setVisibility(View.VISIBLE);
            	}else{
            		holder.locImageView.setVisibility(View.GONE);
            	}
            	
            	// New listeners are attached on every bind so each holds the position now shown. A
            	// listener kept from the row's previous use would report the old position.
            	holder.telButton.setOnClickListener(new lvButtonListener(position,holder));
            	holder.xunButton.setOnClickListener(new lvButtonListener(position,holder));
            	holder.locImageView.setOnClickListener(new lvButtonListener(position,holder));
                break;
        }

    }
    
    /**
     * Caches the child views of one inflated row. The jiang, cu and price layouts are shown or
     * hidden per row by setInFoToView.
     */
    class ViewHolder {
        TextView jianTextView;
        TextView nameTextView;
        TextView salePriceTextView;
        
        TextView msrpTextView;
        TextView amountTextView;
        TextView timeTextView;
        
        TextView cuTextView;
        TextView newsTextView;
        
        TextView addrTextView;
        
        Button telButton;
        Button xunButton;
        
        ImageView locImageView;
        
        TextView priceTextView;
        
        LinearLayout jiangLayout;
        LinearLayout cuLayout;
        LinearLayout priceLayout;
        
    }
    
    /**
     * One click handler serves the three tappable views of a row. It tells them apart by comparing
     * the clicked view's id with the ids of the views in its holder.
     */
    class lvButtonListener implements View.OnClickListener {
		private int position;
		ViewHolder holder;

		lvButtonListener(int pos,ViewHolder holder) {
			position = pos;
			this.holder=holder;
		}

		@Override
		public void onClick(View v) {
			// Reads the row again at click time, so it acts on whatever is at this position when
			// the tap happens.
			prd_price_VO pr_vo=(prd_price_VO) viewDataList.get(position);
			int vid = v.getId();
			if (vid == holder.telButton.getId()) {
				String phone=((prd_price_VO)viewDataList.get(position)).getSeller_VO().getTelephone();
				publicData pData=new publicData();
				// Passes the seller's telephone string and the adapter's context to
				// publicData.call.
				pData.call(context, phone);
			} else if (vid == holder.xunButton.getId()) {
				//询底价
				click.addXunClick(position);
			} else if(vid == holder.locImageView.getId()){
				// The seller reaches the map screen through the static map.vo field, which must be
				// set before the activity starts because the Intent carries no extras.
				map.vo=pr_vo.getSeller_VO();
				context.startActivity(new Intent(context, map.class));
			}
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
		// Replaces only the data list, so positions already in viewTypeList still mark separators
		// at those indexes in the new list.
		this.viewDataList = viewDataList;
	}
	
	/**
	 * Clears data and separator positions together so the two lists stay in step.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<duibi_message_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
    
}
