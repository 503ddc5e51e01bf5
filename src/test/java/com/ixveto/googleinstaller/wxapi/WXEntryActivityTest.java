/*
 * Feeds WXEntryActivity messages the way WeChat delivers them. fromWeChat sends a bundle through
 * the WeChat SDK's own message channel, takes the intent it starts and builds the entry activity
 * from that intent. One message is a mini program launch result, which must show its fields in a
 * toast. The other is a show-message request, which must only close the screen.
 */
package com.ixveto.googleinstaller.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.ixveto.googleinstaller.AppTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTest {
    /** What WeChat starts: the SDK's own message intent to the app's entry activity. */
    private static WXEntryActivity fromWeChat(Bundle message) {
        // Targets the app's entry activity with the SDK's message token, which is also put into
        // the bundle itself.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.ixveto.googleinstaller";
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        message.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.bundle = message;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // send() must report success; the intent it starts is then picked up with nextStarted.
        assertTrue(MMessageActV2.send(new ContextWrapper(caller) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm"; // WeChat's own package sends it
            }
        }, args));
        Intent intent = nextStarted();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void miniProgramResultShowsAToastAndRequestsJustClose() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.openId = "o-123";
        resp.extMsg = "paid";
        resp.errStr = "ok";
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle in the SDK's format.
        resp.toBundle(bundle);
        assertTrue(fromWeChat(bundle).isFinishing());
        // The toast lists the open id, extra message and error text, one per line.
        assertEquals("openid=o-123\nextMsg=paid\nerrStr=ok", ShadowToast.getTextOfLatestToast());

        // Resets toasts so the null check below sees only what this request causes.
        ShadowToast.reset();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "page=1";
        req.message = new WXMediaMessage(ext);
        req.message.description = "来自微信";
        bundle = new Bundle();
        req.toBundle(bundle);
        assertTrue(fromWeChat(bundle).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
