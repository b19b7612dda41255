/*
 * Registers a recording handler on AbsWXCallbackActivity's static field, builds the intent
 * WeChat's OpenSDK would send for a login response, resolves it through the manifest and starts
 * the resolved activity under Robolectric. It then checks that exactly one response arrived with
 * the same code and state, and that the activity finished itself. wechatIntent needs Robolectric's
 * application, since it captures the started intent from the application's shadow.
 */
package com.alvemex.zhongben.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.alvemex.zhongben.BuildConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's login result, started as WeChat starts it, reaches the app's WeChat feature. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
  @Test
  public void loginResultReachesHandlerAndActivityCloses() throws Exception {
    List<BaseResp> received = new ArrayList<>();
    // Must be set before the activity is built, because setup() runs onCreate, which passes the
    // intent on at once; the field is static and nothing here clears it afterwards.
    AbsWXCallbackActivity.handler = new IWXAPIEventHandler() {
      @Override
      public void onReq(BaseReq req) {}

      @Override
      public void onResp(BaseResp resp) {
        received.add(resp);
      }
    };
    Intent intent = wechatIntent("the-code", "the-state");

    // Resolving against the manifest tests whichever activity is declared for that component; if
    // none is declared, resolveActivity gives null and this line throws.
    String name = RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(intent, 0).activityInfo.name;
    Activity activity = Robolectric.buildActivity(
        Class.forName(name).asSubclass(Activity.class), intent).setup().get();

    assertEquals(1, received.size());
    // Throws ClassCastException if the bundle was read back as another response type.
    SendAuth.Resp resp = (SendAuth.Resp) received.get(0);
    assertEquals("the-code", resp.code);
    assertEquals("the-state", resp.state);
    assertTrue(activity.isFinishing());
  }

  /** Packs a login result as WeChat does, addressed to the app's WXEntryActivity. */
  static Intent wechatIntent(String code, String state) {
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.code = code;
    resp.state = state;
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = BuildConfig.APPLICATION_ID;
    args.targetClassName = BuildConfig.APPLICATION_ID + ".wxapi.WXEntryActivity";
    args.bundle = new Bundle();
    resp.toBundle(args.bundle);
    Application app = RuntimeEnvironment.getApplication();
    MMessageActV2.send(app, args);
    // Under Robolectric, send only records the intent on the application's shadow; it is taken
    // back here so the test can start the activity itself.
    Intent intent = shadowOf(app).getNextStartedActivity();
    // Adds the token extra that the OpenSDK's handleIntent looks for in WeChat's intents.
    intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    return intent;
  }
}
