// Stand-in for com.bigkoo.pickerview.view.WheelTime (Android-PickerView 4.x, not served). Six
// wheels (year, month, day, hour, minute, second), made in code inside the given container (its
// children are replaced); type[i] says whether wheel i is shown. The range (default 1900-01-01 to
// 2100-12-31) limits the months and days offered in its first and last year and month, and the
// days follow the length of the month chosen. getTime() gives the choice as "yyyy-MM-dd HH:mm:ss",
// hidden wheels included.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelTime {

    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final WheelView wvHours;
    private final WheelView wvMinutes;
    private final WheelView wvSeconds;
    private final WheelView[] wheels;
    private int startYear = 1900;
    private int endYear = 2100;
    private int startMonth = 1;
    private int endMonth = 12;
    private int startDay = 1;
    private int endDay = 31;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        ViewGroup group = (ViewGroup) view;
        // Builds the six wheels in code after clearing the container, unlike the library, which
        // looks up its year to second wheels by fixed ids inside the given layout, so a layout
        // made for the library loses its own wheels here.
        group.removeAllViews();
        wvYear = new WheelView(view.getContext());
        wvMonth = new WheelView(view.getContext());
        wvDay = new WheelView(view.getContext());
        wvHours = new WheelView(view.getContext());
        wvMinutes = new WheelView(view.getContext());
        wvSeconds = new WheelView(view.getContext());
        wheels = new WheelView[]{wvYear, wvMonth, wvDay, wvHours, wvMinutes, wvSeconds};
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, view.getResources().getDisplayMetrics());
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setGravity(gravity);
            wheels[i].setTextSize(px);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            group.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        wvYear.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelSelected(WheelView wheel, int position) {
                fill(wvMonth, firstMonth(), lastMonth(), value(wvMonth));
                fill(wvDay, firstDay(), lastDay(), value(wvDay));
            }
        });
        wvMonth.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelSelected(WheelView wheel, int position) {
                fill(wvDay, firstDay(), lastDay(), value(wvDay));
            }
        });
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            startYear = startDate.get(Calendar.YEAR);
            startMonth = startDate.get(Calendar.MONTH) + 1;
            startDay = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (endDate != null) {
            endYear = endDate.get(Calendar.YEAR);
            endMonth = endDate.get(Calendar.MONTH) + 1;
            endDay = endDate.get(Calendar.DAY_OF_MONTH);
        }
    }

    /** @param month zero-based, as Calendar.MONTH */
    public void setPicker(int year, int month, int day, int h, int m, int s) {
        fill(wvYear, startYear, endYear, year);
        fill(wvMonth, firstMonth(), lastMonth(), month + 1);
        fill(wvDay, firstDay(), lastDay(), day);
        fill(wvHours, 0, 23, h);
        fill(wvMinutes, 0, 59, m);
        fill(wvSeconds, 0, 59, s);
    }

    public String getTime() {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d", value(wvYear), value(wvMonth), value(wvDay),
                value(wvHours), value(wvMinutes), value(wvSeconds));
    }

    private int firstMonth() {
        return value(wvYear) == startYear ? startMonth : 1;
    }

    private int lastMonth() {
        return value(wvYear) == endYear ? endMonth : 12;
    }

    private int firstDay() {
        return value(wvYear) == startYear && value(wvMonth) == startMonth ? startDay : 1;
    }

    private int lastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value(wvYear), value(wvMonth) - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return value(wvYear) == endYear && value(wvMonth) == endMonth ? Math.min(endDay, max) : max;
    }

    /** Puts from..to on the wheel and selects the value, held inside the range. */
    private static void fill(WheelView wheel, int from, int to, int selected) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        wheel.setData(values);
        wheel.setDefaultPosition(Math.max(from, Math.min(to, selected)) - from);
    }

    private static int value(WheelView wheel) {
        return (Integer) wheel.getCurrentItem();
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
