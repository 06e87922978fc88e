/*
 * Acts as the public entry point for banner, splash, native, interstitial and reward ads, and
 * forwards each call to the singleton returned by AdsManager.instance(). Most show, load and state
 * methods first check the isInitAds flag. While it is false they only log an error and return 0 or
 * false. The flag changes only through setInitAds, and init does not set it. Interval,
 * container-size, listener, tip, eCPM, id and hide-native calls forward without that check. The
 * wrapper factories build native, splash and banner objects directly, and two AB helpers read a
 * stored AB result or store a default one.
 */
package com.qq.control;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.control.Interface.AdImpressionListener;
import com.qq.control.Interface.BannerAdStateListener;
import com.qq.control.Interface.INativeBanner;
import com.qq.control.Interface.INativeCreater;
import com.qq.control.Interface.ISplashCreater;
import com.qq.control.Interface.InitAdsResult;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.control.Interface.NativeAdLoadListener;
import com.qq.control.Interface.NativeAdStateListener;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.Interface.SplashAdListener;
import com.qq.control.Interface.SplashAdLoadListener;
import com.qq.control.Interface.SplashAdStateListener;
import com.qq.control.adsmanager.AdsManager;
import com.qq.control.banner.BannerWrapper;
import com.qq.control.config.ABTest;
import com.qq.control.natives.NativeWrapper;
import com.qq.control.splash.SplashWrapper;
import com.qq.tools.Util_Loggers;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;

import java.util.List;
import java.util.Map;

public class QQSDKAds {
    public static final String adsVer="5";
    /**
     * This flag gates most calls below. It starts false and only setInitAds changes it, so a
     * caller must set it after init or the gated methods only log.
     */
    private boolean isInitAds = false;

    private static QQSDKAds QQSDKAdsInstance;
    /**
     * Creates the shared instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static QQSDKAds instance() {
        if (QQSDKAdsInstance == null) {
            QQSDKAdsInstance = new QQSDKAds();
        }
        return QQSDKAdsInstance;
    }
    /**
     *  初始化广告
     * @param activity
     */
    protected void init(Context activity){
        // Passes a null result callback, so the caller gets no notice when initialization ends.
        init(activity,null);
    }
    protected void init(Context activity, InitAdsResult initAdsResult){
        // Forwards to AdsManager without checking isInitAds and leaves the flag unchanged.
        AdsManager.instance().init(activity,initAdsResult);
    }
    /**
     * 显示banner广告
     * @param activity             Activity Env
     */
    public void showBanner(Activity activity,ViewGroup adContainer,BannerAdStateListener listener,@Nullable String placeId){
        // Sends an empty remark, so this call matches the five-argument overload with remark "".
        if (isInitAds) {
            AdsManager.instance().showBanner(activity,adContainer,listener,placeId,"");
        } else {
            Util_Loggers.LogE("showBanner adsEnable  = false");
        }
    }
    public void showBanner(Activity activity,ViewGroup adContainer,BannerAdStateListener listener,@Nullable String placeId,String remark){
        if (isInitAds) {
            AdsManager.instance().showBanner(activity,adContainer,listener,placeId,remark);
        } else {
            Util_Loggers.LogE("showBanner adsEnable  = false");
        }
    }
    public void showBanner(Activity activity, ViewGroup adContainer,@Nullable String placeId){
        if (isInitAds) {
            // Passes a null state listener and an empty remark, so the caller gets no banner
            // callbacks.
            AdsManager.instance().showBanner(activity,adContainer,null,placeId,"");
        } else {
            Util_Loggers.LogE("showBanner adsEnable  = false");
        }
    }
    /**
     * 显示或隐藏banner广告
     * @param activity
     * @param isShow
     */
    public void showBanner(Activity activity, boolean isShow){
        // Routes through the remark overload with a null placeId and an empty remark, so it goes
        // through the same init check.
        showBanner(activity,isShow,null,"");
    }
    public void showBanner(Activity activity, boolean isShow,@Nullable String placeId){
        if (isInitAds) {
            // This variant calls the AdsManager overload that takes no remark argument.
            AdsManager.instance().showBanner(activity, isShow,placeId);
        } else {
            Util_Loggers.LogE("unity使用showBanner adsEnable  = false");
        }
    }
    public void showBanner(Activity activity, boolean isShow,@Nullable String placeId,String remark){
        if (isInitAds) {
            AdsManager.instance().showBanner(activity, isShow,placeId,remark);
        } else {
            Util_Loggers.LogE("unity使用showBanner adsEnable  = false");
        }
    }
    /**
     * 隐藏banner
     */
    public void hideBanner(){
        if (isInitAds) {
            // Hides whatever banner AdsManager is showing, and only when the init flag is set.
            AdsManager.instance().hideBanner();
        } else {
            Util_Loggers.LogE("hideBanner adsEnable  = false");
        }
    }
    /**
     * 外部获取到本SDK初始化状态
     * @return
     */
    public boolean getInitAds() {
        // Reports only the flag set through setInitAds, not whether AdsManager.init has completed.
        return isInitAds;
    }
    /**
     * 设置本SDK初始化状态
     * @param initAds
     */
    public void setInitAds(boolean initAds) {
        // Any caller can reopen or close the gate at any time, and it takes effect on the next
        // gated call.
        isInitAds = initAds;
    }
    /**
     *  设置启动广告请求间隔
     * @param timeSec
     */
    public void setSpLoadInterval(int timeSec){
        // Not gated, so the interval can be configured before the init flag is set; the value is
        // in seconds.
        AdsManager.instance().setSpLoadInterval(timeSec);
    }
    /**
     *  设置启动广告显示间隔时间<sec>
     * @param timeSec
     */
    public void setSpShowInterval(int timeSec){
        // Also ungated; the display interval is in seconds.
        AdsManager.instance().setSpShowInterval(timeSec);
    }

