// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which Maven Central does not serve.
// The API it makes reads an answer in the bundle form of the served successor (com.tencent.mm.opensdk), whose
// BaseResp.fromBundle does the parsing, and passes it to the app's handler. WeChat is not installed here, so
// such an intent comes only from whoever starts the entry activity with those extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** The extra that names the command an answer belongs to (as the opensdk's toBundle writes it). */
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api();
    }

    private static final class Api implements IWXAPI {

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (handler == null || extras == null || !extras.containsKey(KEY_COMMAND_TYPE)) {
                return false;
            }
            final int type = extras.getInt(KEY_COMMAND_TYPE);
            com.tencent.mm.opensdk.modelbase.BaseResp parsed = new com.tencent.mm.opensdk.modelbase.BaseResp() {
                @Override
                public int getType() {
                    return type;
                }

                @Override
                public boolean checkArgs() {
                    return true;
                }
            };
            parsed.fromBundle(extras);
            handler.onResp(new Resp(type, parsed));
            return true;
        }
    }

    private static final class Resp extends BaseResp {
        private final int type;

        Resp(int type, com.tencent.mm.opensdk.modelbase.BaseResp from) {
            this.type = type;
            this.errCode = from.errCode;
            this.errStr = from.errStr;
            this.transaction = from.transaction;
            this.openId = from.openId;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
