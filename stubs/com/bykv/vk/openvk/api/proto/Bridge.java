// Stand-in for Pangle's bridge interface (ad service SDK, not served): the members d_2/g_2 use.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int methodId, ValueSet values, Class<T> returnType);

    ValueSet values();
}
