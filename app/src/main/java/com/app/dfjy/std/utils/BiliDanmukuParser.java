/*
 * Builds a Danmakus collection by pulling d elements out of the XML stream and turning each into a
 * BaseDanmaku with its time, size, colour and text. A bad entry is skipped on its own. An
 * unreadable stream ends parsing and keeps the items collected so far.
 */
package com.app.dfjy.std.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads a danmaku file in the bilibili XML form the player loads: one {@code <d p="...">text</d>}
 * per comment, where p holds the time in seconds, the type, the text size and the colour.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        // With no source, or a source that is not an InputStream, the method returns an empty
        // collection rather than null.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                // A missing p attribute becomes "null" through String.valueOf, which splits into
                // one part and is dropped by the length check below.
                String[] p = String.valueOf(parser.getAttributeValue(null, "p")).split(",");
                String text = parser.nextText();
                if (p.length < 4) {
                    continue;
                }
                try {
                    int type = Integer.parseInt(p[1].trim());
                    BaseDanmaku item = mContext != null
                            ? mContext.mDanmakuFactory.createDanmaku(type) : new BaseDanmaku(type);
                    if (item == null) {
                        continue;
                    }
                    // Converts seconds to milliseconds, cut toward zero: "12.5" gives 12500.
                    item.setTime((long) (Float.parseFloat(p[0].trim()) * 1000));
                    // Scales the size by density minus 0.6: "25" at density 2.0 gives 35.
                    item.textSize = Float.parseFloat(p[2].trim()) * (getDisplayer().getDensity() - 0.6f);
                    // Parses the colour as decimal and forces full alpha on: "16777215" becomes
                    // 0xFFFFFFFF.
                    item.textColor = (int) (0xFF000000L | Long.parseLong(p[3].trim()));
                    item.text = text;
                    result.addItem(item);
                } catch (NumberFormatException e) {
                    LogHelper.e("danmaku entry skipped: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogHelper.e("danmaku file unreadable: " + e.getMessage());
        }
        return result;
    }
}
