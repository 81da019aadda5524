package com.daldanix.ecsh;

/**
 * 市场广告的网页（title、url），与 WebActivity 相同。
 */
public class EShopPingWebActivity2 extends WebActivity {
}
