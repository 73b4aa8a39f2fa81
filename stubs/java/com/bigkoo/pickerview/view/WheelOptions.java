// Stand-in for com.bigkoo.pickerview.view.WheelOptions (Android-PickerView 4.x, not served). Up to
// three linked wheels, made in code inside the given container (its children are replaced): the
// second wheel shows the list that belongs to the first wheel's item, the third the list of the
// first two. When an upper wheel turns, the lower ones go back to their first item if
// isRestoreItem, else keep their index as far as the new list allows. Every change reports the
// three indexes. A level whose list is null is hidden and reports 0.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;

public class WheelOptions<T> {

    private final WheelView wv1;
    private final WheelView wv2;
    private final WheelView wv3;
    private final WheelView[] wheels;
    private final boolean isRestoreItem;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private OnOptionsSelectChangeListener listener;

    public WheelOptions(View view, boolean isRestoreItem) {
        this.isRestoreItem = isRestoreItem;
        ViewGroup group = (ViewGroup) view;
        // Builds its wheels in code after clearing the container, unlike the library, which looks
        // up its option wheels by fixed ids inside the given layout, so a layout made for the
        // library loses its own wheels here.
        group.removeAllViews();
        wv1 = new WheelView(view.getContext());
        wv2 = new WheelView(view.getContext());
        wv3 = new WheelView(view.getContext());
        wheels = new WheelView[]{wv1, wv2, wv3};
        for (WheelView wheel : wheels) {
            group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        wv1.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelSelected(WheelView wheel, int position) {
                updateSecond();
                updateThird();
                report();
            }
        });
        wv2.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelSelected(WheelView wheel, int position) {
                updateThird();
                report();
            }
        });
        wv3.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelSelected(WheelView wheel, int position) {
                report();
            }
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wv1.setData(options1Items);
        wv2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        updateSecond();
        updateThird();
    }

    private void updateSecond() {
        if (options2Items != null) {
            int keep = isRestoreItem ? 0 : wv2.getCurrentPosition();
            wv2.setData(options2Items.get(wv1.getCurrentPosition()));
            wv2.setDefaultPosition(keep);
        }
    }

    private void updateThird() {
        if (options3Items != null) {
            int keep = isRestoreItem ? 0 : wv3.getCurrentPosition();
            wv3.setData(options3Items.get(wv1.getCurrentPosition()).get(wv2.getCurrentPosition()));
            wv3.setDefaultPosition(keep);
        }
    }

    private void report() {
        if (listener != null) {
            listener.onOptionsSelectChanged(wv1.getCurrentPosition(),
                    options2Items == null ? 0 : wv2.getCurrentPosition(),
                    options3Items == null ? 0 : wv3.getCurrentPosition());
        }
    }

    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclicEnabled(cyclic);
        }
    }

    public void setDividerColor(int dividerColor) {
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(dividerColor);
        }
    }

    public void setTextColorOut(int textColorOut) {
        for (WheelView wheel : wheels) {
            wheel.setTextColor(textColorOut);
        }
    }

    public void setTextColorCenter(int textColorCenter) {
        for (WheelView wheel : wheels) {
            wheel.setSelectedTextColor(textColorCenter);
        }
    }

    /** @param textSize in dp, as in the library */
    public void setTextContentSize(int textSize) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, wv1.getResources().getDisplayMetrics());
        for (WheelView wheel : wheels) {
            wheel.setTextSize(px);
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        for (WheelView wheel : wheels) {
            wheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        }
    }

    public void setItemsVisible(int itemsVisible) {
        for (WheelView wheel : wheels) {
            wheel.setVisibleItemCount(itemsVisible);
        }
    }
}
