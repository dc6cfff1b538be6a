// In-process stand-in for the chat SDK (com.easemob): directories of chat files (obfuscated name kept).
package com.easemob.util;

import java.io.File;

public class g {

    private static final g instance = new g();
    private File root;

    public static g a() {
        return instance;
    }

    public void setRoot(File root) {
        this.root = root;
        b().mkdirs();
        e().mkdirs();
    }

    public File b() {
        return new File(root, "image");
    }

    public File e() {
        return new File(root, "video");
    }
}
