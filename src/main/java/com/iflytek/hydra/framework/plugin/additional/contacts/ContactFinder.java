/*
 * Resolves a contact URI into a Contact off the main thread and delivers the result through
 * ContactResponse on the main thread. The name comes from the first row of the URI query, and the
 * phone number from the first Phone row whose CONTACT_ID matches that row's _ID. The result is
 * null when the URI is null, the cursor is null or closed, or there are no rows.
 */
package com.iflytek.hydra.framework.plugin.additional.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

public class ContactFinder {

	/**
	 * Holds only the most recent task. Each find replaces it with a new one.
	 */
	private FindContact mFindTask = null;

	public void find(Context context, Uri uri, ContactResponse response) {
		mFindTask = new FindContact(context, uri, response);
		// AsyncTask.execute must be called on the main thread. onPostExecute then runs there too.
		mFindTask.execute();
	}

	// 在后台线程中异步查询联系人，结果在主线程回调
	private static class FindContact extends AsyncTask<Void, Void, Contact> {
		private Context mContext;
		private Uri mUri;
		private ContactResponse mResponse;

		public FindContact(Context context, Uri uri, ContactResponse response) {
			mContext = context;
			mUri = uri;
			mResponse = response;
		}

		@Override
		protected Contact doInBackground(Void... params) {
			return getPhoneContact(mContext, mUri);
		}

		@Override
		protected void onPostExecute(Contact contact) {
			// The contact may be null, and the response must handle that.
			mResponse.onReceived(contact);
		}

		private Contact getPhoneContact(Context context, Uri uri) {
			Contact contact = null;

			if (uri == null) {
				return contact;
			}

			ContentResolver cr = context.getContentResolver();
			// A null projection returns all columns, including the display name and _ID read
			// below.
			Cursor contentCursor = cr.query(uri, null, null, null, null);
			if (contentCursor != null && !contentCursor.isClosed()) {
				if (contentCursor.moveToFirst()) {
					// 取得联系人姓名
					int nameFieldColumnIndex = contentCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					contact = new Contact();
					contact.setName(contentCursor.getString(nameFieldColumnIndex));

					// 取得电话号码
					String ContactId = contentCursor.getString(contentCursor.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { ContactId }, null);

					if (phone != null && !phone.isClosed()) {
						// Only the first number row is used. A contact with two numbers gets
						// whichever row the provider returns first.
						if (phone.moveToFirst()) {
							String no = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contact.setPhoneNum(no);
						}
						phone.close();
					}
				}
				// Closed whether or not a row was found. The phone cursor is closed inside its own
				// branch.
				contentCursor.close();
			}
			return contact;
		}
	}
}
