/*
 * Push service that extends JPush's JCommonService and adds no behavior of its own.
 */
package com.iflytek.zhdj.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
