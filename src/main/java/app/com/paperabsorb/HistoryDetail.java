/*
 * Shows the details of one saved card, with every value passed in as a string extra on the
 * launching Intent. Each optional field is either written into its TextView or hidden together
 * with its separator view and icon when the value is null or empty. The profile photo and the
 * company logo are downloaded by two AsyncTask subclasses that decode a bitmap off the main thread
 * and apply it on the UI thread; only the profile download shows a progress dialog. The public
 * handlers taking a View open the mail chooser, confirm and then dial numbers read back from the
 * TextViews, or finish this screen and start the history list or a media viewer, passing on the
 * card id and the media flags.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HistoryDetail extends Activity {
	/**
	 * Bound to layout ids in onCreate. The dial handlers read their numbers back from these views
	 * rather than from the string fields, so they always use the text that is shown.
	 */
	TextView company_name, user_Name,mobile_no,websiteText,addressText,designation_type,branchText,companyOfficeText,
			companyContactText1,companyContactText2,companyContactText3,companyEmailText1, companyEmailText2,
			companyEmailText3,	companyFaxText,companyCityText,companyCountryText,companyZipCodeText,emailText;
	/**
	 * Copied from the launching Intent's extras in onCreate. Bundle.getString returns null for a
	 * missing key, so any of these can be null.
	 */
	String fname, lname, email, mobile, designation, profilePh, companyName,companyID,
			branch,website,address,companyContact1,companyContact2,companyContact3,
			companyEmail1,companyEmail2,companyEmail3,companyFax,companyCity,companyZipCode,
			companyCountry,companyOfficeName,name,logoPh,date_created;
	/**
	 * The three flags are compared with "1" to highlight the media buttons, and are forwarded
	 * together with blCardId when a viewer is opened.
	 */
	String isImage, isVideo, isPdf,blCardId;
	/**
	 * Written by the background tasks and returned to onPostExecute. A failed download leaves the
	 * previous value, which is null on the first load.
	 */
	Bitmap bitmap ,comBitmap;
	/**
	 * Created in LoadImage.onPreExecute and dismissed in both branches of its onPostExecute.
	 */
	ProgressDialog pDialog;
	ImageView companylogo, profileImage,profilePlaceholder;
	Button imgView, pdfImageView, videoImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These defaults are overwritten below by getString, which can return null, so every later
		// check tests for both null and empty.
		blCardId = "";
		companyContact1 ="";companyContact2 =""; companyContact3 = ""; companyEmail1 = ""; companyEmail2 = "";
		companyEmail3 = "";companyFax = ""; companyCity = ""; companyCountry = "";companyZipCode = "";
		companyOfficeName ="";
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The layout must be set before any findViewById call, because those calls look up views
		// in this layout.
		setContentView(R.layout.showplcarddetail);

		// companyID is used only when forwarding to ImageHistory.
		companyID=getIntent().getExtras().getString("company_id");

		email = getIntent().getExtras().getString("email");
		website = getIntent().getExtras().getString("website");
        	branch = getIntent().getExtras().getString("branch");

			branchText = (TextView) findViewById(R.id.branch);

		// A null or empty value hides the field and its separator view so that no blank row or
		// stray line remains; otherwise the text is shown. The same rule is repeated for each
		// optional field below.
		if(branch == null||branch.equals(""))
		{
			branchText.setVisibility(View.GONE);
			View v2 = findViewById(R.id.v2);
			v2.setVisibility(View.GONE);
		}
		else{
			branchText.setText(branch);
		}

		websiteText = (TextView) findViewById(R.id.website);
		if(website == null||website.equals(""))
		{
			websiteText.setVisibility(View.GONE);
			View v5 = findViewById(R.id.v5);
			v5.setVisibility(View.GONE);
		}
		else{
			websiteText.setText(website);
		}
		address = getIntent().getExtras().getString("address");
		addressText = (TextView) findViewById(R.id.address);

		if(address == null||address.equals(""))
		{
			addressText.setVisibility(View.GONE);
			View v17 = findViewById(R.id.v17);
			v17.setVisibility(View.GONE);
		}
		else
		{
			addressText.setText(address);
		}

		fname = getIntent().getExtras().getString("fname");
		lname = getIntent().getExtras().getString("lname");
		mobile = getIntent().getExtras().getString("mobile");
		designation = getIntent().getExtras().getString("designation");
		profilePh = getIntent().getExtras().getString("profile_file");
		logoPh = getIntent().getExtras().getString("companylogo");
		companyName = getIntent().getExtras().getString("companyname");
		blCardId = getIntent().getExtras().getString("blCardId");
		companyContact1 = getIntent().getExtras().getString("companyContact1");
		companyContact2 = getIntent().getExtras().getString("companyContact2");
		companyContact3 = getIntent().getExtras().getString("companyContact3");
		// These views are bound before the checks because both branches of those checks use them.
		companyContactText1 =(TextView) findViewById(R.id.phone1);
		companyContactText2 =(TextView) findViewById(R.id.phone2);
		companyContactText3 =(TextView) findViewById(R.id.phone3);

		companyEmail1 = getIntent().getExtras().getString("companyEmail1");
		companyEmail2 = getIntent().getExtras().getString("companyEmail2");
		companyEmail3 = getIntent().getExtras().getString("companyEmail3");
		companyFax = getIntent().getExtras().getString("companyFax");
		companyCity = getIntent().getExtras().getString("companyCity");
		companyCountry = getIntent().getExtras().getString("companyCountry");
		companyZipCode = getIntent().getExtras().getString("companyZipCode");
		companyOfficeName = getIntent().getExtras().getString("companyOfficeName");

		companyEmailText1 = (TextView) findViewById(R.id.email1);
		companyEmailText2 = (TextView) findViewById(R.id.email2);
		companyEmailText3 = (TextView) findViewById(R.id.email3);
		companyFaxText = (TextView) findViewById(R.id.comfax);
		companyCityText = (TextView) findViewById(R.id.comcity);
		companyCountryText = (TextView) findViewById(R.id.country);
		companyZipCodeText = (TextView) findViewById(R.id.zipcode);
		companyOfficeText = (TextView) findViewById(R.id.officeName);

		// Company contact, email, fax, city, country, zip and office rows also hide their leading
		// icon, so an empty row disappears entirely.
		if(companyContact1 == null||companyContact1.equals(""))
		{companyContactText1.setVisibility(View.GONE);
			View v6 = findViewById(R.id.v6);
			v6.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.phoneicon1);
			im.setVisibility(View.GONE);
		}else companyContactText1.setText(companyContact1);

		if(companyContact2 == null||companyContact2.equals(""))
		{companyContactText2.setVisibility(View.GONE);
			View v7 = findViewById(R.id.v7);
			v7.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.phoneicon2);
			im.setVisibility(View.GONE);
		}else companyContactText2.setText(companyContact2);

		if(companyContact3 == null||companyContact3.equals(""))
		{companyContactText3.setVisibility(View.GONE);
			View v8 = findViewById(R.id.v8);
			v8.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.phoneicon3);
			im.setVisibility(View.GONE);
		}else companyContactText3.setText(companyContact3);

		if(companyEmail1 == null||companyEmail1.equals(""))
		{companyEmailText1.setVisibility(View.GONE);
			View v9 = findViewById(R.id.v9);
			v9.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.mail1);
			im.setVisibility(View.GONE);
		}else {companyEmailText1.setText(companyEmail1); }

		if(companyEmail2 == null||companyEmail2.equals(""))
		{companyEmailText2.setVisibility(View.GONE);
			View v10 = findViewById(R.id.v10);
			v10.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.mail2);
			im.setVisibility(View.GONE);
		}else companyEmailText2.setText(companyEmail2);

		if(companyEmail3 == null||companyEmail3.equals(""))
		{companyEmailText3.setVisibility(View.GONE);
			View v11 = findViewById(R.id.v11);
			v11.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.mail3);
			im.setVisibility(View.GONE);
		}else companyEmailText3.setText(companyEmail3);

		if(companyFax == null||companyFax.equals(""))
		{companyFaxText.setVisibility(View.GONE);
			View v12 = findViewById(R.id.v12);
			v12.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.comfaxicon);
			im.setVisibility(View.GONE);
		}else companyFaxText.setText(companyFax);

		if(companyCity == null||companyCity.equals(""))
		{companyCityText.setVisibility(View.GONE);
			View v13 = findViewById(R.id.v13);
			v13.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.companyCityIcon);
			im.setVisibility(View.GONE);
		}else companyCityText.setText(companyCity);

		if(companyCountry == null||companyCountry.equals(""))
		{companyCountryText.setVisibility(View.GONE);
			View v14 = findViewById(R.id.v14);
			v14.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.countryIcon);
			im.setVisibility(View.GONE);
		}else companyCountryText.setText(companyCountry);

		if(companyZipCode == null||companyZipCode.equals(""))
		{companyZipCodeText.setVisibility(View.GONE);
			View v15 = findViewById(R.id.v15);
			v15.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.zipCodeIcon);
			im.setVisibility(View.GONE);
		}else companyZipCodeText.setText(companyZipCode);

		if(companyOfficeName == null||companyOfficeName.equals(""))
		{companyOfficeText.setVisibility(View.GONE);
			View v16 = findViewById(R.id.v16);
			v16.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.officeIcon);
			im.setVisibility(View.GONE);
		}else companyOfficeText.setText(companyOfficeName);
		/// === name of company

		company_name = (TextView) findViewById(R.id.companyName);
		// The company name row hides its icon as well when the name is empty.
		if(companyName == null||companyName.equals(""))
		{company_name.setVisibility(View.GONE);
			View v1 = findViewById(R.id.v1);
			v1.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.com);
			im.setVisibility(View.GONE);
	    }else company_name.setText(companyName);

		emailText = (TextView) findViewById(R.id.email);
		if(email == null||email.equals(""))
		{emailText.setVisibility(View.GONE);
			View v4 = findViewById(R.id.v4);
			v4.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.mail);
			im.setVisibility(View.GONE);
		}else
		{emailText.setText(email);
		 }

		user_Name = (TextView) findViewById(R.id.name);
		// The name row is always shown, built as first name, a space, then last name.
		user_Name.setText(fname + " " + lname);

		mobile_no = (TextView) findViewById(R.id.phone);
		if(mobile == null||mobile.equals(""))
		{mobile_no.setVisibility(View.GONE);
			View v3 = findViewById(R.id.v3);
			v3.setVisibility(View.GONE);
			ImageView im = (ImageView) findViewById(R.id.phoneicon);
			im.setVisibility(View.GONE);
		}
		else mobile_no.setText(mobile);

		/// ==== type of the designation
		designation_type = (TextView) findViewById(R.id.designation);
		// Designation is set without an emptiness check, unlike the other fields.
		designation_type.setText(designation);
		/// == picture // profile image
		profileImage = (ImageView) findViewById(R.id.proImage);
		profilePlaceholder = (ImageView) findViewById(R.id.proImage1);
		companylogo = (ImageView) findViewById(R.id.img_blue_square);
		// List of image video pdf

		isImage = getIntent().getExtras().getString("isimage");
		isPdf = getIntent().getExtras().getString("ispdf");
		isVideo = getIntent().getExtras().getString("isvideo");
		pdfImageView = (Button) findViewById(R.id.pdf);
		videoImageView = (Button) findViewById(R.id.vid);
		imgView = (Button) findViewById(R.id.img);

		// Each download starts only for a non-empty URL. The two tasks run independently and each
		// updates only its own view when it finishes.
		if (profilePh.length() > 0) {
			new LoadImage().execute(profilePh);
		}
		if (logoPh.length() > 0) {
			new LoadImageCompany().execute(logoPh);
		}
		// Each media button keeps its layout background unless its flag is exactly "1", in which
		// case it switches to the highlighted drawable.
		if (isImage.equals("1")) {
			imgView.setBackgroundResource(R.drawable.img_ico_ov);
		}
		if (isVideo.equals("1")) {
			videoImageView.setBackgroundResource(R.drawable.video_ico_ov);
		}
		if (isPdf.equals("1")) {
			pdfImageView.setBackgroundResource(R.drawable.pdf_ico_ov);
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous task entry; it removes this screen and starts the
		// history list again.
		final Intent slideactivity = new Intent(HistoryDetail.this,
				HistoryActivity.class);

		// finish only marks this activity to close, so startActivity and the transition still run
		// afterwards.
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	// For email
	public void email(View v) {
		// setType on a later line clears the mailto data set here, so the recipient travels only
		// in EXTRA_EMAIL and the chooser offers every app that handles a send.
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		startActivity(Intent.createChooser(emailIntent, "Email:"));
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	// Asks before dialing the user's mobile number
	public void usermobile(View v) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(HistoryDetail.this);
		// The number comes from the visible TextView. ACTION_DIAL only opens the dialer with the
		// number filled in; it does not place the call.
		dialog.setMessage("Do you want to call ? " + mobile_no.getText().toString());
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + mobile_no.getText().toString()));
				startActivity(callIntent);

			}
		});

		// Cancel needs no action, because the dialog closes itself when a button is clicked.
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.show();
	}

	/**
	 * Same confirm-then-dial flow as usermobile, but for the first company contact view;
	 * companyMobile2 and companyMobile3 below differ only in which view they read.
	 */
	public void companyMobile1(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? " + companyContactText1.getText().toString());
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + companyContactText1
						.getText().toString()));
				startActivity(callIntent);

			}
		});

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.show();
	}

	public void companyMobile2(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? " + companyContactText2.getText().toString());
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + companyContactText2
						.getText().toString()));
				startActivity(callIntent);

			}
		});

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.show();
	}

	public void companyMobile3(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? " + companyContactText3.getText().toString());
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + companyContactText3
						.getText().toString()));
				startActivity(callIntent);

			}
		});

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.show();
	}

	//On back button click
	public void finish(View v) {
		Intent ii = new Intent(HistoryDetail.this, HistoryActivity.class);
		HistoryDetail.this.finish();
		startActivity(ii);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}

	// for image file
	public void imgView(View v) {
		// Forwards the company id, card id and image flag, plus productId taken straight from this
		// screen's own Intent.
		Intent ii = new Intent(HistoryDetail.this, ImageHistory.class);
		ii.putExtra("company_id", companyID);
		ii.putExtra("blcard", blCardId);
		ii.putExtra("isImage", isImage);
		ii.putExtra("productId",getIntent().getExtras().getString("productId"));
		// Calls the no-argument Activity.finish(), not the View overload above.
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * The video viewer receives only the card id and the video flag.
	 */
	public void vidView(View v) {
		Intent ii = new Intent(HistoryDetail.this, VidView.class);
		ii.putExtra("blcard", blCardId);
		ii.putExtra("isVideo", isVideo);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * The PDF viewer receives only the card id and the PDF flag.
	 */
	public void pdfView(View v) {
		Intent ii = new Intent(HistoryDetail.this, PDFView.class);
		ii.putExtra("blcard", blCardId);
		ii.putExtra("isPdf", isPdf);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Same navigation as finish(View): closes this screen, reopens the history list and uses the
	 * same transition.
	 */
	public void showHistory(View v) {
		Intent ii = new Intent(HistoryDetail.this, HistoryActivity.class);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	/**
	 * Background Async Task to Load Product image by making HTTP Request
	 * */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built in onPreExecute, which runs on the UI thread, so creating and showing a dialog
			// here is allowed.
			pDialog = new ProgressDialog(HistoryDetail.this);
			pDialog.setMessage("Retriving Image ....");
			pDialog.show();
		}

		/**
		 * getting image from url
		 * */
		protected Bitmap doInBackground(String... args) {

			try {
				// getContent returns an InputStream for image responses, and try-with-resources
				// closes it. Any exception, including a failed cast, is caught and printed.
				// decodeStream returns null when the data cannot be decoded.
				try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
					bitmap = BitmapFactory.decodeStream(in);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * After completing background task Dismiss the progress dialog and show
		 * the image, or the placeholder if none was loaded
		 * **/

		protected void onPostExecute(Bitmap image) {
			// A null result dismisses the dialog and reveals the placeholder; the dialog is
			// dismissed on both paths so it never stays open.
			if (image != null) {
				profileImage.setImageBitmap(image);
				pDialog.dismiss();

			} else {
				pDialog.dismiss();
				// profilePlaceholder is the fallback image, revealed only when no bitmap was decoded.
				profilePlaceholder.setVisibility(View.VISIBLE);

			}
		}
	}
	/**
	 * Downloads the company logo the same way as LoadImage, but without a progress dialog and
	 * without a fallback image.
	 */
	private class LoadImageCompany extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * getting image from url
		 * */
		protected Bitmap doInBackground(String... args) {

			try {
				try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
					comBitmap = BitmapFactory.decodeStream(in);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return comBitmap;
		}

		/**
		 * After completing background task show the company logo
		 * **/

		protected void onPostExecute(Bitmap image) {
			if (image != null) {
				// comBitmap is the same object as image, since doInBackground returned it. It is
				// set as the background, so it stretches to the view's bounds.
				Drawable drawable = new BitmapDrawable(getResources(),comBitmap);
				companylogo.setBackground(drawable);

			}
		}
	}

}
