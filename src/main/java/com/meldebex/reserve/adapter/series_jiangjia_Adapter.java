/*
 * Feeds a ListView with series_jiangjia_VO rows and blank separator rows, all kept in one list of
 * Objects. Callers append rows with addBodyItem, addSeparatorItem or addItemForViewType, and the
 * index of each separator is recorded in viewTypeList as it is added. getItemViewType checks that
 * record to pick a row's type. getView inflates or reuses a row, caches its widgets in a
 * ViewHolder tag, and has setInFoToView fill them. Per-row lvButtonListener objects then pass the
 * seller's phone to publicData.call or report the row position to the onSeriesSellerXunClick
 * callback.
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
import com.meldebex.reserve.VO.series_jiangjia_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class series_jiangjia_Adapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds every row, items and separators alike, in display order. When the constructor is given
	 * a list, this is that same list, so changes on either side show in both.
	 */
	private List<Object> viewDataList;
	/**
	 * Indices in viewDataList that are separators; only addSeparatorItem and addItemForViewType
	 * append here, e.g. adding item, item, separator stores 2.
	 */
	private List<Integer> viewTypeList;
	/**
	 * Starts empty; getSendPeopleVOs hands out this same set object, so changes made through it
	 * persist here.
	 */
	private HashSet<series_jiangjia_VO> sendPeopleVOs;
	private LayoutInflater inflater;
	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;
	private int flag;
	private onSeriesSellerXunClick click;
	/**
	 * Gets each row view that getView creates when no recycled view was passed in; nothing in this
	 * class removes entries.
	 */
	List<View> list = new ArrayList<View>();

	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;

	/**
	 * Must match the number of distinct values getItemViewType returns, because ListView only
	 * recycles a convertView into a slot of the same type index.
	 */
	private static final int VIEW_TYPE_COUNT = 2;

	public series_jiangjia_Adapter(Context con, List<Object> viewDataList,
			int flag, onSeriesSellerXunClick click) {
		this.context = con;
		inflater = LayoutInflater.from(context);
		this.click = click;
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<series_jiangjia_VO>();
		// A null list is swapped for a new empty one, so the add methods and getView can use it
		// without a check.
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	// 添加一项Item到集合
	public void addBodyItem(Object object) {
		this.viewDataList.add(object);
	}

	// 添加分隔数据到集合并记录其位置
	public void addSeparatorItem(Object object) {
		this.viewDataList.add(object);
		// The row must be added first so that size()-1 is its index.
		this.viewTypeList.add(this.viewDataList.size() - 1);
	}

	// 添加不同view类型的数据
	public void addItemForViewType(Object object, boolean isSeparator) {
		this.viewDataList.add(object);
		if (isSeparator) {
			this.viewTypeList.add(this.viewDataList.size() - 1);
		}
	}

	/**
	 * 创建一个类保存不同样式View的控件
	 * 
	 */
	class ViewHolder {
		TextView prdnameTextView;
		TextView salePriceTextView;
		TextView msrpTextView;
		TextView amountTextView;
		TextView timeTextView;
		TextView sellerNameTextView;
		Button telButton;
		Button xunButton;
	}

	/**
	 * 获取当前position对应的类型
	 */

	@Override
	public int getItemViewType(int position) {
		// A linear contains() scan over the recorded Integer positions. Rows never recorded count
		// as items, including every row in a list given to the constructor or to setViewDataList.
		return this.viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
				: VIEW_TYPE_ITEM;
	}

	/**
	 * 返回不同类型的个数
	 */

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		// The null check covers a null passed to setViewDataList, which the constructor's guard
		// does not see.
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, and getItemId returns 0, so row data has to come from
		// getViewDataList.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Separator rows report enabled too, so they take clicks like item rows.
		return true;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		ViewHolder holder = null;
		// The type is decided before inflating, since a reused convertView always comes from a row
		// of this same type and already carries the matching layout and holder.
		int type = this.getItemViewType(position);
		// 原始的convertView为null时
		if (converView == null) {
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_ITEM:
				converView = inflater.inflate(R.layout.series_jiangjia_item,
						null);
				holder = new ViewHolder();
				holder.prdnameTextView = (TextView) converView.findViewById(R.id.series_jiangjia_item_prdname_textView);
				holder.salePriceTextView = (TextView) converView.findViewById(R.id.series_jiangjia_item_saleprice_textView);
				holder.msrpTextView = (TextView) converView.findViewById(R.id.series_jiangjia_item_msrp_textView);
				holder.amountTextView = (TextView) converView.findViewById(R.id.series_jiangjia_item_amount_textView);
				holder.timeTextView = (TextView) converView.findViewById(R.id.series_jiangjia_item_time_textView);
				holder.sellerNameTextView = (TextView) converView.findViewById(R.id.series_jiangjia_item_sellername_textView);
				holder.telButton = (Button) converView.findViewById(R.id.series_jiangjia_item_tel_button);
				holder.xunButton = (Button) converView.findViewById(R.id.series_jiangjia_item_xun_button);
				break;
			case VIEW_TYPE_SEPARATOR:
				// A separator is an empty View whose holder fields stay null; setInFoToView does
				// nothing for this type.
				converView = new View(context);
				break;
			}
			// 使用converView的setTag()方法保存一个holder对象
			converView.setTag(holder);
			list.add(converView);
		} else {
			// 获取converView中保存的holder对象
			holder = (ViewHolder) converView.getTag();
		}
		// 为不同类型的View设置数据
		setInFoToView(holder, position, type);
		return converView;
	}

	// 当调用setTag()保存对象时就可以为不同类型的View设置数据
	private void setInFoToView(ViewHolder holder, int position, int type) {
		switch (type) {
		case VIEW_TYPE_ITEM:
			// An item-type position must hold a series_jiangjia_VO; any other object here throws
			// ClassCastException.
			series_jiangjia_VO vo = (series_jiangjia_VO) viewDataList.get(position);
			holder.prdnameTextView.setText(vo.getPrdname());
			holder.salePriceTextView.setText(vo.getSaleprice());
			// Draws the MSRP with a line through it.
			holder.msrpTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.msrpTextView.setText(vo.getMsrp());
			holder.amountTextView.setText(vo.getAmount());
			holder.timeTextView.setText(vo.getRemaining_time());
			// Puts the city in brackets before the seller name, e.g. city X and seller Y show as
			// "[X]Y".
			holder.sellerNameTextView.setText("[" + vo.getCityName() + "]"
					+ vo.getSellername());
			holder.telButton.setText(vo.getTelphone());
			// New listeners are attached on every bind, so a recycled row's buttons act on the
			// position it shows now, not the one it was first built for.
			holder.telButton.setOnClickListener(new lvButtonListener(position,
					holder));
			holder.xunButton.setOnClickListener(new lvButtonListener(position,
					holder));
		}
	}

	/**
	 * Keeps one row's position and holder; onClick finds which button fired by comparing the
	 * clicked view's id with the ids of that holder's buttons.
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
			if (vid == holder.telButton.getId()) {
				// The number is read from the row data at click time, not from the button's label.
				series_jiangjia_VO vo = (series_jiangjia_VO) viewDataList.get(position);
				String phone = vo.getTelphone();
				publicData p = new publicData();
				p.call(context, phone);
			} else if (vid == holder.xunButton.getId()) {
				// Calls the callback from the constructor directly, so for this button to work it
				// has to be non-null.
				click.addXunClick(position);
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
		// Replaces only the list reference; viewTypeList is kept, so earlier separator indices
		// still mark positions in the new list.
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType() {
		// If the adapter holds the caller's list, that list is emptied too. Resetting the
		// separator indices keeps old positions from marking new rows.
		this.viewDataList.clear();
		this.viewTypeList.clear();
	}

	public HashSet<series_jiangjia_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