    /**
     *  返回启动广告加载完成的状态
     * @return
     */
    public boolean getSplashLoadStates(){
        // Defaults to false, so callers see "not loaded" when the gate is closed instead of
        // AdsManager's state.
        boolean result = false;
        if (isInitAds) {
            result = AdsManager.instance().getSplashLoadStates();
        } else {
            Util_Loggers.LogE("getSplashLoadStates adsEnable  = false");
            result = false;
        }
        return result;
    }
    /**
     *  加载启动广告
     * @param activity
     */
    public void loadSplash(Activity activity){
        // Loads with no load listener, so the caller must poll getSplashLoadStates to learn the
        // outcome.
        loadSplash(activity,null);
    }

    public void loadSplash(Activity activity, SplashAdLoadListener listener){
        if (isInitAds) {
            AdsManager.instance().loadSplash(activity, listener);
        } else {
            Util_Loggers.LogE("loadSplash adsEnable  = false");
        }
    }
    /**
     * 显示启动广告
     * @param activity            Activity Env
     * @param viewGroup           容器
     * @param adsStateListener    广告的状态监听
     */
    public int showSplash(Activity activity, String placeId,ViewGroup viewGroup,SplashAdStateListener adsStateListener){
        // Returns 0 when the gate is closed; otherwise it returns whatever value
        // AdsManager.ShowSplash gives back.
        int temp = 0;
        if (isInitAds) {
            temp = AdsManager.instance().ShowSplash(activity,placeId, viewGroup, adsStateListener);
        } else {
            Util_Loggers.LogE("showSplash adsEnable  = false");
        }
        return temp;
    }

    public int showSplash(Activity activity, String placeId){
        int temp = 0;
        if (isInitAds) {
            // The four-argument overload checks the flag again and passes a null container and
            // listener, leaving AdsManager to pick its own container.
            temp = showSplash(activity,placeId,null, null);
        } else {
            Util_Loggers.LogE("showSplash adsEnable  = false");
        }
        return temp;
    }

    /**
     *  设置开屏广告容器的宽高
     * @param width
     * @param height
     */
    public void setSplashContainerSize(int width,int height){
        // Ungated, so the size can be set ahead of any splash load or show.
        AdsManager.instance().setSplashContainerSize(width,height);
    }

    /**
     * 加载并显示启动广告
     * @param activity          Activity Env
     * @param viewGroup         容器
     * @param timeOut           加载超时的时间
     * @param adsStateListener  广告状态监听
     */
    public void loadAndShowSplash(Activity activity,String placeId,ViewGroup viewGroup,int timeOut,SplashAdListener adsStateListener){
        if (isInitAds) {
            // The timeout is passed through unchanged, and the listener receives both the load and
            // the show events.
            AdsManager.instance().loadAndShowSplash(activity,placeId, viewGroup,timeOut,adsStateListener);
        } else {
            Util_Loggers.LogE("loadAndShowSplash adsEnable  = false");
        }
    }

