package com.app.dfjy.std.bank;

import org.junit.Test;

public class TeachBankTagsTest extends TeachBankTest {
    @Test
    public void test() {
        theDefaultTagsGiveTheSubjectTabAndItsKnowledgeTree();
    }
}
