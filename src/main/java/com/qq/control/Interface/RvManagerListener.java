package com.qq.control.Interface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Rewarded video events, each carrying the unit's flag, the show scenes and its group. adInfo is
 * non-null only on load failure, close and click; elsewhere handle null.
 */
public interface RvManagerListener {
     void onRewardVideoLoaded(@Nullable String flag, @Nullable LtvBean adInfo, @NonNull String scenes, @Nullable int group);

     void onRewardVideoLoadedFailed(@Nullable String flag, @NonNull LtvBean adInfo, @NonNull int code, @NonNull String msg, @NonNull String scenes, @Nullable int group);

     void onRewardVideoShow(@Nullable String flag, @Nullable LtvBean adInfo, @NonNull String scenes, @Nullable int group);

     void onRewardVideoPlayFailed(@Nullable String flag, @Nullable LtvBean adInfo, @NonNull int code, @NonNull String msg, @NonNull String scenes, @Nullable int group);

     void onRewardVideoClose(@Nullable String flag, @NonNull LtvBean adInfo, @NonNull  String scenes, @Nullable int group);

     void onRewardVideoClick(@Nullable String flag, @NonNull LtvBean adInfo, @NonNull  String scenes, @Nullable int group);

     void onUserRewarded(@NonNull String flag, @Nullable LtvBean adInfo, @NonNull String scenes, @Nullable int group);

     void onRewardVideoInterrupt(String flag, @Nullable LtvBean adInfo, @NonNull String scenes, @Nullable int group);

     /**
      * The request event carries the show scenes and the aggregation group, without a flag.
      */
     void onRewardVideoRequest(@NonNull String scenes, @Nullable LtvBean ltvBean, @Nullable int group);

     /**
      * The LTV callback has no flag or scenes, only the ad info and the group.
      */
     void onAdUserLtv(@Nullable LtvBean adInfo, @Nullable int group);
}
