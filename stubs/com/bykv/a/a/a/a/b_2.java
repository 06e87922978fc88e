// Stand-in for Pangle's holder of the empty value set (ad service SDK, not served).
package com.bykv.a.a.a.a;

import com.bykv.vk.openvk.api.proto.ValueSet;

public class b_2 {
    public static final ValueSet c = new ValueSet() {
    };
}
