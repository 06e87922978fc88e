package com.qq.tools.encrypt;

import java.io.InputStream;

/**
 * Reader of data hidden inside an image (the A/B data in raw/icon_dk_ar). This project reads no
 * hidden data: read() refuses, so ToolsUtil.readLocalPic ends in its logged catch
 * (README: "Hidden strings").
 */
public class Util_ImageMasker {
    public boolean[] content;

    public void read(InputStream is) {
        throw new UnsupportedOperationException("hidden image data is not read in this build");
    }
}
