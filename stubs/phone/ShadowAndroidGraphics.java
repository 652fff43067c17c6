// Stand-in for the phone's GL check. Under Robolectric, AndroidGraphics.checkGL20 reaches native EGL,
// which is not there, so the launcher's initialize would throw; this Robolectric shadow answers true.
// Registered in src/test/resources/robolectric.properties, which instruments the libGDX Android backend.
package phone;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
