/*
 * Opens a RootDetail's URL in CrossActivity. routeUrl returns early for null data or a blank URL.
 * jumpThirdHtml then copies whichever of isBack, serviceName and isAddHeader are non-blank, plus
 * the URL, into intent extras. Finally it starts the activity and plays the entry transition.
 */
package com.iflytek.zhdj.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.activity.CrossActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.domain.RootDetail;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;

public class CroosManager {

    /**
     * 路由接口URL
     *
     * @param context
     * @param data
     */
    public static void routeUrl(Context context, RootDetail data) {

        if (data == null || !StringUtils.isNotBlank(data.getUrl())) {
            return;
        }
        ZHDJApplication shareApplication = (ZHDJApplication) context
                .getApplicationContext();
        jumpThirdHtml(data, context);
    }


    /**
     * 跳转由第三方提供的网页地址
     *
     * @param
     */
    public static void jumpThirdHtml( RootDetail data,
                                      Context context) {
        Intent intent = new Intent(context, CrossActivity.class);
        String url = data.getUrl();

        // Blank optional fields are left out of the intent rather than sent as empty strings, and
        // serviceName is added whether or not isAddHeader is present.
        if (StringUtils.isNotBlank(data.getIsBack())) {
            intent.putExtra("isBack", data.getIsBack());
        }
        if (StringUtils.isNotBlank(data.getServiceName())) {
            intent.putExtra("serviceName", data.getServiceName());
        }

        if (StringUtils.isNotBlank(data.getIsAddHeader())) {
            intent.putExtra("isAddHeader", data.getIsAddHeader());
        }

		// routeUrl already rejects blank URLs, but this keeps direct callers of jumpThirdHtml from
		// opening the page without one.
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("extra_url", url);
			context.startActivity(intent);
			// The context must be an Activity for this cast to succeed.
			ActivityOutAndInUtil.in((Activity) context);
		}
    }
}
