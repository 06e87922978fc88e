package com.qq.control.Interface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Rewarded video events, each carrying a non-null load id and a count. adInfo is non-null only on
 * load failure, close and click; elsewhere handle null.
 */
public interface RvManagerListener {
     void onRewardVideoLoaded(@Nullable String cpmpid, @Nullable LtvBean adInfo, @NonNull String id, @Nullable int count);

     void onRewardVideoLoadedFailed(@Nullable String cpmpid, @NonNull LtvBean adInfo, @NonNull int code, @NonNull String msg, @NonNull String id, @Nullable int count);

     void onRewardVideoShow(@Nullable String cpmpid, @Nullable LtvBean adInfo, @NonNull String id, @Nullable int count);

     void onRewardVideoPlayFailed(@Nullable String cpmpid, @Nullable LtvBean adInfo, @NonNull int code, @NonNull String msg, @NonNull String id, @Nullable int count);

     void onRewardVideoClose(@Nullable String cpmpid, @NonNull LtvBean adInfo, @NonNull  String id, @Nullable int count);

     void onRewardVideoClick(@Nullable String cpmpid, @NonNull LtvBean adInfo, @NonNull  String id, @Nullable int count);

     void onUserRewarded(@NonNull String cpmpid, @Nullable LtvBean adInfo, @NonNull String id, @Nullable int count);

     void onRewardVideoInterrupt(String interrupt, @Nullable LtvBean adInfo, @NonNull String id, @Nullable int count);

     /**
      * The request event carries the aggregation group instead of a count.
      */
     void onRewardVideoRequest(@NonNull String id, @Nullable LtvBean ltvBean, @Nullable int group);

     /**
      * The LTV callback has no load id, only the ad info and a count.
      */
     void onAdUserLtv(@Nullable LtvBean adInfo, @Nullable int count);
}
