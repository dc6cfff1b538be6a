// In-process stand-in for the chat SDK (com.easemob): told of each message that reaches the
// logged-in user.
package com.easemob.chat;

public interface EMMessageListener {

    void onMessage(EMMessage message);
}
