/*
 * Shows the details of one saved card from string extras on the launching Intent. onCreate reads
 * each extra into a field and fills the matching TextView, or sets the text, its companion view
 * and usually its icon to GONE when the value is empty. Two AsyncTasks download the profile photo
 * and the company logo from URLs off the UI thread and apply them when they finish; only the photo
 * task uses the shared pDialog progress dialog. The View-taking public methods open a dial prompt,
 * an email chooser, one of the media screens or HistoryActivity. Each screen change finishes this
 * activity before starting the next, so it does not stay on the back stack.
 */
package apps.com.paperabsorb;

import android.app.Activity;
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
	 * Bound with findViewById in onCreate; the dial handlers read their numbers back from these at
	 * click time, so onCreate must run before any handler.
	 */
	TextView company_name, user_Name, mobile_no,
			designation_type,companyContactText1,companyContactText2,companyContactText3
			,companyEmailText1,companyEmailText2,companyEmailText3,companyFaxText,companyCityText,companyCountryText,companyZipCodeText
			,companyOfficeText;
	TextView emailText, websiteText , branchText,addressText;
	ImageView profileImage, profilePlaceholder,companylogo;
	ProgressDialog pDialog;
	Bitmap bitmap,comBitmap;
	/**
	 * Filled from Intent extras in onCreate; the "" initializers are overwritten there by whatever
	 * getString returns, so they only hold until then.
	 */
	String name,mobile,designation,profilePh,lname,fname,companyName,branch,website,address,companyID,blCardId = "",isPdf,isImage,isVideo,companyContact1 = "",companyContact2 = ""
			,companyContact3 = "",companyEmail1 = "",companyEmail2 = "",companyEmail3 = "",companyFax = "",companyCity = "",companyCountry = "",companyZipCode = "",companyOfficeName = "";
	String logoPh,date_created,email;
	Button pdfImageView,imgView;
	Button videoImageView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	       
        setContentView(R.layout.showplcarddetail);

		// The launching Intent must carry extras, since every read here dereferences getExtras()
		// directly.
		companyID = getIntent().getExtras().getString("company_id");
		email = getIntent().getExtras().getString("email");
		
		website = getIntent().getExtras().getString("website");
		branch=getIntent().getExtras().getString("branch");


		branchText = (TextView)findViewById(R.id.branch);
		// Non-empty values are shown. An empty one hides the branch text and the view with id v2,
		// and GONE also frees their layout space.
		if(!branch.equals("")&& !branch.equals(null)){
			branchText.setText(branch);}
		else{
			branchText.setVisibility(View.GONE);
			View v2 = findViewById(R.id.v2);
			v2.setVisibility(View.GONE);
		}


		// Same show-or-hide rule as branch, paired with the view v5.
		websiteText = (TextView)findViewById(R.id.website);

		if(!website.equals("")&& !website.equals(null)){
			websiteText.setText(website);}
		else{
			websiteText.setVisibility(View.GONE);
			View v5 = findViewById(R.id.v5);
			v5.setVisibility(View.GONE);
		}


		address= getIntent().getExtras().getString("address");

		addressText = (TextView)findViewById(R.id.address);
		// Same rule for the address, paired with the view v17.
		if(!address.equals("")&& !address.equals(null)){
			addressText.setText(address);}
		else{
			addressText.setVisibility(View.GONE);
			View v17 = findViewById(R.id.v17);
			v17.setVisibility(View.GONE);
		}


		fname = getIntent().getExtras().getString("fname");

		lname = getIntent().getExtras().getString("lname");

		mobile = getIntent().getExtras().getString("mobile");

		designation = getIntent().getExtras().getString("designation");

		profilePh = getIntent().getExtras().getString("profile_file");

		logoPh = getIntent().getExtras().getString("companylogo");

		companyName = getIntent().getExtras().getString("companyname");
          blCardId=getIntent().getExtras().getString("blCardId");

		companyContact1 = getIntent().getExtras().getString("companyContact1");

		companyContact2 = getIntent().getExtras().getString("companyContact2");


		companyContact3 = getIntent().getExtras().getString("companyContact3");


		// These must be bound before the visibility checks below, which either write text into
		// them or hide them.
		companyContactText1 = (TextView)findViewById(R.id.phone1);
		companyContactText2 = (TextView)findViewById(R.id.phone2);
		companyContactText3 = (TextView)findViewById(R.id.phone3);


		companyEmail1 = getIntent().getExtras().getString("companyEmail1");


		companyEmail2 = getIntent().getExtras().getString("companyEmail2");

		companyEmail3 = getIntent().getExtras().getString("companyEmail3");


		companyFax = getIntent().getExtras().getString("companyFax");

		companyCity = getIntent().getExtras().getString("companyCity");


		companyCountry = getIntent().getExtras().getString("companyCountry");


		companyZipCode = getIntent().getExtras().getString("companyZipCode");


		companyOfficeName = getIntent().getExtras().getString("companyOfficeName");

		companyEmailText1 = (TextView)findViewById(R.id.email1);
		companyEmailText2 = (TextView)findViewById(R.id.email2);
		companyEmailText3 = (TextView)findViewById(R.id.email3);

		companyFaxText = (TextView)findViewById(R.id.comfax);
		companyCityText = (TextView)findViewById(R.id.comcity);
		companyCountryText = (TextView)findViewById(R.id.country);
		companyZipCodeText = (TextView)findViewById(R.id.zipcode);
		companyOfficeText = (TextView)findViewById(R.id.officeName);

		// Each of these lines applies one rule to one company field. A non-empty value is shown,
		// and an empty one sets the TextView, its numbered companion view and its icon to GONE.
		if(!companyContact1.equals("")   && !companyContact1.equals(null)){ companyContactText1.setText(companyContact1);}else{companyContactText1.setVisibility(View.GONE); View v6 = findViewById(R.id.v6); v6.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.phoneicon1); iv1.setVisibility(View.GONE);}
		if(!companyContact2.equals("")   && !companyContact2.equals(null)){ companyContactText2.setText(companyContact2);}else{companyContactText2.setVisibility(View.GONE); View v7 = findViewById(R.id.v7); v7.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.phoneicon2); iv1.setVisibility(View.GONE);}
		if(!companyContact3.equals("")   && !companyContact3.equals(null)){companyContactText3.setText(companyContact3);} else{companyContactText3.setVisibility(View.GONE);View v8 = findViewById(R.id.v8); v8.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.phoneicon3); iv1.setVisibility(View.GONE);}
		if(!companyEmail1.equals("")   && !companyEmail1.equals(null)){ companyEmailText1.setText(companyEmail1);}else{companyEmailText1.setVisibility(View.GONE); View v9 = findViewById(R.id.v9); v9.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.mail1); iv1.setVisibility(View.GONE);}
		if(!companyEmail2.equals("")   && !companyEmail2.equals(null)){ companyEmailText2.setText(companyEmail2);}else{companyEmailText2.setVisibility(View.GONE); View v10 = findViewById(R.id.v10); v10.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.mail2); iv1.setVisibility(View.GONE);}
		if(!companyEmail3.equals("")   && !companyEmail3.equals(null)){ companyEmailText3.setText(companyEmail3);}else{companyEmailText3.setVisibility(View.GONE); View v11 = findViewById(R.id.v11); v11.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.mail3); iv1.setVisibility(View.GONE);}
		if(!companyFax.equals("")   && !companyFax.equals(null)){ companyFaxText.setText(companyFax);}else{companyFaxText.setVisibility(View.GONE); View v12 = findViewById(R.id.v12); v12.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.comfaxicon); iv1.setVisibility(View.GONE);}
		if(!companyCity.equals("")   && !companyCity.equals(null)){ companyCityText.setText(companyCity);}else{companyCityText.setVisibility(View.GONE); View v13 = findViewById(R.id.v13); v13.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.companyCityIcon); iv1.setVisibility(View.GONE);}
		if(!companyCountry.equals("")   && !companyCountry.equals(null)){ companyCountryText.setText(companyCountry);}else{companyCountryText.setVisibility(View.GONE); View v14 = findViewById(R.id.v14); v14.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.countryIcon); iv1.setVisibility(View.GONE);}
		if(!companyZipCode.equals("")   && !companyZipCode.equals(null)){ companyZipCodeText.setText(companyZipCode);}else{companyZipCodeText.setVisibility(View.GONE); View v15 = findViewById(R.id.v15); v15.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.zipCodeIcon); iv1.setVisibility(View.GONE);}
		if(!companyOfficeName.equals("")   && !companyOfficeName.equals(null)){ companyOfficeText.setText(companyOfficeName);}else{companyOfficeText.setVisibility(View.GONE); View v16 = findViewById(R.id.v16); v16.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.officeIcon); iv1.setVisibility(View.GONE);}


 		company_name = (TextView) findViewById(R.id.companyName);
 		// The company name follows the same rule, hiding the views v1 and com with it when empty.
 		if(!companyName.equals("")   && !companyName.equals(null)){company_name.setText(companyName);}else{company_name.setVisibility(View.GONE);	View v =findViewById(R.id.v1); v.setVisibility(View.GONE);ImageView iv =(ImageView)findViewById(R.id.com); iv.setVisibility(View.GONE);}

		emailText = (TextView) findViewById(R.id.email);
		// The card's own email hides the views v4 and mail when empty. The email() handler uses
		// the email field itself, not this TextView.
		if(!email.equals("")   && !email.equals(null)){ emailText.setText(email);}else{emailText.setVisibility(View.GONE);View v4 =findViewById(R.id.v4);v4.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.mail) ;iv1.setVisibility(View.GONE);}
		user_Name = (TextView) findViewById(R.id.name);
		// Always shown, even when a part is empty; fname "Ann" with lname "" displays "Ann ".
		user_Name.setText(fname + " "+lname);
		mobile_no = (TextView) findViewById(R.id.phone);
		if(!mobile.equals("")   && !mobile.equals(null)){mobile_no.setText(mobile); }else{mobile_no.setVisibility(View.GONE);View v3 =findViewById(R.id.v3);v3.setVisibility(View.GONE);ImageView iv1 =(ImageView)findViewById(R.id.phoneicon); iv1.setVisibility(View.GONE);}
		designation_type = (TextView) findViewById(R.id.designation);
		// Unlike the other fields, the designation is set without an empty check, so it is never
		// hidden.
		designation_type.setText(designation);
		profileImage = (ImageView) findViewById(R.id.proImage);
		profilePlaceholder = (ImageView) findViewById(R.id.proImage1);
		companylogo = (ImageView) findViewById(R.id.img_blue_square);

		isImage = getIntent().getExtras().getString("isimage");
		isPdf = getIntent().getExtras().getString("ispdf");
		isVideo =getIntent().getExtras().getString("isvideo");
		pdfImageView=(Button)findViewById(R.id.pdf);
		videoImageView=(Button)findViewById(R.id.vid);
		imgView=(Button)findViewById(R.id.img);


		// The photo is only fetched for a non-empty path; otherwise no dialog appears and the
		// image views keep their layout state.
		if (profilePh.length() > 0) {
			new LoadImage().execute(profilePh);

		}
		// The logo download runs alongside the photo download and has no progress dialog of its
		// own.
		if (logoPh.length()>0){
			new LoadImageCompany().execute(logoPh);
		}

		// highlight the media buttons that have content
		if(isImage.equals("1")){
				imgView.setBackgroundResource(R.drawable.img_ico_ov);

		}
		// Only the exact string "1" switches a button to its highlighted background; any other
		// value leaves the layout's default.
		if(isVideo.equals("1")){
			videoImageView.setBackgroundResource(R.drawable.video_ico_ov);
		}
		if(isPdf.equals("1")){
			pdfImageView.setBackgroundResource(R.drawable.pdf_ico_ov);
		}
		
	}
	
	
	@Override
	public void onBackPressed(){
	
		// Back does not simply pop this screen. It finishes it and explicitly starts
		// HistoryActivity, then applies the enter/exit animation pair.
		Intent slideactivity = new Intent(HistoryDetail.this,HistoryActivity.class);
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	
	/**
	 * Opens a send chooser addressed to the card's email extra.
	 */
	public void email(View v) {
		// you can set other attributes, check the Intent api docs
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/html");
		// EXTRA_EMAIL takes a String array, so the single address is wrapped in a one-element
		// array.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

		startActivity(Intent.createChooser(emailIntent, "Email:"));
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Asks before dialling. ACTION_DIAL only opens the dialer with the number filled in and does
	 * not place the call.
	 */
	public void usermobile(View v){
		android.app.AlertDialog.Builder dialog= new android.app.AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? "  + mobile_no.getText().toString() );
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				// The number comes from the TextView's current text, not from the mobile field, so
				// it matches what the prompt showed.
				callIntent.setData(Uri.parse("tel:" + mobile_no.getText().toString()));
				startActivity(callIntent);
			}
		});
		// Cancel does nothing beyond the dialog's own dismissal.
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		dialog.show();
	}

	/**
	 * Same confirm-then-dial flow as usermobile, using the first company number's TextView.
	 */
	public void companyMobile1(View v){
		android.app.AlertDialog.Builder dialog= new android.app.AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? "  + companyContactText1.getText().toString() );
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + companyContactText1.getText().toString()));
				startActivity(callIntent);
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		dialog.show();
	}

	/**
	 * Same flow for the second company number.
	 */
	public void companyMobile2(View v){
		android.app.AlertDialog.Builder dialog= new android.app.AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? "  + companyContactText2.getText().toString() );
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + companyContactText2.getText().toString()));
				startActivity(callIntent);
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		dialog.show();
	}

	/**
	 * Same flow for the third company number.
	 */
	public void companyMobile3(View v){
		android.app.AlertDialog.Builder dialog= new android.app.AlertDialog.Builder(HistoryDetail.this);
		dialog.setMessage("Do you want to call ? "  + companyContactText3.getText().toString() );
		dialog.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + companyContactText3.getText().toString()));
				startActivity(callIntent);
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		dialog.show();
	}


	/**
	 * Overloads Activity.finish() for a View-taking handler. It calls the no-argument finish, then
	 * returns to HistoryActivity with the animation_enter/animation_leave pair instead of
	 * enter/exit.
	 */
	public void finish(View v){
		Intent ii = new Intent(HistoryDetail.this,HistoryActivity.class);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		
	
	}

		
	/**
	 * Opens ImageHistory with the company id, card id and image flag. Note the card id is sent
	 * under "blcard", while it arrived here as "blCardId".
	 */
	public void imgView(View v){
		
		Intent ii = new Intent(HistoryDetail.this,ImageHistory.class);
		ii.putExtra("company_id", companyID);
		ii.putExtra("blcard", blCardId);
		ii.putExtra("isImage", isImage);
		// productId is not stored in a field; it is read straight from this activity's extras at
		// click time.
		ii.putExtra("productId", getIntent().getExtras().getString("productId"));
		
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		
	}
	/**
	 * Opens VidView with only the card id and the video flag.
	 */
	public void vidView(View v){
		Intent ii = new Intent(HistoryDetail.this,VidView.class);
		ii.putExtra("blcard", blCardId);
		ii.putExtra("isVideo", isVideo);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	/**
	 * Opens PDFView with only the card id and the pdf flag.
	 */
	public void pdfView(View v){
		Intent ii = new Intent(HistoryDetail.this,PDFView.class);
		ii.putExtra("blcard", blCardId);
		ii.putExtra("isPdf", isPdf);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	
	
	

	/**
	 * Does the same as finish(View): finishes this screen and starts HistoryActivity with the same
	 * animation pair.
	 */
	public void showHistory(View v){
		Intent ii = new Intent(HistoryDetail.this,HistoryActivity.class);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		
	
	}
	
	/**
	 * Downloads the profile photo. onPreExecute and onPostExecute run on the UI thread, and
	 * doInBackground runs on a worker thread.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			// Assigns the shared pDialog field, which onPostExecute dismisses on both the success
			// and the failure branch.
			pDialog = new ProgressDialog(HistoryDetail.this);
			pDialog.setMessage("Retriving Image ....");
			pDialog.show();
		}

		protected Bitmap doInBackground(String... args) {
			try {
				// Reads the URL's content as a stream and decodes it. try-with-resources closes
				// the stream even if decoding throws.
				try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				// Any failure is only printed. The method then returns the bitmap field, which
				// stays null on this activity's first fetch, so onPostExecute takes the
				// placeholder branch.
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap image) {
			if (image != null) {
				profileImage.setImageBitmap(image);
				pDialog.dismiss();
			} else {
				pDialog.dismiss();
				// When no photo was decoded, the fallback image profilePlaceholder is shown instead.
				profilePlaceholder.setVisibility(View.VISIBLE);
				
			}
		}
	}

	/**
	 * Downloads the company logo with no progress dialog. On failure the logo view is left as the
	 * layout set it.
	 */
	private class LoadImageCompany extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Bitmap doInBackground(String... args) {
			try {
				try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
					comBitmap = BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the comBitmap field, which is null if the first download or decode failed.
			return comBitmap;
		}

		protected void onPostExecute(Bitmap image) {
			if (image != null) {

				// Built from the comBitmap field, which is the same object as image here. It is
				// applied as the view's background rather than its image content.
				Drawable drawableImg = new BitmapDrawable(getResources(), comBitmap);
				companylogo.setBackground(drawableImg);
			}
		}
	}
}
