package com.app.dfjy.std.exam;

import org.junit.Test;

/** One job of {@link PapersTest}, in its own class so in a fresh JVM; a tall screen lets the downloads list lay out its rows. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class PapersPdfTest extends PapersTest {
    @Test
    public void test() {
        pastPaperPdfIsDownloadedIntoTheDownloads();
    }
}
