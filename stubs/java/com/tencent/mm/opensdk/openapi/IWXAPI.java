package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK's API (a sign-in service, not served).
 */
public interface IWXAPI {
    boolean isWXAppInstalled();

    /** Asks the WeChat app to sign in; false when it can't be reached. */
    boolean sendReq(SendAuth.Req req);
}
