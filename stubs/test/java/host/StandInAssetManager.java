package host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Stand-in for the device's asset listing: Robolectric lists every file below a folder of the
 * app's assets with its path; a device lists the folder's own entries, as this does.
 */
@Implements(AssetManager.class)
public class StandInAssetManager extends ShadowArscAssetManager14
{
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException
	{
		String[] listed = ShadowArscAssetManager14.nativeList(ptr, path);
		if (listed == null)
			return null;
		Set<String> entries = new LinkedHashSet<>();
		for (String entry : listed)
			entries.add(entry.split("/")[0]);
		return entries.toArray(new String[0]);
	}
}
