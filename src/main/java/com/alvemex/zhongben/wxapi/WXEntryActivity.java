/*
 * Subclasses the DCloud Weixin OAuth callback activity unchanged, so all its behaviour is
 * inherited.
 */
package com.alvemex.zhongben.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
