// In-process stand-in for the chat SDK (com.easemob): the SDK's checked exception (obfuscated name kept).
package com.easemob.f;

public class f extends Exception {

    public f(String message) {
        super(message);
    }
}
