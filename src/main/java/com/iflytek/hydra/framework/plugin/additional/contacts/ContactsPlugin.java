/*
 * Lets JavaScript pick one phone contact through the system picker and returns it as JSON. get
 * stores the message, then either asks for READ_CONTACTS and continues in
 * onRequestPermissionsResult, or opens the picker straight away. onActivityResult passes the
 * picked URI to ContactFinder and sends 10000 with the contact, 60007 when the contact is null, or
 * 10007 when the pick is not OK. Only one request is tracked at a time, because a second get
 * overwrites the stored message.
 */
package com.iflytek.hydra.framework.plugin.additional.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.JsonUtil;

import org.json.JSONException;

public class ContactsPlugin extends HydraPlugin {
	private static final String PLUGIN_NAME = "ContactsPlugin";

	// 方法
	private static final String METHOD_GET = "get";

	// 请求码
	private static final int REQUEST_GET_CONTACTS = 1;

	/**
	 * Must match the check in onRequestPermissionsResult. Results for other codes are ignored
	 * there.
	 */
	private static final int REQUEST_PERMISSIONS_READ_CONTACTS = 9531;

	/**
	 * Every later result or error for this request is sent on this message.
	 */
	private JsMessage mGetContactJsMessage;

	public ContactsPlugin(HydraEngine engine) {
		super(engine);
	}

	public void get(JsMessage jsMessage) throws JSONException {
		mGetContactJsMessage = jsMessage;

		if (!hasPermission()) {
			// The picker opens only after the grant arrives in onRequestPermissionsResult. The
			// throwaway query is not run on this path.
			requestPermissions(REQUEST_PERMISSIONS_READ_CONTACTS, new String[] { Manifest.permission.READ_CONTACTS });
		} else {
			requestPermissionBeforeMarshmallow();
			startContactsPage();
		}
	}

	// 打开联系人页面前先查询一次联系人数据，结果直接丢弃
	private void requestPermissionBeforeMarshmallow() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		ContentResolver cr = mContext.getContentResolver();
		// The projection asks only for _ID.
		Cursor cursor = cr.query(uri, new String[] { ContactsContract.CommonDataKinds.Phone._ID }, null, null, null);

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	private void startContactsPage() {
		// ACTION_PICK on the Contacts URI returns the chosen contact's URI in the result Intent.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_GET_CONTACTS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result for any request code sends 10007 on the stored message. OK results for
		// other codes do nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_GET_CONTACTS:
				Uri uri = data.getData();

				ContactFinder finder = new ContactFinder();
				finder.find(mContext, uri, new ContactResponse() {
					@Override
					public void onReceived(Contact contact) {
						UnicLog.i(PLUGIN_NAME, "contact=" + contact);

						if (contact == null) {
							// A failed lookup uses the same code, 60007, as a denied permission.
							sendError(mGetContactJsMessage, 60007);
						} else {
							sendResult(mGetContactJsMessage, 10000, JsonUtil.toJson(contact));
						}
					}
				});
				break;

			default:
				break;
			}
		} else {
			// 取消或者返回其他系统错误码
			sendError(mGetContactJsMessage, 10007);
		}

		// The superclass still receives every result after this handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean hasPermission() {
		return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (REQUEST_PERMISSIONS_READ_CONTACTS == requestCode) {
			// An empty grantResults array, as when the request is cancelled, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startContactsPage();
			} else {
				sendError(mGetContactJsMessage, 60007);
			}
		}
	}
}
