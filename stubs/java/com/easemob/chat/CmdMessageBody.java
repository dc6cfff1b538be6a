// In-process stand-in for the chat SDK (com.easemob): a command message's content (its action;
// the payload travels in the message attributes).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    private final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
