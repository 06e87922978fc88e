package com.qq.control.config;

import com.qq.control.QQSDKInit;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.savedata.Util_CommPrefers;

/**
 * The A/B bucket of each test name: the one the remote A/B config assigns to that name (a-d),
 * else the one kept in preferences, else noset.
 */
public class ABTest {
    private static final String KEY_PREFIX = "AB_TEST_";
    private static ABTest instance;

    public static ABTest instance() {
        if (instance == null) {
            instance = new ABTest();
        }
        return instance;
    }

    public CommonConstants.ABNums getAB(String abName) {
        CommonConstants.ABNums remote = bucket(QQSDKInit.instance().getRemoteValue(abName));
        if (remote != CommonConstants.ABNums.noset) {
            return remote;
        }
        return bucket(Util_CommPrefers.getString(KEY_PREFIX + abName, ""));
    }

    private static CommonConstants.ABNums bucket(String ab) {
        for (CommonConstants.ABNums value : CommonConstants.ABNums.values()) {
            if (value.name().equals(ab)) {
                return value;
            }
        }
        return CommonConstants.ABNums.noset;
    }

    public void changeAbResult(String abName, CommonConstants.ABNums ab) {
        Util_CommPrefers.putString(KEY_PREFIX + abName, ab.name());
    }
}
