/*
 * Feeds a ListView with duibi_VO entries, each shown as a name, a checkbox image that follows
 * getSelect, and a delete button. The delEdit flag switches the list between normal and delete
 * mode: setDelEdit flips it and redraws, and setInFoToView shows or hides each row's button from
 * it. Every bind attaches a new lvButtonListener holding that row's position and holder. A click
 * passes the entry's id to publicData.subSaveDB, removes the entry from viewDataList and refreshes
 * the list. Separator support and the add methods follow the same pattern as the sibling adapters.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.reserve.VO.duibi_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class duibi_list_Adapter extends BaseAdapter {

	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	private LayoutInflater inflater;
	List<View> list = new ArrayList<View>();

	private List<Integer> viewTypeList;
	private List<Object> viewDataList;
	private Context context;

	private int flag;

	private HashSet<duibi_VO> sendPeopleVOs;
	/**
	 * Starts false, so delete buttons stay hidden until setDelEdit is first called.
	 */
	boolean delEdit = false;

	public duibi_list_Adapter(Context context, List<Object> viewDataList,
			int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<duibi_VO>();
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public duibi_list_Adapter(Context context) {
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
		// Recorded separator indices are matched by position only, so they refer to whatever entry
		// now sits at that index.
		if (viewTypeList.contains(position)) {
			return VIEW_TYPE_SEPARATOR;
		} else {
			return VIEW_TYPE_ITEM;
		}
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

	public void setDelEdit() {
		delEdit = !delEdit;
		// A refresh is needed because button visibility is only applied when getView rebinds each
		// row.
		this.notifyDataSetChanged();
	}

	public boolean getDelEdit() {
		return delEdit;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewtype) {
			case VIEW_TYPE_ITEM:
				// Only item rows inflate this layout; the holder fields stay null for separator
				// views, which setInFoToView never reads.
				convertView = inflater.inflate(R.layout.duibi_list_item, null);
				holder = new ViewHolder();
				holder.checkImageView = (ImageView) convertView
						.findViewById(R.id.duibi_list_item_ImageView);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.duibi_list_item_name_textView);
				holder.delButton = (Button) convertView
						.findViewById(R.id.duibi_list_item_del_button);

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

	class ViewHolder {
		ImageView checkImageView;
		TextView nameTextView;
		Button delButton;
	}

	private void setInFoToView(ViewHolder holder, int i, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			duibi_VO item = (duibi_VO) viewDataList.get(i);
			holder.nameTextView.setText(item.getName());

			// Sets the image in both branches so a recycled row never keeps the checkbox state of
			// another entry.
			if (item.getSelect()) {
				holder.checkImageView
						.setImageResource(R.drawable.checkbox_select);
			} else {
				holder.checkImageView.setImageResource(R.drawable.checkbox);
			}
			if (delEdit) {
				holder.delButton.setVisibility(View.VISIBLE);
			} else {
				holder.delButton.setVisibility(View.GONE);
			}

			// A new listener is attached on every bind, so its captured position matches the row's
			// current index after recycling or after a removal.
			holder.delButton.setOnClickListener(new lvButtonListener(i,
					holder));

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

	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType() {
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<duibi_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

	/**
	 * Handles a delete-button click for one bound row, using the position and holder captured when
	 * the row was last bound.
	 */
	class lvButtonListener implements View.OnClickListener {
		private int position;
		duibi_list_Adapter.ViewHolder holder;

		lvButtonListener(int pos, duibi_list_Adapter.ViewHolder holder) {
			position = pos;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();

			// Compares view ids, so the listener acts only for clicks on the row's delete button.
			if (vid == holder.delButton.getId()) {
				try {
					duibi_list_Adapter.this.notifyDataSetChanged();
					Log.e("", position + ".............del");
					// The entry is read and subSaveDB is called before removal; if either throws,
					// the catch below skips the remove and the entry stays in the list.
					duibi_VO vo = (duibi_VO) viewDataList.get(position);
					new publicData().subSaveDB(context, vo.getId());
					// Removing by int index shifts later entries down. Deleting position 2 of 5
					// leaves 4 entries, and the former position 3 becomes 2, which the following
					// refresh rebinds with new listeners.
					viewDataList.remove(position); // 从listView中移除
					duibi_list_Adapter.this.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

}
