package com.app.dfjy.std.exam;

import org.junit.Test;

/** One job of {@link PapersTest}, in its own class so in a fresh JVM; a tall screen lets the downloads list lay out its rows. */
public class PapersPdfTest extends PapersTest {
    @Test
    public void test() {
        pastPaperPdfIsDownloadedIntoTheDownloads();
    }
}
