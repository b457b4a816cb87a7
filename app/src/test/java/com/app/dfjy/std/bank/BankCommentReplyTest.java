/*
 * Runs the comment reply job of BankCommentsTest as its own test class.
 */
package com.app.dfjy.std.bank;

import org.junit.Test;

public class BankCommentReplyTest extends BankCommentsTest {
    @Test
    public void test() {
        aReplyToMyCommentIsListedAndAnswered();
    }
}
