/*
 * Empty JCommonService subclass; all behavior is inherited from the JPush SDK.
 */
package com.seltarel.oa.umeng.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
