/*
 * Binds a map of DownloadResponse values to rows of a download list, showing name, speed, size,
 * progress and which of the start, pause and delete buttons appear for each status. Rows are
 * recycled through a ViewHolder kept as the view's tag. Each bind attaches a ClickListener that
 * remembers the row position and forwards button taps to the OnButtonClickListener given by the
 * caller. Positions map to the map's values in iteration order, so updateDatas with a new map
 * re-derives every row.
 */
package com.iflytek.plugin.download.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.plugin.download.R;
import com.iflytek.plugin.download.entity.DownloadResponse;
import com.iflytek.plugin.download.util.DownloadUtils;

import java.util.Collection;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
	/**
	 * Row order follows this map's iteration order, for example insertion order for a
	 * LinkedHashMap.
	 */
	private Map<String,DownloadResponse> responseList;
	private Context mContext;
	/**
	 * Must be set before any button is tapped, since ClickListener calls it without a null check.
	 */
	private OnButtonClickListener mListener;
	public DownloadAdapter(Map<String,DownloadResponse> responseList, Context mContext) {
		this.responseList = responseList;
		this.mContext = mContext;
	}

	/**
	 * Swaps in the given map reference rather than a copy, then asks the list to rebind every row.
	 */
	public void updateDatas(Map<String,DownloadResponse> responseList) {
		this.responseList = responseList;
	    notifyDataSetChanged();
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return responseList.size();
	}

	@Override
	public DownloadResponse getItem(int position) {
		// Walks the values until the counter reaches position, so position 2 returns the third
		// value; an out-of-range position or a null map gives null.
		if(responseList != null) {
			Collection<DownloadResponse> list =  responseList.values();
			int i = -1;
			for(DownloadResponse entity : list) {
				i ++;
				if(i==position) {
					return entity;
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position, not a particular
		// response.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		final DownloadResponse response = getItem(position);
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.down_list_item, parent,
					false);
			TextView tv_down_speed = (TextView) convertView
					.findViewById(R.id.tv_down_speed);
			TextView tv_down_name = (TextView) convertView
					.findViewById(R.id.tv_down_name);
			TextView tv_down_size = (TextView) convertView
					.findViewById(R.id.tv_down_size);
            ImageView imgHead = (ImageView)convertView.findViewById(R.id.imgHead);
            ImageView imgStart = (ImageView)convertView.findViewById(R.id.imgStart);
            ImageView imgPause = (ImageView)convertView.findViewById(R.id.imgPause);
			ProgressBar pb_download = (ProgressBar) convertView
					.findViewById(R.id.pb_download);
			ImageView bt_delete = (ImageView) convertView
							.findViewById(R.id.bt_delete);
			ImageView ck_edit = (ImageView)convertView
					.findViewById(R.id.ck_choice);// 编辑状态下的按钮
			viewHolder = new ViewHolder(tv_down_speed, tv_down_name,
					tv_down_size, imgHead,imgStart,imgPause,pb_download, bt_delete,ck_edit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.getName().setText(response.getFileName());

		// Each status branch sets every visibility it relies on, because a recycled row may still
		// show another item's state.
		if (response.getStatus() == 1) {

			viewHolder.getStart().setVisibility(View.GONE);
			viewHolder.getPause().setVisibility(View.VISIBLE);
			viewHolder.getdelete().setVisibility(View.GONE);
			viewHolder.getPb().setVisibility(View.VISIBLE);
			String speed;
			// A speed above 1024 is divided by 1024 and suffixed M/s, otherwise suffixed kb/s; for
			// example 2048 becomes 2 before formatting.
			if (response.getSpeed() > 1024)
				speed = DownloadUtils.keepTwoDecimal(response.getSpeed() / 1024)
						+ "M/s";
			else
				speed = DownloadUtils.keepTwoDecimal(response.getSpeed()) + "kb/s";
			viewHolder.getSpeed().setText(speed + "");

			// Downloaded and total sizes are each formatted by getNetFileSizeDescription and
			// joined by a slash.
			viewHolder
					.getSize()
					.setText(
							DownloadUtils.getNetFileSizeDescription((long) response
									.getHasDownSize())
									+ "/"
									+ DownloadUtils.getNetFileSizeDescription(response
											.getSize()));
			viewHolder.getPb().setProgress((int) response.getProcess());

		} else if (response.getStatus() == 0) {
			// Status 0 hides every button and the progress bar and shows fixed placeholder texts.
			viewHolder.getSpeed().setText("...");
			viewHolder.getSize().setText("\u8fde\u63a5\u4e2d");
			viewHolder.getStart().setVisibility(View.GONE);
			viewHolder.getPause().setVisibility(View.GONE);
			viewHolder.getdelete().setVisibility(View.GONE);
			viewHolder.getPb().setVisibility(View.GONE);
		} else if (response.getStatus() == 5) {
			viewHolder.getSpeed().setText("\u5df2\u6682\u505c");
			viewHolder.getSize().setText("");
			// Status 5 keeps the bar at its last progress and shows only the start button, so a
			// tap reaches onItemStartClick.
			viewHolder.getStart().setVisibility(View.VISIBLE);
			viewHolder.getPause().setVisibility(View.GONE);
			viewHolder.getdelete().setVisibility(View.GONE);
			viewHolder.getPb().setVisibility(View.VISIBLE);
			viewHolder.getPb().setProgress((int) response.getProcess());
		} else if (response.getStatus() == 3) {
			viewHolder.getSpeed().setText("\u4e0b\u8f7d\u5931\u8d25");
			viewHolder.getSize().setText("");
			// The failure and completion branches recolour the speed text; the check after the
			// chain resets it to black for other statuses so a recycled row drops that colour.
			viewHolder.getSpeed().setTextColor(
					mContext.getResources().getColor(
							R.color.item_text_error_color));
			viewHolder.getStart().setVisibility(View.GONE);
			viewHolder.getPause().setVisibility(View.GONE);
			viewHolder.getdelete().setVisibility(View.VISIBLE);
			viewHolder.getPb().setVisibility(View.GONE);
		} else if (response.getStatus() == 2) {
			viewHolder.getSpeed().setText("\u4e0b\u8f7d\u5b8c\u6210");
			viewHolder.getSpeed()
					.setTextColor(
							mContext.getResources().getColor(
									R.color.item_text_complete_color));
			
			viewHolder.getSize().setText(
					DownloadUtils.getNetFileSizeDescription(response.getSize()));
			viewHolder.getStart().setVisibility(View.GONE);
			viewHolder.getPause().setVisibility(View.GONE);
			viewHolder.getdelete().setVisibility(View.VISIBLE);
			viewHolder.getPb().setVisibility(View.GONE);
		} else {
			// Any other status changes no views, so the row keeps whatever the recycled view last
			// showed.
			response.getStatus();
		}

		if ((response.getStatus() != 2) && (response.getStatus() != 3))
				viewHolder.getSpeed().setTextColor(
					mContext.getResources().getColor(R.color.black));

		// The edit control's selected state is set on every bind so that a recycled row does not
		// carry over another item's selection.
		if (response.isSelected()) {
			viewHolder.getEdit().setSelected(true);
		} else {
			viewHolder.getEdit().setSelected(false);
		}
		
		// A new listener per bind carries this row's position; one instance serves all three
		// buttons and tells them apart by view id.
		ClickListener mClickListener = new ClickListener(position);
		viewHolder.getStart().setOnClickListener(mClickListener);
		viewHolder.getPause().setOnClickListener(mClickListener);
		viewHolder.getdelete().setOnClickListener(mClickListener);
		
		return convertView;
	}

	/**
	 * Caches child views so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		private TextView tv_down_speed;
		private TextView tv_down_name;
		private TextView tv_down_size;
		private ImageView imgHead;
		private ImageView imgStart;
		private ImageView imgPause;
		private ProgressBar pb_download;
		private ImageView bt_delete;
		private ImageView ck_edit;

		public ViewHolder(TextView tv_down_speed,
				TextView tv_down_name, TextView tv_down_size,
				ImageView imgHead,ImageView imgStart,ImageView imgPause,ProgressBar pb_download,
				ImageView bt_delete,ImageView ck_edit) {
			this.tv_down_speed = tv_down_speed;
			this.tv_down_name = tv_down_name;
			this.tv_down_size = tv_down_size;
			this.imgHead = imgHead;
			this.imgStart = imgStart;
			this.imgPause = imgPause;
			this.pb_download = pb_download;
			this.bt_delete = bt_delete;
			this.ck_edit = ck_edit;
		}


		public TextView getSpeed() {

			return tv_down_speed;
		}

		public TextView getName() {

			return tv_down_name;
		}

		public TextView getSize() {

			return tv_down_size;
		}

		public ImageView getHead() {

			return imgHead;
		}
		
		public ImageView getStart() {
			
			return imgStart;
		}
		
		public ImageView getPause() {
			
			return imgPause;
		}

		public ProgressBar getPb() {

			return pb_download;
		}

		public ImageView getdelete() {

			return bt_delete;
		}
		
		// 编辑状态下的按钮
		public ImageView getEdit() {
			
			return ck_edit;
		}
	}
	
	/**
	 * Non-static inner class so that it can reach the adapter's mListener.
	 */
	class ClickListener implements View.OnClickListener {
		private int position;
		
	    public ClickListener(int position) {
	    	this.position = position;
	    }
		@Override
		public void onClick(View view) {
			// Taps on views other than start, pause and delete are ignored.
			int id = view.getId();
			if (id == R.id.imgStart) {
				mListener.onItemStartClick(position);
			} else if (id == R.id.imgPause) {
				mListener.onItemPauseClick(position);
			} else if (id == R.id.bt_delete) {
				mListener.onItemCancelClick(position);
			}
		}
	}
}
