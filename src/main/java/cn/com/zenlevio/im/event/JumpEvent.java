/*
 * Mutable holder that carries one Intent from whoever posts the event to the code that reads it.
 */
package cn.com.zenlevio.im.event;

import android.content.Intent;

/**
 * Asks the main screen to open the screen described by the intent's extras.
 */
public class JumpEvent {

    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
