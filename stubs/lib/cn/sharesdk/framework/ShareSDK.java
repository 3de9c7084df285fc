package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import android.content.Context;

/**
 * Stand-in for ShareSDK: the WeChat share service cannot be had here, so this only lets the app's
 * share run. Its platforms report every share with something to share as complete.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return WechatMoments.NAME.equals(name) ? new WechatMoments() : null;
    }
}
