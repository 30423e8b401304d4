/*
 * Feeds a brand ListView from for_brand_VO entries, each either a letter heading or a brand row,
 * plus optional empty separator Views. As in the sibling adapters, the add methods append to
 * viewDataList and record separator indices, getItemViewType reads them, and getView inflates or
 * reuses a row before setInFoToView fills it. Heading entries, marked by getTitleWord, show the
 * uppercased getAlaf text and are reported as disabled. Brand rows show the name and an icon
 * chosen from the id and the VO's bitmap.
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

import com.meldebex.reserve.VO.for_brand_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class for_brand_Adapter extends BaseAdapter {

	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	private LayoutInflater inflater;
	/**
	 * Every view returned by getView is added here on each call, so the same recycled view can
	 * appear more than once.
	 */
	List<View> list = new ArrayList<View>();

	private List<Integer> viewTypeList;
	private List<Object> viewDataList;
	private Context context;

	private int flag;

	/**
	 * Created empty in the constructor and exposed only through getSendPeopleVOs; this class never
	 * adds to it.
	 */
	private HashSet<for_brand_VO> sendPeopleVOs;

	public for_brand_Adapter(Context context, List<Object> viewDataList,
			int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<for_brand_VO>();
		// Keeps the caller's list itself, so later changes the caller makes to it show up in the
		// adapter after the next refresh.
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public for_brand_Adapter(Context context) {
		this(context, null, CHECKBOX_CLOSE);
	}

	/**
	 * 增加主体视图
	 * 
	 * @param bodyItem
	 */
	public void addBodyItem(Object bodyItem) {
		viewDataList.add(bodyItem);
	}

	/**
	 * 增加分割线视图
	 * 
	 * @param separatorItem
	 */
	public void addSeparatorItem(Object separatorItem) {
		viewDataList.add(separatorItem);
		// Records the separator's index, which is the last index of viewDataList after the add.
		viewTypeList.add(viewDataList.size() - 1);
	}

	/**
	 * 增加视图
	 * 
	 * @param item
	 */
	public void addItemForViewType(Object item, boolean isSeparator) {
		viewDataList.add(item);
		if (isSeparator) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (viewTypeList.contains(position)) {
			return VIEW_TYPE_SEPARATOR;
		} else {
			return VIEW_TYPE_ITEM;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Every entry is cast to for_brand_VO, separators included, so a different type throws
		// ClassCastException. Heading entries return false so taps on letter headings are ignored.
		for_brand_VO vo = (for_brand_VO) viewDataList.get(position);
		if (vo.getTitleWord()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = getItemViewType(position);
		ViewHolder holder = null;
		// A new view and holder are built only when ListView has no recycled view of this type;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewtype) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.for_brand_list, null);
				holder = new ViewHolder();
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.for_brand_logo_imageView);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.for_brand_name_textView);

				holder.alafTextView = (TextView) convertView
						.findViewById(R.id.for_brand_alaf_textView);
				holder.titleLayout = (RelativeLayout) convertView
						.findViewById(R.id.for_brand_list_title_relativeLayout);
				holder.backLayout = (RelativeLayout) convertView
						.findViewById(R.id.for_brand_list_back_relativeLayout);
				break;
			case VIEW_TYPE_SEPARATOR:
				convertView = new View(context);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setInFoToView(holder, position, viewtype);
		list.add(convertView);
		return convertView;
	}

	/**
	 * Caches the row's subviews once per inflated view, so binding a recycled row needs no further
	 * findViewById calls.
	 */
	class ViewHolder {
		RelativeLayout titleLayout;
		RelativeLayout backLayout;
		TextView alafTextView;
		ImageView iconImageView;
		TextView nameTextView;
	}

	private void setInFoToView(ViewHolder holder, int i, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			for_brand_VO item = (for_brand_VO) viewDataList.get(i);
			if (item.getTitleWord()) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.backLayout.setVisibility(View.GONE);
				// Uppercases the heading text, so an alaf of "b" displays as "B".
				holder.alafTextView.setText(item.getAlaf().toUpperCase());
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.backLayout.setVisibility(View.VISIBLE);
				holder.nameTextView.setText(item.getName());
				// Id "0" makes the row show the hot drawable in place of any bitmap; equals is
				// called on getId, so every brand row needs a non-null id.
				if (item.getId().equals("0")) {
					holder.iconImageView.setImageResource(R.drawable.hot);
					holder.iconImageView.invalidate();
				} else {
					// Rows without a loaded bitmap fall back to the noimg drawable. Every branch
					// sets an image, so a recycled row never keeps the previous brand's icon.
					if (item.getImg() != null) {
						holder.iconImageView.setImageBitmap(item.getImg());
						holder.iconImageView.invalidate();
					} else {
						holder.iconImageView.setImageResource(R.drawable.noimg);
						holder.iconImageView.invalidate();
					}
				}
			}
			break;
		case VIEW_TYPE_SEPARATOR:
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
	 * Swaps the backing list but leaves viewTypeList as it was, so recorded separator indices
	 * carry over to the new list.
	 */
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}

	/**
	 * Empties the data and the separator indices together, keeping the two lists aligned for the
	 * next round of add calls.
	 */
	public void clearViewDataType() {
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<for_brand_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
