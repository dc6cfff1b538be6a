// In-process stand-in for the chat SDK (com.easemob): directories of chat files.
package com.easemob.util;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();
    private File root;

    public static PathUtil getInstance() {
        return instance;
    }

    public void setRoot(File root) {
        this.root = root;
        getImagePath().mkdirs();
        getVideoPath().mkdirs();
    }

    public File getImagePath() {
        return new File(root, "image");
    }

    public File getVideoPath() {
        return new File(root, "video");
    }
}
