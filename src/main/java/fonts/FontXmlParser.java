package fonts;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FontXmlParser {
    /** The family element's name if the XML is a font family, else null. */
    public static Object parse(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        return type == XmlPullParser.START_TAG && "font-family".equals(parser.getName()) ? parser.getName() : null;
    }
}
