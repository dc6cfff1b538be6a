// Stands in for the annotation de.greenrobot.event.annotation.EventHandler, which EventBus 2.4.0 does not
// ship. It only marks handler methods: EventBus 2.4.0 finds handlers by their onEvent* names.
package de.greenrobot.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import de.greenrobot.event.ThreadMode;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    ThreadMode value();
}
