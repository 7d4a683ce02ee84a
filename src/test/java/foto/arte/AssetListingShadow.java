package foto.arte;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists an asset folder with every file below it ("dots/dot1.png"); a device lists
 * only the names right under it ("dots"), as the app's folder scans expect. This shadow, named in
 * robolectric.properties, gives the device's answer.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListingShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager14.nativeList(ptr, path);
        if (entries == null) return null;
        Set<String> names = new LinkedHashSet<>();
        for (String entry : entries) names.add(entry.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
