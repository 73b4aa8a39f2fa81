/*
 * Parses one news row with Gson from inline JSON, binds it through NewsAdapter into a RecyclerView
 * on a bare Activity, and lays the list out by hand. It checks the bound title, date and
 * introduction first. It then checks the tag positions twice: at a wide width, and at a width just
 * too narrow for all three tags to share a line.
 */
package com.iflytek.zhdj.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.HomeTabDetailBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A home news row: the server's HomeTabDetailBean is bound to title, date and
 * introduction, and its tags are laid out left to right in the row's tag list, wrapping to a new
 * line when the row is full.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsAdapterTest {

    /**
     * One news item with three tags, so the wrap check has a third tag to push onto a second line.
     */
    private static final String ROWS = "[{\"id\":\"n1\",\"title\":\"学习二十大精神\",\"releaseDate\":\"2022-10-24\","
            + "\"introduction\":\"全体党员集中学习\",\"tagOptionList\":[{\"id\":\"t1\",\"optionValue\":\"要闻\"},"
            + "{\"id\":\"t2\",\"optionValue\":\"学习\"},{\"id\":\"t3\",\"optionValue\":\"基层动态\"}]}]";

    /**
     * Measures at an exact width with the height capped at 2000, then lays out at the measured
     * height; the list is never attached to a window, so without this pass it has no children to
     * inspect.
     */
    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Test
    public void rowShowsTheNewsAndItsTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HomeTabDetailBean> rows = new Gson().fromJson(ROWS, new TypeToken<List<HomeTabDetailBean>>() {
        }.getType());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NewsAdapter adapter = new NewsAdapter();
        list.setAdapter(adapter);
        adapter.setNewData(rows);
        // A 2000 px width leaves room for every tag on one line.
        layout(list, 2000);

        View row = list.getChildAt(0);
        assertEquals("学习二十大精神", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2022-10-24", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("全体党员集中学习", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        RecyclerView tags = row.findViewById(R.id.rcv_options);
        assertEquals(3, tags.getChildCount());
        assertEquals("要闻", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("学习", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
        // with room enough, all tags stand on one line, left to right
        View first = tags.getChildAt(0);
        View second = tags.getChildAt(1);
        View third = tags.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getTop(), third.getTop());
        assertTrue(first.getRight() <= second.getLeft() && second.getRight() <= third.getLeft());

        // one pixel less than the first two need: the third starts a new line under the first
        int needed = tags.getLayoutManager().getDecoratedRight(second) + row.getPaddingLeft() + row.getPaddingRight() + 1;
        layout(list, needed);
        // The row and tag views are looked up again after the second layout, since the list may
        // have rebound or replaced them.
        row = list.getChildAt(0);
        tags = row.findViewById(R.id.rcv_options);
        first = tags.getChildAt(0);
        second = tags.getChildAt(1);
        third = tags.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(third.getTop() >= first.getBottom());
        assertEquals(first.getLeft(), third.getLeft());
        // The wrapped tag must also grow the tag list, so its height reaches at least the third
        // tag's bottom.
        assertTrue(row.getHeight() > 0 && tags.getHeight() >= third.getBottom());
    }
}
