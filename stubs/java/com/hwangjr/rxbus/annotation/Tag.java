// Replacement of the RxBus library (com.hwangjr.rxbus), written for this app's calls.
package com.hwangjr.rxbus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The name of an event, as given to Bus.post. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
    String value();
}