    /**
     * 加载并显示启动广告
     * @param activity            Activity Env
     * @param timeOut             加载超时的时间
     */
    public void loadAndShowSplash(Activity activity,String placeId , int timeOut){
        if (isInitAds) {
            // Without a container or listener, AdsManager decides where the splash appears.
            AdsManager.instance().loadAndShowSplash(activity,placeId, timeOut);
        } else {
            Util_Loggers.LogE("loadAndShowSplash adsEnable  = false");
        }
    }

    /**
     *  加载原生广告
     * @param activity
     * @param layoutId
     * @param listener
     */
    public void loadNative(Activity activity,@LayoutRes int layoutId,NativeAdLoadListener listener){
        // The layout resource id is passed through for the native ad view; nothing is requested
        // until the gate is open.
        if(isInitAds){
            AdsManager.instance().loadNative(activity,layoutId,listener);
        }else{
            Util_Loggers.LogE("loadNative 原生广告请先初始化...");
        }
    }

    /**
     *  展示原生广告
     * @param activity
     * @param placeId
     * @param adContainer
     * @param listener
     */
    public int showNative(Activity activity,String placeId,ViewGroup adContainer,NativeAdStateListener listener){
        int temp = 0;
        if (isInitAds) {
            // Returns 0 when the gate is closed, the same as the other show methods.
            temp = AdsManager.instance().showNative(activity,placeId,adContainer,listener);
        } else {
            Util_Loggers.LogE("showNative adsEnable  = false");
        }
        return temp;
    }

    /**
     *  隐藏原生广告视图
     */
    public void hideNative(){
        // Ungated, so it forwards even before the init flag is set.
        AdsManager.instance().hideNative();
    }

    /**
     *  加载max-原生广告
     * @param activity
     */
    public void loadNativeForGame(Activity activity,String placeId){
        if(isInitAds){
            // Loads by placeId alone, with no layout or listener, unlike loadNative.
            AdsManager.instance().loadNativeForGame(activity,placeId);
        }else{
            Util_Loggers.LogE("loadMaxNative 原生广告请先初始化...");
        }
    }
    /**
     *  展示原生广告
     * @param activity
     * @param placeId
     */
    public void showNativeForGame(Activity activity,String placeId){
        if (isInitAds) {
            // Shows the native ad loaded by loadNativeForGame for the same placeId.
            AdsManager.instance().showNativeForGame(activity,placeId);
        } else {
            Util_Loggers.LogE("showNativeForUnity adsEnable  = false");
        }
    }
    /**
     * 加载插屏广告
     * @param activity            Activity Env
     */
    public void loadInterstitial(Activity activity){
        // Uses a null listener; a listener set earlier through setInterAdLoadListener lives in
        // AdsManager.
        loadInterstitial(activity,null);
    }
    /**
     * 加载插屏广告
     * @param activity            Activity Env
     * @param listener
     */
    public void loadInterstitial(Activity activity,InterAdLoadListener listener){
        if (isInitAds) {
            AdsManager.instance().loadInterstitial(activity,listener);
        } else {
            Util_Loggers.LogE("loadInterstitial adsEnable  = false");
        }
    }
    /**
     * 返回当前是否已经加载完成插屏可以播放
     * @return
     */
    public boolean getInterLoadStates(){
        // Returns false while the gate is closed, even if AdsManager holds a loaded interstitial.
        boolean result = false;
        if (isInitAds) {
            result = AdsManager.instance().getInterLoadStates();
        } else {
            Util_Loggers.LogE("getInterLoadStates adsEnable  = false");
            result = false;
        }
        return result;
    }
    /**
     * 返回当前是否已经加载完成激励视频可以播放
     * @return
     */
    public boolean getRvLoadStates(){
        // Same pattern for reward video: false when the gate is closed.
        boolean result = false;
        if (isInitAds) {
            result = AdsManager.instance().getRvLoadStates();
        } else {
            Util_Loggers.LogE("getRvLoadStates adsEnable  = false");
            result = false;
        }
        return result;
    }
    /**
     * 设置插屏广告状态监听
     * @param listener
     */
    public void setInterAdLoadListener(InterAdLoadListener listener){
        // Ungated; the listener is stored in AdsManager, so it can be registered before init.
        AdsManager.instance().setInterAdLoadListener(listener);
    }
    /**
     * 播放插屏广告
     * @param activity
     */
    public int showInterstitial(Activity activity,String placeId) {
        int temp = 0;
        if (isInitAds) {
            // Passes a null state listener, so no show callbacks reach the caller.
            temp = AdsManager.instance().showInterstitial(activity,placeId,null);
        } else {
            Util_Loggers.LogE("showInterstitial adsEnable  = false");
        }
        return temp;
    }
    /**
     * 播放插屏广告
     * @param adsStateListener
     */
    public int showInterstitial(Activity activity,String placeId,InterAdStateListener adsStateListener) {
        int temp = 0;
        if (isInitAds) {
            temp = AdsManager.instance().showInterstitial(activity,placeId,adsStateListener);
        } else {
            Util_Loggers.LogE("showInterstitial adsEnable  = false");
        }
        return temp;
    }
    /**
     * 加载原生模版广告
     * @param activity
     */
    public void loadNativeTemplate(Activity activity){
        // Forwards with a null listener to the two-argument overload, which does the init check.
        loadNativeTemplate(activity,null);
    }
    /**
     * 加载原生模版广告
     * @param activity
     */
    public void loadNativeTemplate(Activity activity,NativeAdLoadListener listener){
        if(isInitAds){
            AdsManager.instance().loadNativeTemplate(activity,listener);
        }else{
            Util_Loggers.LogE("loadNativeTemplate 原生广告请先初始化...");
        }
    }
    /**
     * 显示原生模版广告
     * @param activity
     * @param placeId 广告位id
     * @param layoutId 广告布局
     */
    public int showNativeTemplate(Activity activity,String placeId,int layoutId){
        int temp = 0;
        if (isInitAds) {
            // Passes a null container and a null listener; only the placeId and the layout id are
            // given.
            temp = AdsManager.instance().showNativeTemplate(activity,placeId,null,layoutId,null);
        } else {
            Util_Loggers.LogE("showNativeTemplate adsEnable  = false");
        }
        return temp;
    }
    /**
     * 显示原生模版广告
     * @param activity
     * @param placeId 广告位id
     * @param adContainer
     * @param layoutId 广告布局
     */
    public int showNativeTemplate(Activity activity,String placeId,ViewGroup adContainer,int layoutId,NativeAdStateListener nativeAdStateListener){
        int temp = 0;
        if (isInitAds) {
            // The full overload forwards all five values, returning 0 while the gate is closed.
            temp = AdsManager.instance().showNativeTemplate(activity,placeId,adContainer,layoutId,nativeAdStateListener);
        } else {
            Util_Loggers.LogE("showNativeTemplate adsEnable  = false");
        }
        return temp;
    }


