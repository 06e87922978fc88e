// Stand-in for a Kotlin compiler-internal annotation that no package serves.
package kotlin.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface b_2 {
}
