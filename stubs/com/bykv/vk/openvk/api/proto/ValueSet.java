// Stand-in for Pangle's value set (ad service SDK, not served): no member is called.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
}
