/*
 * Activity that receives calls from the WeChat Open SDK. onCreate and onNewIntent pass the
 * delivered intent to IWXAPI.handleIntent, which calls back onReq for requests sent from WeChat or
 * onResp for replies to requests this app sent. Both callbacks end by calling finish(), so the
 * activity closes after each one.
 */
package com.ixveto.googleinstaller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    private static class WeakHandler extends Handler {
        public WeakHandler(WXEntryActivity activity) {
        }

        public void handleMessage(Message msg) {
        }
    }

    private static final String APPID = "YOUR_WECHAT_APP_ID";

    private IWXAPI wxApi;

    private void onDefaultAction() {
    }

    private void showMessageInfo(ShowMessageFromWX.Req req) {
        WXMediaMessage wxMessage = req.message;
        // The cast assumes the shared media is an app-extend object; any other media type throws
        // ClassCastException here.
        WXAppExtendObject extObj = (WXAppExtendObject)wxMessage.mediaObject;
        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMessage.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(extObj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(extObj.filePath);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must exist before the handleIntent calls here and in onNewIntent, which both use this
        // field.
        this.wxApi = WXAPIFactory.createWXAPI(this, APPID, false);
        new WeakHandler(this);
        // Errors from handling the first intent are printed and swallowed, whereas onNewIntent
        // lets them propagate.
        try {
            Intent intent = getIntent();
            this.wxApi.handleIntent(intent, this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest intent delivered to the reused
        // activity.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
        // Request types other than these two fall through to finish() with no other action.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                showMessageInfo((ShowMessageFromWX.Req)baseReq);
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                onDefaultAction();
                break;
        }
        finish();
    }

    public void onResp(BaseResp baseResp) {
        // Only mini-program launch replies show a toast of openid, extMsg and errStr; every reply
        // type then finishes the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp)baseResp;
            String message =
                    String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
