/*
 * Shows the user's avatar, name and ID number, and a certification badge, all built from a
 * UserInfo JSON passed in the "userInfo" extra. Two rows, primary and middle, show a verified or
 * an unverified label. The label text doubles as state for the primary row's click. verifyGrade
 * holds the current level; it rises to "2" after MiddleVerifyActivity reports success and goes
 * back to the caller when the screen closes. credentType decides whether the middle row opens
 * MiddleVerifyActivity or shows a notice dialog.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.bean.UserInfo;
import com.iflytek.uaac.customview.CommonShowDialog;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.uaac.util.StatusBarUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 *    desc   : 实名认证
 */
public class UserVerifyActivity extends BaseNoBarActivity implements View.OnClickListener {
    /**
     * This request code starts MiddleVerifyActivity and is matched in onActivityResult.
     */
    private static final int VERIFY_GRADE = 3002;

    private Activity activity;
    private View statusView;
    private RelativeLayout backLayout;

    private Intent intent;
    private String userInfoString;
    /**
     * Holds the certification level code from the user info. It becomes "2" after a successful
     * middle verification and is returned to the caller. It is null if the level was blank or the
     * JSON was absent.
     */
    private String verifyGrade;
    /**
     * Only the value "0" lets the middle row open MiddleVerifyActivity. It stays null when the
     * type was blank.
     */
    private String credentType;
    private String token;

