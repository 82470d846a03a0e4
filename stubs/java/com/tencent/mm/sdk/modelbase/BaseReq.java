// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq), which Maven Central does not serve
// (only its successor com.tencent.mm.opensdk is): a request WeChat hands to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}
