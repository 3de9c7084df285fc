package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat moments platform (see cn.sharesdk.framework.ShareSDK).
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";
}
