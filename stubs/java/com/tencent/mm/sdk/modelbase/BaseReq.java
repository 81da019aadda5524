// Stand-in for the WeChat SDK's request base: a request sent to WeChat; a plain one stands for a share.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
