package host;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

/**
 * Host mend: on a device URL.getContent() hands back the connection's InputStream for every type
 * (Android ships no content handlers); the JDK's java.desktop turns an image into an ImageProducer,
 * so the app's (InputStream) cast fails. CopyTest installs this factory, which the JDK asks first.
 */
public class StreamContentHandlers implements ContentHandlerFactory {

	public static void install() {
		try {
			URLConnection.setContentHandlerFactory(new StreamContentHandlers());
		} catch (Error alreadySet) {
			// once per JVM: each Robolectric sandbox loads CopyTest anew and finds it set
		}
	}

	@Override
	public ContentHandler createContentHandler(String mimetype) {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		};
	}
}
