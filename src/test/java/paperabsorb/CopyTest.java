package paperabsorb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import stub.BackendServer;

/**
 * Runs each test once per copy of the app (app.com.paperabsorb and apps.com.paperabsorb), against
 * a fresh backend stand-in.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class CopyTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> copies() {
		return Arrays.asList(new Object[] {"app.com.paperabsorb"}, new Object[] {"apps.com.paperabsorb"});
	}

	static {
		// Host mend: on a device URLConnection.getContent() gives the body as an InputStream, which
		// the screens that load images cast it to; the JDK makes an image object of a PNG instead.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySetInThisJvm) {
		}
	}

	protected final String pkg;
	protected BackendServer server;

	protected CopyTest(String pkg) {
		this.pkg = pkg;
	}

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
	}

	/** As on a device where the user has allowed the scanner the camera. */
	@Before
	public void allowTheCamera() {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The copy's own class of that simple name. */
	@SuppressWarnings("unchecked")
	protected Class<? extends Activity> cls(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(pkg + "." + name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected <T extends Activity> T open(String name) {
		return open(new Intent(app(), cls(name)));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) {
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(cls(intent.getComponent().getShortClassName().replaceFirst(".*\\.", "")), intent);
		return (T) controller.setup().get();
	}

	/** Starts the screen the last startActivity named, as the system would. */
	protected <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail("no screen was started from " + from.getClass().getSimpleName());
		}
		return open(next);
	}

	/** The class name of the next started screen, or null. */
	protected String nextScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Runs the main looper until the condition holds (background requests post back to it). */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screen to start another one, and returns that one's class name. */
	protected String awaitNextScreen(Activity from) {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	/** Background requests started from now on wait in the returned queue for runQueued. */
	protected List<Runnable> queueRequests() {
		List<Runnable> queued = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		return queued;
	}

	/** Runs the waiting requests on a background thread; their replies wait on the main looper. */
	protected void runQueued(List<Runnable> queued) throws InterruptedException {
		List<Runnable> now = new ArrayList<>(queued);
		queued.clear();
		Thread thread = new Thread(() -> now.forEach(Runnable::run));
		thread.start();
		thread.join();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** Stores a logged-in, verified user as ActivityLogin does. */
	protected void loggedInAs(String uid) {
		prefs().edit().putString("USERID", uid).putString("LOGGEDIN", "true")
				.putString("MOBILEVERIFY", "true").putString("EMAILVERIFY", "true").commit();
	}
}
