// In-process stand-in for the chat SDK (com.easemob): told when the chat connection comes and goes.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
