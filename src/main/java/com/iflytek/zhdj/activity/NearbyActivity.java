/*
 * Skin-aware base activity with no content of its own; its setup hook answers false.
 */
package com.iflytek.zhdj.activity;

import com.iflytek.uaac.skinloader.base.SkinBaseActivity;

public class NearbyActivity extends SkinBaseActivity {

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }
}
