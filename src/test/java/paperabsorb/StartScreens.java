package paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: with the backend stand-in running, opens each launcher entry of the
 * manifest under Robolectric (the app's host here) and writes a picture of its screen under
 * target/screens. Kept out of the normal test run: it asserts nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens extends CopyTest {

	public StartScreens(String pkg) {
		super(pkg);
	}

	@Test
	public void openLauncherEntry() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		for (ResolveInfo entry : app().getPackageManager().queryIntentActivities(launcher, 0)) {
			if (entry.activityInfo.name.startsWith(pkg + ".")) {
				Activity screen = open(new Intent(launcher).setClassName(app(), entry.activityInfo.name));
				File picture = new File("target/screens/" + pkg + ".png");
				picture.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(picture)) {
					draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println(entry.loadLabel(app().getPackageManager()) + " (" + entry.activityInfo.name
						+ ") is open; its screen is drawn in " + picture.getAbsolutePath());
			}
		}
	}

	static Bitmap draw(Activity screen) {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
