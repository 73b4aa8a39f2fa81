/*
 * Checks three things SkinBaseActivity-based screens rely on, using activities built by
 * Robolectric: @ViewInject field injection with click wiring, closing screens through
 * ActivityTack.exit(), and the status bar placeholder height. InjectedActivity is a small screen
 * on the welcome layout that records what injection gave it. VerifySuccessActivity serves as a
 * real screen of the app.
 */
package com.iflytek.uaac.skinloader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.uaac.activity.info.VerifySuccessActivity;
import com.iflytek.zhdj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * What the skin base activities do for the screens: fill @ViewInject fields with the click method
 * each names right after setContentView, keep the screen on ActivityTack's list so exit() closes
 * it, and give a no-bar screen's placeholder the status bar's height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkinBaseActivityTest {

    /** A screen marked up the way WelcomeActivity is, on WelcomeActivity's layout. */
    public static class InjectedActivity extends SkinBaseActivity {
        /**
         * The annotation names the public onClick method below; the test expects clicks on
         * welcome_finish to arrive there.
         */
        @ViewInject(id = R.id.welcome_finish, listenerName = "onClick", methodName = "onClick")
        private Button welcomeFinish;
        private View clicked;
        /**
         * Copied from the field right after setContentView, so the test can show injection has
         * already happened inside onCreate and not only later.
         */
        private Button seenInOnCreate;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, because a theme must be in place before any
            // view is inflated.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_welcome);
            seenInOnCreate = welcomeFinish;
        }

        @Override
        protected boolean initSkinAndIsSetBar() {
            return false;
        }

        public void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void viewInjectFillsTheFieldAndCallsItsClickMethod() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();

        // assertSame requires the injected field to be the very view in the layout, not a copy.
        assertSame(activity.findViewById(R.id.welcome_finish), activity.seenInOnCreate);
        // Null before the click proves that only the click, not injection, sets this field.
        assertNull(activity.clicked);
        activity.welcomeFinish.performClick();
        assertSame(activity.welcomeFinish, activity.clicked);
    }

    @Test
    public void exitFinishesTheOpenScreens() {
        ActivityController<VerifySuccessActivity> verify = Robolectric.buildActivity(VerifySuccessActivity.class).setup();
        ActivityController<InjectedActivity> injected = Robolectric.buildActivity(InjectedActivity.class).setup();
        assertFalse(verify.get().isFinishing());

        // Both activities are set up and so are both on ActivityTack's list; a single exit() call
        // must finish each of them.
        ActivityTack.getInstanse().exit();

        assertTrue(verify.get().isFinishing());
        assertTrue(injected.get().isFinishing());
    }

    @Test
    public void noBarScreenGivesTheStatusPlaceholderTheBarHeight() {
        VerifySuccessActivity activity = Robolectric.buildActivity(VerifySuccessActivity.class).setup().get();
        // The framework's status_bar_height dimension is looked up by name. Requiring barHeight >
        // 0 keeps the final check from passing trivially as 0 == 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int barHeight = activity.getResources().getDimensionPixelSize(id);

        assertTrue(barHeight > 0);
        assertEquals(barHeight, activity.findViewById(R.id.status_view).getLayoutParams().height);
    }
}
