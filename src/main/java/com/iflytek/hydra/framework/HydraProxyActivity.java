/*
 * A short-lived trampoline activity that runs startActivityForResult or a permission request for
 * callers that have no activity of their own. The incoming intent's action picks the job:
 * ACTION_ACTIVITY_RESULT rebuilds and starts the wrapped intent, while ACTION_PERMISSION_RESULT
 * requests the permissions in EXTRA_PERMISSIONS. When the result comes back, it is sent as a local
 * broadcast with the same action and extra keys, which HydraEngine.ProxyEventReceiver passes on to
 * running plugins, and the activity finishes. The static sIsRunning flag is true from onCreate
 * until a result arrives or the activity is destroyed.
 */
package com.iflytek.hydra.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

public class HydraProxyActivity extends Activity {

    public static final String ACTION_ACTIVITY_RESULT = "hydra.action.activity.result";
    public static final String ACTION_PERMISSION_RESULT = "hydra.action.permission.result";

    public static final String EXTRA_INTENT = "extra_intent";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_RESULT_CODE = "extra_result_code";

    public static final String EXTRA_PERMISSIONS = "extra_permissions";
    public static final String EXTRA_GRANT_RESULTS = "extra_grant_results";

    public static final int PERMISSION_CODE_WRITE_STORAGE = 9527;
    public static final int PERMISSION_CODE_READ_STORAGE = 9528;
    public static final int PERMISSION_CODE_ACCESS_LOCATION = 9529;
    public static final int PERMISSION_CODE_RECORD_AUDIO = 9530;
    public static final int PERMISSION_CODE_READ_CONTACTS = 9531;
    public static final int PERMISSION_CODE_CAMARA = 9532;


    /**
     * Process-wide flag shared by all instances; read through isRunning().
     */
    private static boolean sIsRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsRunning = true;
        Intent intent = getIntent();
        String action = intent.getAction();
        // A missing request code becomes -1; with a negative code, startActivityForResult behaves
        // like startActivity and no result comes back.
        int reqCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
        if (ACTION_ACTIVITY_RESULT.equals(action)) {
            Intent proxyIntent = intent.getParcelableExtra(EXTRA_INTENT);
            Intent redirectIntent = makeIntent(proxyIntent);
            startActivityForResult(redirectIntent, reqCode);
        } else if (ACTION_PERMISSION_RESULT.equals(action)) {
            String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            ActivityCompat.requestPermissions(this, permissions, reqCode);
        }
    }

    @NonNull
    private Intent makeIntent(Intent proxyIntent) {
        Intent redirectIntent = new Intent(proxyIntent.getAction());
        // getExtras can return null, so an empty Bundle is passed instead.
        redirectIntent.putExtras(proxyIntent.getExtras() != null ? proxyIntent.getExtras() : new Bundle());
        // Data and type are set together because setData and setType each clear the other.
        redirectIntent.setDataAndType(proxyIntent.getData(), proxyIntent.getType());
        redirectIntent.addFlags(proxyIntent.getFlags());
        if (proxyIntent.getCategories() != null) {
            for (String category : proxyIntent.getCategories()) {
                redirectIntent.addCategory(category);
            }
        }
        redirectIntent.setClipData(proxyIntent.getClipData());
        redirectIntent.setComponent(proxyIntent.getComponent());
        redirectIntent.setPackage(proxyIntent.getPackage());
        redirectIntent.setSelector(proxyIntent.getSelector());
        redirectIntent.setSourceBounds(proxyIntent.getSourceBounds());
        return redirectIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sIsRunning = false;
        Intent intent = new Intent(ACTION_ACTIVITY_RESULT);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_INTENT, data);
        // Sent before finish() so the engine's receiver gets the result even as this activity
        // closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sIsRunning = false;
        Intent intent = new Intent(ACTION_PERMISSION_RESULT);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_GRANT_RESULTS, grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsRunning = false;
    }

    public static boolean isRunning() {
        return sIsRunning;
    }
}
