/*
 * Shows the history of scanned cards for the logged-in user or a guest as a searchable list, and
 * lets each row be deleted on the server, saved to the phone's contacts or opened in a detail
 * screen. onCreate sets the guest flag from preferences, wires the search box and starts an
 * AttemptLogin task, which posts to requestUrl and turns each element of the reply's data array
 * into a ListItem. CustomListAdapter binds the rows and starts two image downloads per row. A
 * confirmed delete sets requestUrl, deleteString, product_id and company_id before running
 * AttemptLogin again, and that task's onPostExecute restores the history endpoint, clears the flag
 * and starts a fresh fetch, so these shared fields steer whichever task runs next.
 */
package app.com.paperabsorb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends Activity {

	private ProgressDialog pDialog;
	/**
	 * Used by every AttemptLogin to send the POST and parse the reply into a JSONObject.
	 */
	JSONParser jsonParser = new JSONParser();
	private EditText emailText, passText;
	/**
	 * Switched to the delete endpoint by the delete dialog and put back by
	 * AttemptLogin.onPostExecute; each task reads it when its background work runs.
	 */
	String requestUrl = "https://api.example/webservices/plhistory.php";

	/**
	 * Card and company ids of the row confirmed for deletion; they are sent only while
	 * deleteString is non-empty.
	 */
	String product_id, company_id;
	ListView listView;

	// JSON Response node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	private static final String TAG_DATA = "data";

	EditText edittext;

	ArrayAdapter adapter;
	CustomListAdapter mAdapter;
	PreferenceUtils pref;
	ArrayList<ListItem> list;
	SharedPreferences sharedpreferences;
	LinearLayout lin1;
	String type;
	TextView emailValue;
	TextView compId;
	TextView text;
	TextView userid;
	/**
	 * Set by getView to the current row's image views just before it creates LoadImage and
	 * LoadImageCompany, which copy them when constructed.
	 */
	ImageView profileImage;
	ImageView logoImage;
	private Spinner spinner;

	/**
	 * A non-empty value marks the next AttemptLogin as a delete: the ids join the request, no rows
	 * are parsed, and onPostExecute reloads the history.
	 */
	String deleteString = "";
	Button btn;
	int listposition = 0;
	String user_id;
	JSONArray jarray;
	/**
	 * Row index of the last delete button pressed; the OK handler reads it when the dialog is
	 * confirmed, which happens after the click has returned.
	 */
	int pos = 0;
	/**
	 * 1 for a guest, 0 for a logged-in user; it is sent as isguest and also picks the scannerid
	 * and the menu's logout extra.
	 */
	int guest = 0;

	@SuppressLint("NewApi")
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, even though the search box is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.history);
		pref = new PreferenceUtils(getApplicationContext());
		// Guest unless the stored login flag equals the string "true"; any other value keeps 1.
		guest = 1;

		if (pref.getLoggedinSyetm().equals("true")) {
			guest = 0;
		}

		listView = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<ListItem>();
		text = (TextView) findViewById(R.id.norecord);
		lin1 = (LinearLayout) findViewById(R.id.listHistory);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});
		edittext = (EditText) findViewById(R.id.editText1);

		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

				// Rebuilds the shown rows from the full list on each change, keeping items whose
				// first name, company id, email or last name contains the typed text in lower
				// case, tested in that order. An item is skipped first when the text is longer
				// than all four fields. Empty text keeps every item, since every string contains
				// the empty string. Typing "an" keeps a row with first name "Dan" through the
				// first test, and a row that matches only in its email through the third.
				int textlength = cs.length();
				ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
				for (ListItem c : list) {
					if (textlength <= c.getFirstName().length() || textlength <= c.getEmailId().length() || textlength <= c.getCompanyId().length() || textlength <= c.getLatsName().length()) {
						if (c.getFirstName().toLowerCase().contains(cs.toString().toLowerCase())) {
							tempArrayList.add(c);
						} else if (c.getCompanyId().toLowerCase().contains(cs.toString().toLowerCase())) {
							tempArrayList.add(c);
						} else if (c.getEmailId().toLowerCase().contains(cs.toString().toLowerCase())) {
							tempArrayList.add(c);
						} else if (c.getLatsName().toLowerCase().contains(cs.toString().toLowerCase())) {
							tempArrayList.add(c);
						}
					}
				}
				// The result gets a new adapter instead of changing list, so list keeps all
				// fetched rows; the adapter field now points at this filtered adapter.
				adapter = new CustomListAdapter(getApplicationContext(), tempArrayList);
				listView.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// First fetch: deleteString is still empty, so the task loads the history instead of
		// deleting.
		new AttemptLogin().execute();

	}

	/**
	 * Opens the menu screen, telling it the calling screen and offering logout ("yes") only to a
	 * logged-in user.
	 */
	public void menuAct(View v) {
		Intent slideactivity = new Intent(HistoryActivity.this, MenuActivity.class);
		slideactivity.putExtra("class", "HistoryActivity.class");
		if (guest == 0) {
			slideactivity.putExtra("logout", "yes");
		} else {
			slideactivity.putExtra("logout", "no");
		}
		startActivity(slideactivity);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Fetches and decodes the image on the calling thread; it returns null when the stream fails
	 * with an IOException or the data cannot be decoded.
	 */
	private Bitmap DownloadImage(String URL) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream((InputStream) new URL(URL).getContent());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Fetches the history, or deletes one card when deleteString is set. The endpoint is whatever
	 * requestUrl holds when the task runs.
	 */
	public class AttemptLogin extends AsyncTask<String, String, String> {
		// The fetched rows wait here and join list in onPostExecute, so list, which the search
		// and the list view read, only changes on the main thread.
		ArrayList<ListItem> rows = new ArrayList<ListItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable, so back can hide the dialog while the request keeps running.
			pDialog = new ProgressDialog(HistoryActivity.this);
			pDialog.setMessage("Fetching records...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// creating request parameter list
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				// A logged-in user is identified by the stored user id; a guest sends scannerid
				// "0".
				if (guest == 0) {
					params.add(new Pair("scannerid", pref.getUserId()));
				} else {
					params.add(new Pair("scannerid", 0 + ""));
				}
				params.add(new Pair("isguest", guest + ""));
				// Only a delete sends userid and com_id, taken from the row confirmed in the
				// delete dialog.
				if (deleteString.length() > 0) {
					params.add(new Pair("userid", product_id));
					params.add(new Pair("com_id", company_id));

				}
				Log.d("request!", "starting");

				// Runs on the background thread; the success code in the reply picks one of three
				// outcomes below.
				JSONObject json = jsonParser.makeHTTPRequest(requestUrl, "POST", params);

				// Code 1 on a fetch turns every data element into a ListItem in rows. A missing
				// key in any element throws JSONException and the method returns null, so
				// onPostExecute adds none of the rows read before it.
				if (json.getInt(TAG_SUCCESS) == 1) {
					if (deleteString.length() == 0) {
						jarray = json.getJSONArray(TAG_DATA);

						for (int i = 0; i < jarray.length(); i++) {
							JSONObject c = jarray.getJSONObject(i);
							ListItem li = new ListItem();
							li.setCompanyName(c.getString("com_name"));
							li.setCompanyId(c.getString("com_id"));
							li.setProductId(c.getString("id"));
							li.setIsDeleted(c.getString("isdeleted"));
							li.setMobile(c.getString("mobile"));
							li.setDesign(c.getString("designation"));
							li.setEmailId(c.getString("email"));
							li.setFirstName(c.getString("fname"));
							li.setLatsName(c.getString("lname"));
							li.setUploadFile(c.getString("upload_file"));
							li.setCompanyLogo(c.getString("comlogo"));
							li.setWebsite(c.getString("website"));
							li.setAddress(c.getString("address"));
							li.setBranch(c.getString("com_branch"));
							li.setPdf(c.getString("ispdf"));
							li.setVideo(c.getString("isvideo"));
							li.setImageCard(c.getString("isimage"));
							// The card id is filled from the same id field as the product id.
							li.setBlCardId(c.getString("id"));
							li.setCompanyContact1(c.getString("comcontact1"));
							li.setCompanyContact2(c.getString("comcontact2"));
							li.setCompanyContact3(c.getString("comcontact3"));
							li.setCompanyEmail1(c.getString("comemail1"));
							li.setCompanyEmail2(c.getString("comemail2"));
							li.setCompanyEmail3(c.getString("comemail3"));
							li.setCompayFax(c.getString("comfax"));
							li.setCompanyCity(c.getString("comcity"));
							li.setCompanyCountry(c.getString("comcountry"));
							li.setCompanyZipCode(c.getString("comzipcode"));
							li.setOfficeName(c.getString("officename"));
							rows.add(li);
						}
					}
					// Returns the success value as text, "1", since JSONObject.getString gives the
					// number's string form; onPostExecute treats "1" as success.
					return json.getString(TAG_SUCCESS);
				} else if (json.getInt(TAG_SUCCESS) == 2) {
					pref.setLoggedin("false");
					Intent ii = new Intent(HistoryActivity.this, ActivityLogin.class);
					finish();
					startActivity(ii);
					overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

				} else {
					// Any other code returns the server's message for onPostExecute to show as a
					// toast.
					return json.getString(TAG_MESSAGE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String message) {
			// Dismissed first, so every outcome below closes the progress dialog.
			pDialog.dismiss();
			if (message != null) {
				// "1" is success. Any other text is the server's refusal, shown before the list
				// is reloaded or shown as it is.
				if (!message.equals("1")) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				// A finished delete, accepted or refused, clears the flag and restores the history
				// endpoint before the reload, so the new task fetches instead of deleting again.
				if (deleteString.length() > 0) {
					deleteString = "";
					requestUrl = "https://api.example/webservices/plhistory.php";
					// Cleared here because the fetch appends to list. The list view is told at once.
					list.clear();
					adapter.notifyDataSetChanged();
					new AttemptLogin().execute();
				} else {
					// rows holds only this task's elements; list was emptied before any reload, so
					// after a delete it holds just the refreshed history.
					list.addAll(rows);
					adapter = new CustomListAdapter(getApplicationContext(), list);
					listView.setAdapter(adapter);
					// An empty history hides the list area and shows the no-record text instead.
					if (list.size() == 0) {
						lin1.setVisibility(View.GONE);
						text.setVisibility(View.VISIBLE);
					} else {
						lin1.setVisibility(View.VISIBLE);
						text.setVisibility(View.GONE);
					}
				}
			} else if (!isFinishing()) {
				// A reply that could not be read is told; after code 2 the screen is already closing.
				Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Binds ListItem rows to list_items_sample views for both the full list and the search
	 * results; each row's position goes into the tags of its container and buttons for the click
	 * handlers.
	 */
	class CustomListAdapter extends ArrayAdapter {

		private Context mContext;
		private ArrayList<ListItem> mList;

		public CustomListAdapter(Context context, ArrayList<ListItem> list) {

			super(context, R.layout.list_items_sample, list);

			mContext = context;

			// Click handlers read items from this list, so positions refer to the list the adapter
			// was built on, full or filtered.
			mList = list;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// A recycled row view is reused; only a new row is inflated.
			if (view == null) {

				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.list_items_sample, null);
			}
			LinearLayout lin3 = (LinearLayout) view.findViewById(R.id.lin3);
			// Listeners read the position back with v.getTag() when clicked, so each tag must be
			// set on every bind.
			lin3.setTag(position);

			profileImage = (ImageView) view.findViewById(R.id.profilepic);
			logoImage = (ImageView) view.findViewById(R.id.logopic);

			Button b1 = (Button) view.findViewById(R.id.del);
			b1.setTag(position);
			
			
			Button b2 = (Button) view.findViewById(R.id.save);
			b2.setTag(position);
			
			// A row marked deleted gets disabled delete and save buttons with the alternate
			// drawables; the test is on the exact string "true".
			if (mList.get(position).getIsDeleted().equals("true")) {
				b1.setBackgroundDrawable(getResources().getDrawable(R.drawable.deletecan));
				b1.setEnabled(false);
				b2.setEnabled(false);
				b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_ov_ico_copy));
			} else {
				b1.setBackgroundDrawable(getResources().getDrawable(R.drawable.delet_ico_copy));
				b1.setEnabled(true);
				b2.setEnabled(true);
				b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_ico_copy));
				
			}
			b1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Kept in the activity field because the OK handler runs after this click
					// returns.
					pos = (Integer) v.getTag();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryActivity.this);
					alertDialogBuilder.setTitle("Do you want to delete?");
					alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Prepares the shared delete state that AttemptLogin reads and starts
							// it; onPostExecute undoes the state and reloads.
							requestUrl = "https://api.example/webservices/deleteplcard.php";
							product_id = mList.get(pos).getProductId();
							company_id = mList.get(pos).getCompanyId();
							deleteString = "delete";
							new AttemptLogin().execute();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			});
			b2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Final local copy, so the dialog's handler uses this row even if another row
					// is clicked meanwhile.
					final int pos = (Integer) v.getTag();
					new AlertDialog.Builder(HistoryActivity.this).setMessage("Do You want to save the contact in phone contact list?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

							// Index of the raw-contact insert in ops, 0 because the list is still
							// empty; the name, phone and email inserts use it as a back reference
							// to the id that insert yields. Null account type and name add the
							// contact without an account.
							int rawContactID = ops.size();

							// Adding insert operation to operations list
							// to insert a new raw contact in the table
							// ContactsContract.RawContacts
							ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

							// Adding insert operation to operations list
							// to insert display name in the table
							// ContactsContract.Data
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, mList.get(pos).getFirstName() + " " + mList.get(pos).getLatsName()).build());

							// Adding insert operation to operations list
							// to insert Mobile Number in the table
							// ContactsContract.Data
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mList.get(pos).getMobile()).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE).build());

							// Adding insert operation to operations list
							// to insert Work Email in the table
							// ContactsContract.Data
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, mList.get(pos).getEmailId()).withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());

							try {
								// Executing all the insert operations as a
								// single database transaction
								getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
								// The toast is shown only when the whole batch applied. A failure,
								// such as contacts permission not granted, gets its own toast.
								Toast.makeText(getBaseContext(), "Contact is successfully added", Toast.LENGTH_SHORT).show();
							} catch (RemoteException e) {
								// Each failure is logged and told with the same toast, and nothing
								// from the batch is reported as added.
								e.printStackTrace();
								Toast.makeText(getBaseContext(), "Contact could not be added", Toast.LENGTH_SHORT).show();
							} catch (OperationApplicationException | SecurityException e) {
								e.printStackTrace();
								Toast.makeText(getBaseContext(), "Contact could not be added", Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).show();

				}
			});
			// Tapping the row opens the detail screen with the item's fields as string extras.
			lin3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent ii = new Intent(HistoryActivity.this, HistoryDetail.class);
					ii.putExtra("company_id", mList.get(pos).getCompanyId());
					ii.putExtra("email", mList.get(pos).getEmailId());
					ii.putExtra("fname", mList.get(pos).getFirstName());
					ii.putExtra("lname", mList.get(pos).getLatsName());
					ii.putExtra("mobile", mList.get(pos).getMobile());
					ii.putExtra("designation", mList.get(pos).getDesign());
					ii.putExtra("profile_file", mList.get(pos).getUploadFile());
					ii.putExtra("productId", mList.get(pos).getProductId());
					ii.putExtra("website", mList.get(pos).getWebsite());
					ii.putExtra("companyname", mList.get(pos).getCompanyName());
					ii.putExtra("companylogo", mList.get(pos).getCompanyLogo());
					ii.putExtra("address", mList.get(pos).getAddress());
					ii.putExtra("isimage", mList.get(pos).getImageCard());
					ii.putExtra("ispdf", mList.get(pos).getPdf());
					ii.putExtra("isvideo", mList.get(pos).getVideo());
					ii.putExtra("blCardId", mList.get(pos).getBlCard());
					ii.putExtra("companyContact1", mList.get(pos).getCompanyContact1());
					ii.putExtra("companyContact2", mList.get(pos).getCompanyContact2());
					ii.putExtra("companyContact3", mList.get(pos).getCompanyContact3());
					ii.putExtra("companyEmail1", mList.get(pos).getCompanyEmail1());
					ii.putExtra("companyEmail2", mList.get(pos).getCompanyEmail2());
					ii.putExtra("companyEmail3", mList.get(pos).getCompanyEmail3());
					ii.putExtra("companyFax", mList.get(pos).getCompanyFax());
					ii.putExtra("companyCity", mList.get(pos).getCompanyCity());
					ii.putExtra("companyCountry", mList.get(pos).getCompanyCountry());
					ii.putExtra("companyZipCode", mList.get(pos).getCompanyZipCode());
					ii.putExtra("companyOfficeName", mList.get(pos).getOfficeName());
					ii.putExtra("branch", mList.get(pos).getBranch());
					startActivity(ii);
					overridePendingTransition(R.anim.enter, R.anim.exit);
				}
			});

			compId = (TextView) view.findViewById(R.id.compID);
			compId.setText(mList.get(position).getFirstName() + " " + mList.get(position).getLatsName());
			emailValue = (TextView) view.findViewById(R.id.email);
			emailValue.setText(mList.get(position).getEmailId());
			listposition = position;
			// Every bind with a non-empty file name starts a new download, so a row scrolled back
			// into view fetches its images again.
			if (mList.get(position).getUploadFile().length() > 0) {
				new LoadImage().execute(mList.get(position).getUploadFile());
			}
			if (mList.get(position).getCompanyLogo().length() > 0) {
				new LoadImageCompany().execute(mList.get(position).getCompanyLogo());
			}

			return view;
		}

	}

	/**
	 * Finishes this screen and opens the decoder screen with the slide animation.
	 */
	public void completeAct(View v) {
		Intent slideactivity = new Intent(HistoryActivity.this, DecoderActivity.class);
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

	}

	/**
	 * Downloads one image off the main thread and sets it as the background of the profile view
	 * captured at creation; a failed fetch or decode returns null and leaves the view as it was.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {
		// The row's view, taken when getView starts the task, before the next row is bound.
		ImageView view = profileImage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... args) {

			Bitmap bitmap = null;
			// try-with-resources closes the stream; any exception, such as a malformed URL, leaves
			// bitmap null.
			try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
				bitmap = BitmapFactory.decodeStream(in);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			if (image != null) {
				Drawable drawable = new BitmapDrawable(getResources(), image);
				view.setBackground(drawable);

			}
		}
	}

	/**
	 * Same as LoadImage, but for the company logo view captured from logoImage.
	 */
	private class LoadImageCompany extends AsyncTask<String, String, Bitmap> {
		ImageView view = logoImage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... args) {

			Bitmap comBitmap = null;
			try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
				comBitmap = BitmapFactory.decodeStream(in);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return comBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			if (image != null) {
				Drawable drawable = new BitmapDrawable(getResources(), image);
				view.setBackground(drawable);
			}
		}
	}

	/**
	 * Reports whether any network listed by the connectivity service is connected; false when the
	 * service or its list is unavailable.
	 */
	public boolean isConnectingToInternet(Context _context) {
		ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static final String[] paths = { "user", "company" };

	/**
	 * Back does not return to the previous screen: like completeAct, it finishes this one and
	 * opens the decoder screen.
	 */
	@Override
	public void onBackPressed() {

		Intent slideactivity = new Intent(HistoryActivity.this, DecoderActivity.class);
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}

}
