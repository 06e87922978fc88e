package dsl;

import static org.junit.Assert.assertFalse;

import kotlin.Unit;

import org.junit.Test;

public class BuilderTest {
    @Test
    public void dslAcceptsABlockAndNeverRunsIt() {
        boolean[] ran = {false};
        BuilderKt.dsl(builder -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        assertFalse(ran[0]);
    }
}
