// Stand-in for the code protector's runtime (com.nmmedit.protect.NativeUtil): the protected
// classes call it from their static blocks to register their natives; here it does nothing.
package com.nmmedit.protect;

public final class NativeUtil {

    private NativeUtil() {
    }

    public static void classesInit0(int index) {
    }
}