    /**
     * 加载激励视频广告
     * @param activity            Activity Env
     */
    public void loadRewardVideo(Activity activity){
        // Delegates with a null listener; the two-argument overload performs the init check.
        loadRewardVideo(activity,null);
    }
    /**
     * 加载激励视频 广告
     * @param activity            Activity Env
     * @param listener
     */
    public void loadRewardVideo(Activity activity, RewardAdLoadListener listener){
        if (isInitAds) {
            AdsManager.instance().loadRewardVideo(activity,listener);
        } else {
            Util_Loggers.LogE("loadRewardVideo adsEnable  = false");
        }
    }
    /**
     * 设置激励视频广告状态监听
     * @param listener
     */
    public void setRewardAdLoadListener(RewardAdLoadListener listener){
        // Ungated, so the reward load listener can be registered before init.
        AdsManager.instance().setRewardAdLoadListener(listener);
    }
    /**
     * 播放激励视频广告
     * @param activity
     */
    public int showRewardVideo(Activity activity,String placeId){
        int temp = 0;
        if (isInitAds) {
            // Passes a null state listener, so reward callbacks are not reported to this caller.
            temp = AdsManager.instance().showRewardVideo(activity,placeId,null);
        } else {
            Util_Loggers.LogE("showRewardVideo adsEnable  = false");
        }
        return temp;
    }
    /**
     * 播放激励视频广告
     * @param activity
     * @param adsStateListener
     */
    public int showRewardVideo(Activity activity,String placeId, RewardVideoStateListener adsStateListener){
        int temp = 0;
        if (isInitAds) {
            // Returns 0 when the gate is closed; otherwise it returns AdsManager's result.
            temp = AdsManager.instance().showRewardVideo(activity,placeId,adsStateListener);
        } else {
            Util_Loggers.LogE("showRewardVideo adsEnable  = false");
        }
        return temp;
    }

    /**
     * 隐藏激励文本提示
     */
    public void hideRewardTextTip(){
        // The reward tip methods here forward without checking the init flag.
        AdsManager.instance().hideRewardTextTip();
    }
    /**
     *  隐藏激励图片提示
     */
    public void hideRewardPicTip(){
        AdsManager.instance().hideRewardPicTip();
    }

