// Stand-in for the injector library (com.mig35.injectorlib), written from the app's calls.
package com.mig35.injectorlib.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Serializable field that {@link Injector} saves into the instance state and restores from it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectSavedState {
}
