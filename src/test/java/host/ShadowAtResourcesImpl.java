package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.ResourcesImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscResourcesImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host mend: on a device getIdentifier("@drawable/x", null, pkg) finds the drawable (the leading
 * "@" is skipped); Robolectric's port returns 0. This drops the "@" and calls the real method.
 */
@Implements(value = ResourcesImpl.class, isInAndroidSdk = false)
public class ShadowAtResourcesImpl extends ShadowArscResourcesImpl {
	@RealObject ResourcesImpl realResourcesImpl;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		if (name.startsWith("@")) {
			name = name.substring(1);
		}
		return reflector(ResourcesImplReflector.class, realResourcesImpl).getIdentifier(name, defType, defPackage);
	}

	@ForType(ResourcesImpl.class)
	interface ResourcesImplReflector {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
