// Stands in for the annotation de.greenrobot.event.annotation.EventHandler, which EventBus 2.4.0 does not
// ship. It only marks handler methods: EventBus 2.4.0 finds handlers by their onEvent* names.
package de.greenrobot.event.annotation;

import de.greenrobot.event.ThreadMode;

public @interface EventHandler {
    ThreadMode value();
}
