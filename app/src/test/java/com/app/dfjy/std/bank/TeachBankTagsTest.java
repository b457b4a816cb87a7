package com.app.dfjy.std.bank;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Text is measured as drawn, so a line that does not fit wraps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachBankTagsTest extends TeachBankTest {
    @Test
    public void test() {
        theDefaultTagsGiveTheSubjectTabAndItsKnowledgeTree();
    }
}
