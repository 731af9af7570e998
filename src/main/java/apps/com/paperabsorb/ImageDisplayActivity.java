/*
 * Shows one image at a time from a list of URLs passed in the "extra" Bundle under "objects". The
 * TRACK index selects the current URL. A horizontal swipe on imageView moves TRACK within the
 * list's bounds, and each move downloads that image on a worker thread and sets it on imageView.
 * The next and previous buttons are hidden in onCreate.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

public class ImageDisplayActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Minimum finger travel, in touch coordinates (pixels), along one axis before a gesture counts
	 * as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;
	private Utils utils;
	private ImageView imageView;
	private Button buttonMoveNext, buttonMovePrevious ;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	// GridView image adapter
	private GridViewImageAdapter adapter;
	private GridView gridView;
	private int columnWidth;
	/**
	 * Index of the image being shown. It starts at 0, and moveNext/movePrevious keep it between 0
	 * and size - 1.
	 */
	int TRACK = 0;
	JSONArray arrayImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		gridView = (GridView) findViewById(R.id.grid_view);
		utils = new Utils(this);

		Bundle bundle_update = getIntent().getBundleExtra("extra");
		// Unchecked cast: the sender must have put an ArrayList of Strings into the bundle.
		imagePaths = (ArrayList<String>) bundle_update.getSerializable("objects");

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnTouchListener(this);
		buttonMoveNext = (Button) findViewById(R.id.buttonNext);
		buttonMovePrevious = (Button) findViewById(R.id.buttonPrev);

		buttonMoveNext.setVisibility(View.GONE);
		buttonMovePrevious.setVisibility(View.GONE);

		showImage();
	}


	private void showImage() {
		// fetch the current image path and display in imageview
		try {
			// An empty list makes get(0) throw. The catch below prints it and nothing is shown.
			String imagePath = imagePaths.get(TRACK);
			getImage(imagePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveNext() {
		// With three images the last index is 2. At TRACK 2 the test 2 < 2 fails, so a toast
		// appears instead of a move.
		if (TRACK < imagePaths.size() - 1) {
			TRACK++;
			showImage();
		} else {
			Toast.makeText(getBaseContext(), "No more images to swipe",
					Toast.LENGTH_SHORT).show();
		}


	}

	private void movePrevious() {

		if (TRACK > 0) {
			TRACK--;
			showImage();
		} else {
			Toast.makeText(getBaseContext(), "No more images to swipe",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == buttonMoveNext) {
			moveNext();
		}
		if (v == buttonMovePrevious) {
			movePrevious();
		}
	}

	/**
	 * Starts a fresh background task on each call; the result replaces whatever imageView
	 * currently shows.
	 */
	private void getImage(String urlToImage) {

		class GetImage extends AsyncTask<String, Void, Bitmap> {

			ProgressDialog loading;

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap image = null;
				String urlToImage = params[0];
				try {
					// Parsing to a URI first and using toASCIIString percent-encodes non-ASCII
					// characters before the URL is built. Strings that are not valid URIs end in
					// the URISyntaxException branch.
					URI uri = new URI(urlToImage);
					try (InputStream in = (InputStream) new URL(uri.toASCIIString()).getContent()) {
						image = BitmapFactory.decodeStream(in);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				// Stays null when any of the caught exceptions occurred.
				return image;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);

				// set image to ImageView
				imageView.setImageBitmap(bitmap);

			}
		}
		GetImage gi = new GetImage();
		gi.execute(urlToImage);

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Returning true for ACTION_DOWN is what lets the matching ACTION_UP reach this listener.
		boolean result = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Get the x axis co-ordinates
				downX = event.getX();
				downY = event.getY();
				break;
			}

			case MotionEvent.ACTION_UP: {
				// Get the co-ordinates where the user
				// released the finger
				upX = event.getX();
				upY = event.getY();

				// A positive deltaX means the finger moved left. For example, down at 400 and up
				// at 250 gives 150, which exceeds MIN_DISTANCE and moves to the next image.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						this.onLeftToRightSwipe();
						return true;
					}
					if (deltaX > 0) {
						this.onRightToLeftSwipe();
						return true;
					}
				}
				// swipe vertical?
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						this.onTopToBottomSwipe();
						return true;
					}
					if (deltaY > 0) {
						this.onBottomToTopSwipe();
						return true;
					}
				}
				// Neither axis passed MIN_DISTANCE, so the event is reported as not handled.
				return false;
			}

			default:
				result = false;
				break;
		}
		return result;
	}

	public void onRightToLeftSwipe() {
		moveNext();

	}

	public void onLeftToRightSwipe() {
		movePrevious();
	}

	/**
	 * Vertical swipes are recognised but have no effect.
	 */
	public void onTopToBottomSwipe() {

	}

	public void onBottomToTopSwipe() {

	}

}
