// In-process stand-in for the chat SDK (com.easemob): an image message's content.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody(File image) {
        super(image);
    }

    /**
     * The whole image's URL; the SDK keeps a separate thumbnail URL.
     */
    public String getThumbnailUrl() {
        return remoteUrl;
    }
}
