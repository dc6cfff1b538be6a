// In-process stand-in for the chat SDK (com.easemob): content of a message that carries a file. The
// upload on send gives the file's file:// URL as remote URL; a receiver on this device reads the same file.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String localUrl;
    String remoteUrl;
    String fileName;
    String secret;

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    boolean upload() {
        File file = new File(localUrl);
        if (!file.exists()) {
            return false;
        }
        remoteUrl = "file://" + file.getAbsolutePath();
        secret = Long.toHexString(file.lastModified());
        return true;
    }

    /**
     * Calls back at once from whether the local file exists; the SDK's setter only keeps the
     * callback for a later download.
     */
    public void setDownloadCallback(EMCallBack callback) {
        if (new File(localUrl).exists()) {
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            callback.onError(EMError.FILE_NOT_FOUND, localUrl);
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSecret() {
        return secret;
    }
}
