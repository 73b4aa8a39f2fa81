/*
 * Supplies string options to a drop-down list and highlights one selected index. refreshData swaps
 * the list and the selection together and asks the list to redraw. getView reuses recycled rows
 * and recolours each one every time.
 */
package com.iflytek.zhdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.zhdj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a drop-down filter; the selected one is drawn in the theme colour.
 */
public class SpinerAdapter extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<String> mObjects = new ArrayList<>();
    /**
     * Index of the highlighted option. An index outside the list highlights no row.
     */
    private int mSelectItem = 0;

    public SpinerAdapter(Context context, List<String> list) {
        mContext = context;
        refreshData(list, 0);
    }

    public void refreshData(List<String> objects, int selIndex) {
        // The given list is stored by reference, so getCount, getItem and getView read the
        // caller's list directly.
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(mObjects.get(pos));
        // The colour is set in both cases because a recycled convertView may still carry the
        // highlight from another position.
        textView.setTextColor(mContext.getResources().getColor(pos == mSelectItem ? R.color.themecolor : R.color.color_151515));
        return convertView;
    }
}
