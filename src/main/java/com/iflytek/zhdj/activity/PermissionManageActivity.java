/*
 * Shows the app's status for four permission groups (location, camera, storage for the album, and
 * phone state) and sends the user to the system app-details page to change them. onCreate sets the
 * layout and fills the status labels through CheckPermission. It then wires each of the four rows
 * to GoSetting and the back area to finish. onResume calls CheckPermission again, so the labels
 * update as soon as the user returns from the settings page. On first start the labels are
 * therefore filled twice.
 */
package com.iflytek.zhdj.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.utils.IdCancelManager;

public class PermissionManageActivity extends SkinBaseActivity {

    private RelativeLayout mLocationPermissionSettings;
    private RelativeLayout mCameraPermissionSettings;
    private RelativeLayout mAlbumPermissionSettings;
    private RelativeLayout mTelephonePermissionApplication;
    private View mView;
    private RelativeLayout ll_back;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IdCancelManager.getInstance().addActivity(this);
            StatusBarUtils.statusBarLightMode(this,true,true);
            // Requested before setContentView, which window features require.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_permission_manage);
            // Runs right after setContentView because it looks up its own TextViews and needs the
            // layout inflated.
            CheckPermission();
            mLocationPermissionSettings = (RelativeLayout)findViewById(R.id.location_permission_settings);
            mCameraPermissionSettings = (RelativeLayout) findViewById(R.id.camera_permission_settings);
            mAlbumPermissionSettings = (RelativeLayout) findViewById(R.id.album_permission_settings);
            mTelephonePermissionApplication = (RelativeLayout) findViewById(R.id.telephone_permission_application);
            mView = findViewById(R.id.status_view);
            // All four rows open the same settings page; the system page, not this app, grants or
            // revokes each permission.
            mLocationPermissionSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view){
                    GoSetting();
                }
            });
            mCameraPermissionSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view){
                    GoSetting();
                }
            });
            mAlbumPermissionSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view){
                    GoSetting();
                }
            });
            mTelephonePermissionApplication.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view){
                    GoSetting();
                }
            });
            // The back area only finishes; no result is set.
            ll_back = (RelativeLayout) findViewById(R.id.ll_back);
            ll_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view){
                    finish();
                }
            });
        }

        @Override
        protected boolean initSkinAndIsSetBar() {
            return false;
        }

    /**
     *打开本应用的系统设置详情页
     */
    private void GoSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK starts the settings screen in a task of its own rather than on this app's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI names this app, so the details page opens for it rather than for a list
        // of apps.
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivity(intent);
    }

    /**
     * Each permission maps to a label. When granted, the label shows 已允许访问 in grey (157,157,157);
     * otherwise it shows 未允许访问 in light red (255,120,120). The checks go through ContextCompat, so
     * on versions without runtime permissions a permission declared by the app reads as granted.
     */
    private void CheckPermission(){
        TextView mLocationAuthorization = (TextView)findViewById(R.id.location);
        TextView mCameraAuthorization = (TextView)findViewById(R.id.camera);
        TextView mAlbumAuthorization = (TextView)findViewById(R.id.album);
        TextView mCallAuthorization = (TextView)findViewById(R.id.call);
        boolean isCameraCanUsePermission = false;
        boolean isWriteCanUsePermission = false;
        boolean isReadCanUsePermission = false;
        boolean isLocationCanUsePermission = false;
        boolean isCallCanUsePermission = false;
        // Location counts as granted only for ACCESS_FINE_LOCATION; coarse location alone shows as
        // not allowed.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isLocationCanUsePermission = true;
        }
        if(isLocationCanUsePermission){
            mLocationAuthorization.setText("已允许访问");
            mLocationAuthorization.setTextColor(Color.rgb(157,157,157));
        }else {
            mLocationAuthorization.setText("未允许访问");
            mLocationAuthorization.setTextColor(Color.rgb(255,120,120));
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isCameraCanUsePermission = true;
        }
        if(isCameraCanUsePermission){
            mCameraAuthorization.setText("已允许访问");
            mCameraAuthorization.setTextColor(Color.rgb(157,157,157));
        }else {
            mCameraAuthorization.setText("未允许访问");
            mCameraAuthorization.setTextColor(Color.rgb(255,120,120));
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isWriteCanUsePermission = true;
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            isReadCanUsePermission= true;
        }
        // The album row needs only one of the two storage permissions. For example, read granted
        // with write denied still shows allowed in grey.
        if(isWriteCanUsePermission||isReadCanUsePermission){
            mAlbumAuthorization.setText("已允许访问");
            mAlbumAuthorization.setTextColor(Color.rgb(157,157,157));
        }else {
            mAlbumAuthorization.setText("未允许访问");
            mAlbumAuthorization.setTextColor(Color.rgb(255,120,120));
        }
        // The call row reflects READ_PHONE_STATE.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            isCallCanUsePermission = true;
        }
        if(isCallCanUsePermission){
            mCallAuthorization.setText("已允许访问");
            mCallAuthorization.setTextColor(Color.rgb(157,157,157));
        }else {
            mCallAuthorization.setText("未允许访问");
            mCallAuthorization.setTextColor(Color.rgb(255,120,120));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels each time the screen returns to the foreground, such as after
        // GoSetting.
        CheckPermission();
    }
}
