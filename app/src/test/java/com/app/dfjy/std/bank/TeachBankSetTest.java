/*
 * Runs the shared answer-and-hand-in check as its own class.
 */
package com.app.dfjy.std.bank;

import org.junit.Test;

public class TeachBankSetTest extends TeachBankTest {
    @Test
    public void test() {
        answeringATeacherSetAndHandingItInOpensItsReport();
    }
}
