/*
 * Calls the Kotlin dsl function twice from Java and checks that each call hands its block a
 * distinct DslBuilder. The Java lambda must return Unit.INSTANCE to satisfy Kotlin's function
 * type.
 */
package dsl;

import static org.junit.Assert.assertEquals;

import kotlin.Unit;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BuilderTest {
    @Test
    public void dslRunsTheBlockOnANewBuilder() {
        List<DslBuilder> builders = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            BuilderKt.dsl(builder -> {
                builders.add(builder);
                return Unit.INSTANCE;
            });
        }
        assertEquals(2, builders.size());
        assertEquals(2, builders.stream().distinct().count());
    }
}
