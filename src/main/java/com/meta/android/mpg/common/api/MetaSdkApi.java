package com.meta.android.mpg.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface MetaSdkApi {

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    String getVersion();

    /**
     * 初始化接口
     *
     * @param app       游戏Application
     * @param channelId 渠道号
     * @param callback  初始化的回调
     */
    void init(Application app, String channelId, InitCallback callback);

    /**
     * 配置SDK
     *
     * @param debug 是否使用debug模式
     */
    void configure(boolean debug, boolean bundle, String platformCode);

    /**
     * 登录接口
     *
     * @param activity 当前Activity
     * @param callback 登录结果的回调
     */
    void login(Activity activity, LoginCallback callback);

    /**
     * 登录接口,可设置是否显示返回按钮
     */
    void loginWithOptions(Activity activity, LoginCallback callback, boolean showBackBtn);

    /**
     * 支付接口
     *
     * @param activity           当前Activity
     * @param productName        商品名
     * @param productDescription 交易说明
     * @param price              商品定价
     * @param count              商品数量
     * @param callback           支付的回调
     */
    void pay(Activity activity, String productName, String productDescription,
             int price, int count, PayCallback callback);

    /**
     * 进入用户中心
     *
     * @param activity 当前Activity
     */
    void openCenter(Activity activity);

    /**
     * 设置服务器状态监听
     */
    void setServerStatusListener(ServerStatusListener listener);

    // 实名制
    void verifyRealName(Context context, RealNameCallback realNameCallback);

    void checkRealName(String userName, String identityCard, RealNameCallback realNameCallback);

    void queryRealName(boolean forceQuery, RealNameCallback rnc);

    /**
     * 打开SDK内置页面
     */
    void openPage(Activity activity, int position, boolean showBackBtn);
}