    /**
     *  设置激励文本提示的样式和布局
     * @param textView
     */
    public void setRewardTextTipStyle(TextView textView){
        // Hands the caller's TextView to AdsManager to style the reward text tip.
        AdsManager.instance().setRewardTextTipStyle(textView);
    }

    protected void setAdsDefaultLoaded(Map<String,Object> adsTypes){
        // Protected and ungated; the map of ad types is passed as is.
        AdsManager.instance().setAdsDefaultLoaded(adsTypes);
    }
    /**
     * 广告相关数据回调
     * @param listener
     */
    public void setAdImpressionListener(AdImpressionListener listener){
        // Ungated, so the impression listener can be registered before init.
        AdsManager.instance().setAdImpressionListener(listener);
    }

    public String getInMaxEcpm(){
        // Both eCPM getters forward without a flag check and return AdsManager's string as is.
        return AdsManager.instance().getInMaxEcpm();
    }
    public String getRvMaxEcpm(){
        return AdsManager.instance().getRvMaxEcpm();
    }

    /**
     * 设置插屏调价的广告网络
     * @param pcode
     */
    public void setInterFilterNetwork(String pcode){
        if (isInitAds) {
            // Forwards the network code to AdsManager.setInterPlatformCode, only when the gate is
            // open.
            AdsManager.instance().setInterPlatformCode(pcode);
        } else {
            Util_Loggers.LogE("setFilterNetwork 插屏请先初始化广告");
        }
    }

    /**
     * 设置激励视频调价的广告网络
     * @param pcode
     */
    public void setRewardFilterNetwork(String pcode){
        if (isInitAds) {
            // Same as the interstitial variant, but stores the code for reward video.
            AdsManager.instance().setRewardPlatformCode(pcode);
        } else {
            Util_Loggers.LogE("setFilterNetwork 激励请先初始化广告");
        }
    }

    public void setRewardPlatformList(String platformCode,List<String> instanceIds){
        if (isInitAds) {
            // Passes the platform code together with its instance id list for reward video.
            AdsManager.instance().setRewardPlatformList(platformCode,instanceIds);
        } else {
            Util_Loggers.LogE("setRewardPlatformList 激励请先初始化广告");
        }
    }
    /**
     * 转化id
     * @return
     */
    public String getTransIdInfo(){
        // Ungated; it returns whatever AdsManager reports.
        return AdsManager.instance().getTransIdInfo();
    }

    /**
     * 创建一个原生广告-代理给Java控制创建和管理
     * @param activity
     * @param placeId
     * @return
     */
    public INativeCreater createNative(@NonNull Activity activity, String placeId){
        // Builds a new NativeWrapper on each call, with no init check, and hands it to the caller.
        return new NativeWrapper(activity,placeId);
    }

    public ISplashCreater createSplash(@NonNull Activity activity, String placeId, boolean full){
         // The full flag is passed to SplashWrapper unchanged, and a new object is built on each
         // call.
         return new SplashWrapper(activity,placeId,full);
    }

    public INativeBanner createBanner(String placeId){
        // Needs no Activity, only a placeId, and builds a new BannerWrapper on each call.
        return new BannerWrapper(placeId);
    }
    /**
     * 获取当前的AB测试结果
     */
    public CommonConstants.ABNums getSDKAB(CommonConstants.ABNums abNums){
        //获取广告的AB
        String abName = ConfigurationList.getJsonRootBean().getAds().getAbName();
        // The AB name comes from the ads section of the loaded configuration, so the configuration
        // must be available before this call.
        CommonConstants.ABNums abResult = ABTest.instance().getAB(abName);
        // First-wins: if the stored result is noset, the passed value is saved and returned;
        // otherwise the stored one replaces it. For example, a first call with X saves and returns
        // X, and a later call with Y still returns X.
        if (abResult == CommonConstants.ABNums.noset) {
            ABTest.instance().changeAbResult(abName,abNums);
        }else {
            abNums = abResult;
        }
        return abNums;
    }

    /**
     * 获取当前的AB测试结果(new)
     */
    public CommonConstants.ABNums getAdsAB(String abName,CommonConstants.ABNums defaultAb){
        //获取广告的AB
        CommonConstants.ABNums abResult = ABTest.instance().getAB(abName);
        // Same first-wins rule, but the caller names the AB test, so the configuration file is not
        // read.
        if (abResult == CommonConstants.ABNums.noset) {
            ABTest.instance().changeAbResult(abName,defaultAb);
        }else {
            defaultAb = abResult;
        }
        return defaultAb;
    }
}
