/*
 * Pull-parses a share configuration stream into ShareBean objects in one pass. A share start tag
 * opens a new bean, the known child tags fill it with their trimmed text, and the share end tag
 * adds it to the list. Child tags outside a share element, and unknown tag names, are skipped.
 */
package com.telrofen.cmnObject.share;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/share.xml: one ShareBean per &lt;share&gt; element, its keys in child elements.
 */
public class ShareParserImp {

    public List<ShareBean> parse(InputStream is) throws Exception {
        List<ShareBean> list = new ArrayList<>();
        ShareBean bean = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("share".equals(name)) {
                    bean = new ShareBean();
                } else if (bean != null && "wxAppId".equals(name)) {
                    // nextText reads the element's text and leaves the parser on that element's
                    // end tag, so the following next() moves past it.
                    bean.setWxAppId(parser.nextText().trim());
                } else if (bean != null && "wxAppSecret".equals(name)) {
                    bean.setWxAppSecret(parser.nextText().trim());
                } else if (bean != null && "qqAppId".equals(name)) {
                    bean.setQqAppId(parser.nextText().trim());
                }
            } else if (eventType == XmlPullParser.END_TAG && "share".equals(parser.getName())) {
                list.add(bean);
                bean = null;
            }
            eventType = parser.next();
        }
        // The stream passed in is closed here when parsing succeeds; if parsing throws, this line
        // is not reached.
        is.close();
        return list;
    }
}
