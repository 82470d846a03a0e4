// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp), which Maven Central does not serve
// (only its successor com.tencent.mm.opensdk is): the answer WeChat returns to the app, with its error code
// (0 success, -1 error, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** The command this answers (5: pay). */
    public abstract int getType();
}
