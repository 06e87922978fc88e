// Stand-in for the WindMill mediation SDK's splash-eye ad (the small view a splash may leave
// behind after it closes). The stand-in leaves none, so its close callback hands on null.
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
