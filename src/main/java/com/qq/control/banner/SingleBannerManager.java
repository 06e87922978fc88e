/*
 * Lazily holds one process-wide BannerWrapper through a holder class. init must run before
 * getBannerWrapper returns non-null, and each init call replaces the wrapper with one built from
 * the stored banner id.
 */
package com.qq.control.banner;

import com.qq.tools.savedata.Util_CommPrefers;

public class SingleBannerManager {

    public static SingleBannerManager getInstance() {
        return SingleBannerManager.OmHolder.INSTANCE;
    }

    public void init() {
        String adBannerId = Util_CommPrefers.getAdBannerId();
        bannerWrapper = new BannerWrapper(adBannerId);
    }

    private static final class OmHolder {
        private static final SingleBannerManager INSTANCE = new SingleBannerManager();
    }

    private BannerWrapper bannerWrapper;

    public BannerWrapper getBannerWrapper() {
        return bannerWrapper;
    }


}
