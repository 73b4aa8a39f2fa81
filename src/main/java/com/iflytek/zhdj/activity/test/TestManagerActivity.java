/*
 * Presents a screen of check boxes, each mirroring one boolean key in the store reached through
 * ZHDJApplication.oshApplication; every key starts with "test_switch_". iniView first binds the
 * views. It then loads each box's checked state from its key, with a default of false. Only after
 * that does it attach listeners that write every toggle back under the same key and show a short
 * toast. Most toasts say the change takes effect on the next launch, so the code that reads these
 * keys decides when each switch applies.
 */
package com.iflytek.zhdj.activity.test;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;

/*
* 测试开关页面
*
* */
public class TestManagerActivity  extends SkinBaseActivity {
    /**
     * Each box is paired with one key in iniView. The read and the write for a box must use the
     * identical key string, or the shown state and the stored value drift apart.
     */
    private CheckBox cb_environment;
    private CheckBox cb_html_debug;
    private CheckBox cb_show_hallfragment;
    private CheckBox cb_show_scan;
    private CheckBox cb_study;
    private CheckBox cb_party_course;
    private CheckBox cb_party_archives;
    private CheckBox cb_my_organization_metting;
    private CheckBox cb_party_area_comment;

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_manager);
        // Must run after setContentView, because every findViewById in it looks up views in that
        // layout.
        iniView();
    }

    private void iniView() {
        // The back area only closes this screen. Each switch is already written when its box is
        // toggled, so nothing is saved here.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestManagerActivity.this.finish();

            }
        });
        cb_environment = (CheckBox) findViewById(R.id.cb_environment);
        cb_html_debug = (CheckBox) findViewById(R.id.cb_html_debug);
        cb_show_hallfragment = (CheckBox) findViewById(R.id.cb_show_hallfragment);
        cb_show_scan = (CheckBox) findViewById(R.id.cb_show_scan);
        cb_study = (CheckBox) findViewById(R.id.cb_study);
        cb_party_course = (CheckBox) findViewById(R.id.cb_party_course);
        cb_party_archives = (CheckBox) findViewById(R.id.cb_party_archives);
        cb_my_organization_metting = (CheckBox) findViewById(R.id.cb_my_organization_metting);
        cb_party_area_comment = (CheckBox) findViewById(R.id.cb_party_area_comment);

        // Restores saved state before any listener exists. If setChecked ran after the listeners
        // were attached, onCheckedChanged would fire for every box already on, rewriting its value
        // and popping a toast as the screen opens. An unset key reads as false, so with nothing
        // stored every box shows cleared.
        cb_environment.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_environment",false));
        cb_html_debug.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_html",false));
        cb_show_hallfragment.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_hallfragment",false));
        cb_show_scan.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_scan",false));
        cb_study.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_study",false));
        cb_party_course.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_party_course",false));
        cb_party_archives.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_party_archives",false));
        cb_my_organization_metting.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_my_organization_metting",false));
        cb_party_area_comment.setChecked(ZHDJApplication.oshApplication.getBoolean("test_switch_party_area_comment",false));

        // Each listener writes the new state at once, so toggling twice leaves the last value
        // stored. The toast text is chosen by isChecked: checking this box stores true under
        // "test_switch_environment" and shows the "test environment on, effective next launch"
        // message.
        cb_environment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_environment",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"测试环境开启,下次启动生效":"测试环境关闭，下次启动生效", 2000);

            }
        });
        // Unlike the other switches, this toast does not mention waiting for the next launch.
        cb_html_debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_html",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"前端调试开启":"前端调试关闭", 2000);

            }
        });
        // The remaining listeners follow the same pattern. A new switch needs a field, a
        // findViewById, a read in the restore block and a listener, all using one key.
        cb_show_hallfragment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_hallfragment",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"组织生活菜单开启,下次启动生效":"组织生活菜单关闭，下次启动生效", 2000);

            }
        });
        cb_show_scan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_scan",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"扫一扫功能开启,下次启动生效":"扫一扫功能关闭，下次启动生效", 2000);

            }
        });
        cb_study.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_study",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"移动党校学习菜单开启,下次启动生效":"移动党校学习菜单关闭，下次启动生效", 2000);

            }
        });
        cb_party_course.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_party_course",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"移动党校党员课程菜单开启,下次启动生效":"移动党校党员课程菜单关闭，下次启动生效", 2000);

            }
        });
        cb_party_archives.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_party_archives",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"党员档案开启,下次启动生效":"党员档案关闭，下次启动生效", 2000);

            }
        });
        cb_my_organization_metting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_my_organization_metting",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"我的组织会议开启,下次启动生效":"我的组织会议关闭，下次启动生效", 2000);

            }
        });
        cb_party_area_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZHDJApplication.oshApplication.setBoolean("test_switch_party_area_comment",isChecked);
                BaseToast.showToastNotRepeat(TestManagerActivity.this, isChecked ?"民主评议开启,下次启动生效":"民主评议关闭，下次启动生效", 2000);

            }
        });

    }

}