    private CircleImageView userHead;
    private TextView name;
    private TextView card;
    private RelativeLayout identityLayout;
    private ImageView identityIcon;
    private TextView identityGrade;
    private LinearLayout primaryLayout;
    private LinearLayout middleLayout;
    private TextView primaryVerifyTv;
    private TextView middleVerifyTv;
    private CommonShowDialog commonShowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_user_verify);
        initView();
        initData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        userHead = (CircleImageView) findViewById(R.id.user_head);
        name = (TextView) findViewById(R.id.name);
        card = (TextView) findViewById(R.id.card);
        identityLayout = (RelativeLayout) findViewById(R.id.identity_layout);
        identityIcon = (ImageView) findViewById(R.id.identity_icon);
        identityGrade = (TextView) findViewById(R.id.identity_grade);
        primaryLayout = (LinearLayout) findViewById(R.id.primary_layout);
        primaryVerifyTv = (TextView) findViewById(R.id.primary_verify_tv);
        middleLayout = (LinearLayout) findViewById(R.id.middle_layout);
        middleVerifyTv = (TextView) findViewById(R.id.middle_verify_tv);
        backLayout.setOnClickListener(this);
        primaryLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);
    }

    private void initData() {
        intent = getIntent();

        if (intent != null) {
            userInfoString = intent.getStringExtra("userInfo");
            token = intent.getStringExtra("token");
            // Runs only when an intent exists. Blank userInfo leaves the layout defaults and null
            // verifyGrade and credentType.
            changeShowPage(userInfoString);
        }
    }

    private void changeShowPage(String userInfo) {
        if (StringUtils.isNotBlank(userInfo)) {
            // A parse error or view error is caught and printed. Fields set before the failure
            // keep their values.
            try {
                UserInfo userInfoClass = new Gson().fromJson(userInfo, UserInfo.class);
                if (userInfoClass != null) {
                    if (StringUtils.isNotBlank(userInfoClass.getHeadImgUrl())) {
                        ImageUtil.displayImage(activity, userInfoClass.getHeadImgUrl(), R.drawable.def_head, userHead);
                    } else {
                        // displayImage is still called with an empty URL so that the def_head
                        // placeholder is shown.
                        ImageUtil.displayImage(activity, "", R.drawable.def_head, userHead);
                    }

                    String level = "";
                    // When the level is blank, the whole badge block is skipped. The icon, grade
                    // text and both rows then keep their layout defaults.
                    if (StringUtils.isNotBlank(userInfoClass.getCertificationLevel())) {
                        // The badge text comes from the level name. A blank name leaves it empty,
                        // but the icon and colors are still set.
                        if (StringUtils.isNotBlank(userInfoClass.getCertificationLevelName())) {
                            level = userInfoClass.getCertificationLevelName();
                        }
                        verifyGrade = userInfoClass.getCertificationLevel();
                        // Level "1" marks only the primary row as verified, and "2" marks both.
                        // Any other non-blank value, for example "3", shows both rows as
                        // unverified with the green style.
                        if ("1".equals(userInfoClass.getCertificationLevel())) {
                            identityIcon.setImageResource(R.drawable.identity_icon);
                            identityGrade.setText(level);
                            setBackground(identityLayout, identityGrade, getResources().getColor(R.color.color_ff5000));
                            setTextValue(primaryVerifyTv, true);
                            setTextValue(middleVerifyTv, false);
                        } else if ("2".equals(userInfoClass.getCertificationLevel())) {
                            identityIcon.setImageResource(R.drawable.identity_middle);
                            identityGrade.setText(level);
                            setBackground(identityLayout, identityGrade, getResources().getColor(R.color.color_3abcec));
                            setTextValue(primaryVerifyTv, true);
                            setTextValue(middleVerifyTv, true);
                        } else {
                            identityIcon.setImageResource(R.drawable.identity_haiwai);
                            identityGrade.setText(level);
                            setBackground(identityLayout, identityGrade, getResources().getColor(R.color.color_47c732));
                            setTextValue(primaryVerifyTv, false);
                            setTextValue(middleVerifyTv, false);
                        }
                    }

                    if (StringUtils.isNotBlank(userInfoClass.getName())) {
                        name.setText(CommUtil.hideString(userInfoClass.getName()));
                    } else {
                        name.setText("");
                    }

                    if (StringUtils.isNotBlank(userInfoClass.getCredentNo())) {
                        card.setText(CommUtil.hideString(userInfoClass.getCredentNo(), 1, 1));
                    } else {
                        card.setText("");
                    }

                    // Left null when blank, which sends middle-row clicks to the dialog branch.
                    if (StringUtils.isNotBlank(userInfoClass.getCredentType())) {
                        credentType = userInfoClass.getCredentType();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws a white rounded shape with a 2 px stroke in the given color, which is also the text
     * color. GradientDrawable takes these sizes in pixels.
     */
    private void setBackground(RelativeLayout layout, TextView textView, @ColorInt int color) {
        int strokeWidth = 2; // 边框宽度
        int roundRadius = 100; // 圆角半径
        textView.setTextColor(color);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(getResources().getColor(R.color.white));
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, color);
        layout.setBackgroundDrawable(gd);
    }

    /**
     * The text written here is also read back by onClick. The primary row only reacts while it
     * shows the unverified label.
     */
    private void setTextValue(TextView textView, boolean isVerify) {
        if (isVerify) {
            textView.setText("已认证");
            textView.setTextColor(getResources().getColor(R.color.comm_gray));
        } else {
            textView.setText("去认证");
            textView.setTextColor(getResources().getColor(R.color.color_ff5000));
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            // verifyGrade may be null here if no level was parsed.
            Intent intent = new Intent();
            intent.putExtra("verifyGrade", verifyGrade);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.primary_layout) {
            // This compares against the exact label that setTextValue(false) writes. Changing that
            // label in one place without the other breaks this check.
            if ("去认证".equals(primaryVerifyTv.getText().toString())) {
                // The dialog is created once and shared by both rows. Its content is set again on
                // each click before build.
                if (commonShowDialog == null) {
                    commonShowDialog = CommonShowDialog.create(activity);
                }
                commonShowDialog.setCancelable(false);
                commonShowDialog.setTitleText("温馨提示").setContentText("您的证件暂不支持在线认证，请持本人有效身份证件前往线下网点进行认证，拨打12345咨询").setButtonOneText("好的").setButtonOneListener(new CommonShowDialog.ButtonOneListener() {
                    @Override
                    public void onButtonClick(View view) {
                        commonShowDialog.dismiss();
                    }
                }).build();
            }
        } else if (v.getId() == R.id.middle_layout) {
            // A credential type of "0" always opens MiddleVerifyActivity, even when the level is
            // already "2".
            if ("0".equals(credentType)) {
                Intent intent = new Intent(activity, MiddleVerifyActivity.class);
                intent.putExtra("token", token);
                startActivityForResult(intent, VERIFY_GRADE);
            } else {
                // For other credential types, nothing happens at level "2". Otherwise the notice
                // dialog is shown.
                if ("2".equals(verifyGrade)) {
                    return;
                }
                if (commonShowDialog == null) {
                    commonShowDialog = CommonShowDialog.create(activity);
                }
                commonShowDialog.setCancelable(false);
                commonShowDialog.setTitleText("温馨提示").setContentText("您的证件暂不支持在线认证，请持本人有效身份证件前往线下网点进行认证，拨打12345咨询").setButtonOneText("好的").setButtonOneListener(new CommonShowDialog.ButtonOneListener() {
                    @Override
                    public void onButtonClick(View view) {
                        commonShowDialog.dismiss();
                    }
                }).build();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to VERIFY_GRADE is handled. Null data is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == VERIFY_GRADE) {
            if (data == null) {
                return;
            }

            // The upgrade applies only when the level is not already "2" and the reply's
            // "verifyGrade" extra equals "middleVerify". Setting verifyGrade to "2" here is what
            // makes the caller see the new level when this screen closes.
            if (!"2".equals(verifyGrade) && "middleVerify".equals(data.getStringExtra("verifyGrade"))) {
                identityIcon.setImageResource(R.drawable.identity_middle);
                identityGrade.setText("中级认证");
                setBackground(identityLayout, identityGrade, getResources().getColor(R.color.color_3abcec));
                setTextValue(primaryVerifyTv, true);
                setTextValue(middleVerifyTv, true);
                verifyGrade = "2";
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as a back_layout click. Every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("verifyGrade", verifyGrade);
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
