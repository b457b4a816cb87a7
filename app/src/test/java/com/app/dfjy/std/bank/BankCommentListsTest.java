/*
 * Runs the likes and own-comments job of BankCommentsTest as its own test class.
 */
package com.app.dfjy.std.bank;

import org.junit.Test;

public class BankCommentListsTest extends BankCommentsTest {
    @Test
    public void test() {
        theLikesOfMyCommentAndMyOwnCommentsAreListedAndOpenTheQuestion();
    }
}
