/*
 * Runs the shared third-tab past-paper check as its own class.
 */
package com.app.dfjy.std.bank;

import org.junit.Test;

public class TeachBankPastPaperTest extends TeachBankTest {
    @Test
    public void test() {
        aPastPaperOfTheThirdTabOpensItsAnsweringScreen();
    }
}
