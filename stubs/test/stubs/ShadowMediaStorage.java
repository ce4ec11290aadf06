/*
 * Stand-in for the phone's shared media storage: getExternalMediaDirs() gives the app's media
 * folder on the emulated external storage, which Robolectric leaves empty.
 */
package stubs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowMediaStorage extends ShadowContextImpl
{
    @Implementation
    protected File[] getExternalMediaDirs() {
        File media = new File(getExternalFilesDir(null).getParentFile().getParentFile().getParentFile(), "media/" + "com.rentevan.mfs110.rdservice");
        media.mkdirs();
        return new File[] { media };
    }
}
