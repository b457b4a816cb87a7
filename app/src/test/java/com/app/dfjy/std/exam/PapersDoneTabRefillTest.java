package com.app.dfjy.std.exam;

import org.junit.Test;

/** One job of {@link PapersTest}, in its own class so in a fresh JVM. */
public class PapersDoneTabRefillTest extends PapersTest {
    @Test
    public void test() {
        papersDoneTabListsAPaperDoneAfterItShowedNone();
    }
}
