package com.iflytek.zhdj.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's plain (non-skinned) screens: the privacy dialogs and the agreement web page.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
