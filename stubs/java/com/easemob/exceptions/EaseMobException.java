// In-process stand-in for the chat SDK (com.easemob): the SDK's checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
