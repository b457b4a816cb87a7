/*
 * Runs the shared paid-practice gate check as its own class.
 */
package com.app.dfjy.std.bank;

import org.junit.Test;

public class TeachBankGateTest extends TeachBankTest {
    @Test
    public void test() {
        theSelectedPracticeTabAsksToBuyTheBenefitFirst();
    }
}
