// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (master.flame.danmaku.danmaku.loader.android).
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public final class DanmakuLoaderFactory {

    /** Bilibili's XML danmaku files. */
    public static final String TAG_BILI = "bili";

    private DanmakuLoaderFactory() {
    }

    /** A loader whose data source hands the loaded stream to the parser; null for an unknown tag. */
    public static ILoader create(String tag) {
        // Only the Bilibili tag gives a loader here, and the AcFun tag gives null, unlike the
        // library, which also has an AcFun loader.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        // Each call builds a new loader, where the library hands back one shared Bilibili loader.
        return new ILoader() {
            private IDataSource<InputStream> source;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                if (stream == null) {
                    throw new IllegalDataException("no danmaku stream");
                }
                source = new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return stream;
                    }

                    @Override
                    public void release() {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                            // nothing left to read
                        }
                    }
                };
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
