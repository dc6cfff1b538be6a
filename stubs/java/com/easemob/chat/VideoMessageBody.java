// In-process stand-in for the chat SDK (com.easemob): a video message's content.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String localThumb;
    private final int length;
    private final long videoFileLength;

    public VideoMessageBody(File video, String localThumb, int length, long videoFileLength) {
        super(video);
        this.localThumb = localThumb;
        this.length = length;
        this.videoFileLength = videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    /**
     * Local thumbnail as file URI, or null; the SDK returns the server's thumbnail URL.
     */
    public String getThumbnailUrl() {
        return localThumb == null ? null : new File(localThumb).toURI().toString();
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }
}
