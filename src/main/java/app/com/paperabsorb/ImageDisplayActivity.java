/*
 * Shows one image at a time from a list of image URLs passed in the launching Intent, and moves
 * through the list with horizontal swipes on the image view. TRACK is the index shared by
 * showImage, moveNext and movePrevious. Each change of index starts a new background download,
 * whose bitmap replaces the one shown.
 */
package app.com.paperabsorb;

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

public class ImageDisplayActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private Utils utils;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private GridViewImageAdapter adapter;
	private GridView gridView;
	private ImageView imageView;
	private Button buttonMoveNext, buttonMovePrevious;
	private int columnWidth;
	private float downX, upX;
	private float downY, upY;
	/**
	 * Minimum travel, in touch coordinates, that a finger must move for a gesture to count as a
	 * swipe.
	 */
	static final int MIN_DISTANCE = 100;
	/**
	 * Index into imagePaths of the image on screen; it starts at 0 and stays within the list's
	 * bounds.
	 */
	int TRACK = 0; // variable to track event images
	JSONArray arrayImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		gridView = (GridView) findViewById(R.id.grid_view);

		utils = new Utils(this);
		// Expects a Bundle extra named "extra" that holds a serializable ArrayList of URL strings
		// under "objects".
		imagePaths = (ArrayList<String>) getIntent().getBundleExtra("extra")
				.getSerializable("objects");

		imageView = (ImageView) findViewById(R.id.imageView);
		// Registering this touch listener is what makes swiping work.
		imageView.setOnTouchListener(this);
		buttonMoveNext = (Button) findViewById(R.id.buttonNext);
		buttonMovePrevious = (Button) findViewById(R.id.buttonPrev);
		// Both buttons start hidden, so onClick only has an effect if they are shown later.
		buttonMoveNext.setVisibility(View.GONE);
		buttonMovePrevious.setVisibility(View.GONE);
		showImage();
	}

	private void showImage() { // responsible for image displaying
		try {

			// Any exception, such as an out-of-range index on an empty list, is printed and
			// nothing is displayed.
			String imagePath = imagePaths.get(TRACK);
			getImage(imagePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveNext() {

		// With 3 images, TRACK goes 0, 1, 2; at 2 the test 2 < 2 fails and a toast appears
		// instead.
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
		if (v == buttonMovePrevious)
			movePrevious();

	}

	private void getImage(String urlToImage) {
		class GetImage extends AsyncTask<String, Void, Bitmap> {
			ProgressDialog loading;

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap image = null;
				String urlToImage = params[0];
				try {
					// toASCIIString percent-encodes non-ASCII characters. A string that URI cannot
					// parse throws URISyntaxException and the task returns null.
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
				return image;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				// A null bitmap clears the image view rather than keeping the previous image.
				imageView.setImageBitmap(bitmap);
			}
		}
		GetImage gi = new GetImage();
		gi.execute(urlToImage);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				// Returning true for ACTION_DOWN is needed so the same gesture's ACTION_UP reaches
				// this listener.
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// A positive delta means the finger moved left or up. For example, down at 400 and
				// up at 250 gives 150, which exceeds 100 and shows the next image.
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
						// Vertical swipes are consumed but do nothing, because both handlers are
						// empty.
						this.onTopToBottomSwipe();
						return true;
					}
					if (deltaY > 0) {
						this.onBottomToTopSwipe();
						return true;
					}
				}

				return false;
			}
			}

		return false;
	}

	public void onRightToLeftSwipe() {

		moveNext();
	}
	public void onLeftToRightSwipe() {
	movePrevious();
	}

	public void onTopToBottomSwipe() {

	}

	public void onBottomToTopSwipe() {

	}
}
