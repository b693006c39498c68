/*
 * Stand-in for the GPU: Robolectric has no EGL, so libgdx's OpenGL ES 2.0 check is answered yes and
 * no frame is ever drawn. Named by shadows= in src/test/resources/robolectric.properties.
 */
package gpu;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
