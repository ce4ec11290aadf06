package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

/** Content handed over by an input method. */
public interface ContentInfoSource {
    ClipDescription getClipDescription();

    Uri getFallbackUri();

    Object getNullObject();

    Uri getUri();

    void onRelease();
}
