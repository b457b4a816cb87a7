/*
 * Runs the shared free-tab knowledge-point check as its own class.
 */
package com.app.dfjy.std.bank;

import org.junit.Test;

public class TeachBankFreeTabTest extends TeachBankTest {
    @Test
    public void test() {
        aKnowledgePointOfTheFreeTabOpensItsPractice();
    }
}
