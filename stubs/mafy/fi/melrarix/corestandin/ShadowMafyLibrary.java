// Stand-in for the native core (not the real one): MafyLibrary's native factory, done by Library.
package fi.melrarix.corestandin;

import fi.melrarix.mafywrapper.MafyLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MafyLibrary.class, isInAndroidSdk = false)
public class ShadowMafyLibrary {
    @Implementation
    protected static MafyLibrary create(String filesDirectory, String serverAddress) {
        return Library.create(filesDirectory, serverAddress);
    }
}
