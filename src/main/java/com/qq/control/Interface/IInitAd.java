/*
 * Starts the ad platform with an app key; InitManager sets the InitResult first, then calls
 * initAds.
 */
package com.qq.control.Interface;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IInitAd {

    void setInitResult(InitResult initResult);

    void initAds(@NonNull Context context, @NonNull String appKey);

}
