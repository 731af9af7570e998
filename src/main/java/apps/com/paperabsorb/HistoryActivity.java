/*
 * Shows the scan history of a signed-in user or a guest as a searchable list, and lets each entry
 * be deleted on the server, saved to the phone's contacts or opened in detail. onCreate builds the
 * screen and starts an AttemptLogin task. That task posts to requestUrl off the main thread and
 * fills list in onPostExecute. A delete reuses the same task: the row's OK handler sets
 * requestUrl, product_id, company_id and deleteString, and when the reply arrives they are reset
 * and a fresh fetch starts. CustomListAdapter binds rows and, for non-empty picture URLs, starts
 * download tasks that each keep the row view that profileImage or logoImage held when the task was
 * created.
 */
package apps.com.paperabsorb;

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

public class HistoryActivity extends Activity{

	/**
	 * Read for the login flag and the user id, and written to logged out when the server answers
	 * with code 2.
	 */
	PreferenceUtils pref;
	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * Ids of the card to delete, copied from the chosen row just before a delete task starts and
	 * sent as userid and com_id.
	 */
	String product_id,company_id;
	String type;
 /**
  * Raw type because it holds whichever adapter was set last, either the full list from
  * onPostExecute or a filtered one from the search box.
  */
 ArrayAdapter adapter;
	// JSON parser class
	JSONParser jsonParser = new JSONParser();

	private EditText emailText;
	private EditText passText;

	// history endpoint; switched to the delete endpoint while a delete request runs
	String requestUrl = "https://api.example/webservices/plhistory.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE="message";
	private static final String TAG_MESSAGE_ERROR="errorMsg";
	private static final String TAG_DATA = "data";
	 private Spinner spinner;
	private static final String[] paths = {"user", "company"};
	EditText edittext;
	
	
	
	CustomListAdapter mAdapter;
	/**
	 * Holds the last data array received; it is written on the background thread while a fetch is
	 * parsed.
	 */
	JSONArray jarray = null;
	/**
	 * Row index of the delete button pressed last, read back when OK is chosen in that row's
	 * dialog.
	 */
	int pos = 0;
	ListView listView;
	TextView userid, emailValue, compId;
	Button btn;
	ImageView profileImage;
	ArrayList<ListItem> list;
	/**
	 * Empty means the next AttemptLogin fetches history, and any text means it deletes;
	 * onPostExecute empties it again once a delete reply has been read.
	 */
	String deleteString = "";
    /**
     * Position of the row that getView bound most recently.
     */
    int listposition = 0;
	TextView text;
	LinearLayout lin1;
	String user_id;

	SharedPreferences sharedpreferences;

	ImageView logoImage;
	/**
	 * 1 for a guest and 0 for a signed-in user; it is sent as isguest and chooses the scannerid
	 * value and the menu's logout extra.
	 */
	int guest = 0;
	
	
	/**
	 * Guest mode is assumed first and cleared only when the stored login flag equals "true", so
	 * any other value leaves the screen in guest mode. The fetch is started last, after listView,
	 * text, lin1 and the search box exist, because onPostExecute writes to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
		 setContentView(R.layout.history);

		pref= new PreferenceUtils(getApplicationContext());
	  
		guest = 1;
		if(pref.getLoggedinSyetm().equals("true")){
			guest = 0;
		}
		
		listView = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<ListItem>();
		text = (TextView) findViewById(R.id.norecord);
		lin1 = (LinearLayout) findViewById(R.id.listHistory);
		
		   // Opening a record is handled by the lin3 listener set in getView; this item listener
		   // has an empty body.
		   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	              public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	              	
	              	
	           	}    

	           });
		   			
			   
		   edittext = (EditText) findViewById(R.id.editText1);
			edittext.addTextChangedListener(new TextWatcher() {
			     
			    // Runs on every keystroke and builds a new filtered list, leaving list itself
			    // untouched, so deleting the query text brings every record back.
			    @Override
			    public void onTextChanged(CharSequence cs, int arg1, int arg2,
			        int arg3) {
			    	

					int textlength = cs.length();
				    ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
				    for(ListItem c: list){
				        // An item is tested only when the query is no longer than at least one of
				        // its four fields. The contains tests then run in order, and the first
				        // match adds the item once, so an item matching two fields is never added
				        // twice. For example, query "an" against first name "Dana" passes the
				        // length test (2 <= 4) and matches at once. An empty query has length 0
				        // and is contained in every string, so it keeps all items.
				        if (textlength <= c.getFirstName().length() || textlength <= c.getEmailId().length() || textlength <= c.getCompanyId().length() || textlength <= c.getLatsName().length()) {
				            if((c.getFirstName().toLowerCase().contains(cs.toString().toLowerCase()))){
				                tempArrayList.add(c);
				            }else  if((c.getCompanyId().toLowerCase().contains(cs.toString().toLowerCase()))){
				                tempArrayList.add(c);
				            }else  if((c.getEmailId().toLowerCase().contains(cs.toString().toLowerCase()))){
				                tempArrayList.add(c);
				            }else  if((c.getLatsName().toLowerCase().contains(cs.toString().toLowerCase()))){
				                tempArrayList.add(c);
				            }
				        }
				        
				    }
				     // A new adapter is built per keystroke instead of filtering the old one, so
				     // afterwards the adapter field refers to this filtered list.
				     adapter = new CustomListAdapter(getApplicationContext(), tempArrayList);
					 listView.setAdapter(adapter);
			     
			    }
			     
			    @Override
			    public void beforeTextChanged(CharSequence arg0, int arg1,
			        int arg2, int arg3) {
			    }
			   
			    @Override
			    public void afterTextChanged(Editable arg0) {
			    	
			    	
			    	
			    }
			});   			
		   

		// First fetch; deleteString is still empty here, so the task asks for history.
		new AttemptLogin().execute();
		
		

	}
	
	
	/**
	 * One task serves two requests: a history fetch when deleteString is empty, or a card delete
	 * when it holds text and requestUrl points at the delete endpoint.
	 */
	public class AttemptLogin extends AsyncTask<String, String, String> {
		// The fetched rows wait here and join list in onPostExecute, so list, which the search
		// and the list view read, only changes on the main thread.
		ArrayList<ListItem> rows = new ArrayList<ListItem>();

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, so back dismisses it, but nothing here stops the running
			// task.
			pDialog = new ProgressDialog(HistoryActivity.this);
			pDialog.setMessage("Fetching records...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Fetches the scan history, or deletes a card when deleteString is set
		 * */
		protected String doInBackground(String... args) {
			int success;
			try {
				// Building Parameters

				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				
				
				
				// Guests send scannerid "0" in place of a user id.
				if(guest==0){
					params.add(new Pair<String, String>("scannerid", pref.getUserId()));	
				}else{
				
					params.add(new Pair<String, String>("scannerid", "0"));	
				}
				
				// isguest carries the same 0 or 1 as guest, as text.
				params.add(new Pair<String, String>("isguest", String.valueOf(guest)));
				// Only a delete adds the card's ids; a history request carries just scannerid and
				// isguest.
				if(deleteString.length() > 0){
					params.add(new Pair<String, String>("userid", product_id));
					params.add(new Pair<String, String>("com_id", company_id));
					
				}

				
				Log.d("request!", "starting");

				// Blocks this worker thread until the reply has been read into a JSON object.
				JSONObject json = jsonParser.makeHTTPRequest(requestUrl,"POST", params);
				// success tag for json
				success = json.getInt(TAG_SUCCESS);
				// Reply codes: 1 means success, 2 means the session is no longer accepted, and any
				// other value is an error whose text is in the message field.
				if (success == 1) {
					// A delete reply is not expected to carry a list, so only a fetch reads the
					// data array.
					if(deleteString.length() == 0){
					jarray = json.getJSONArray(TAG_DATA);
					 // Each record becomes one ListItem in rows; list is not touched from this
					 // thread.
					 for (int i = 0; i < jarray.length(); i++) {

				            JSONObject c = jarray.getJSONObject(i);

				            ListItem li = new ListItem();
							// getString throws JSONException when a key is missing. One incomplete
							// record therefore stops the loop, and the task returns null, so
							// nothing is shown.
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
					// Returns the success value as text, which onPostExecute compares with "1".
					return json.getString(TAG_SUCCESS);
				} else if(success == 2){
					// Stores the user as logged out, closes this screen and opens the login
					// screen. Control then reaches the final return null, and onPostExecute shows
					// no toast because the activity is finishing.
					pref.setLoggedin("false");
			    	Intent ii = new Intent(HistoryActivity.this, ActivityLogin.class);
			    	
			    	finish();
			    	
			    	startActivity(ii);
					
					overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);	
					
				}else {
					// Error reply: its message text is returned so onPostExecute can show it as a
					// toast.
					return json.getString(TAG_MESSAGE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after code 2 or a JSONException, and it tells onPostExecute the reply was
			// not usable.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			
			
			// A null message skips all list handling, so the list stays as it was.
			if (message != null) {
				// "1" is success. Any other text is the server's refusal, shown before the list
				// is reloaded or shown as it is.
				if(!message.equals("1")){
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				
				// After a delete whose reply was read, whatever its text, the list is emptied and
				// fetched again. deleteString and requestUrl must be reset before the new task
				// starts, or it would send another delete.
				if(deleteString.length() > 0){
					deleteString = "";
					requestUrl = "https://api.example/webservices/plhistory.php";
					list.clear();
					// Tells the adapter set last that its rows may be gone; when that adapter
					// wraps list, the screen shows no rows until the new fetch finishes.
					adapter.notifyDataSetChanged();
					 new AttemptLogin().execute();
					
				}else{
				// rows belongs to this task, so only what this fetch parsed is added. On the
				// delete path list was cleared before this fetch began.
				list.addAll(rows);
			    adapter = new CustomListAdapter(getApplicationContext(), list);
				listView.setAdapter(adapter);
				
			
				
				// An empty history hides the list container and shows the no-record text instead,
				// and a non-empty one does the reverse.
				if(list.isEmpty()){
					lin1.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
					
				}else{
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
	 * Downloads one picture off the main thread and sets it as the background of the ImageView
	 * recorded when the task was created.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {
		// The row's view, taken when getView starts the task, before the next row is bound.
		ImageView view = profileImage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Bitmap doInBackground(String... args) {
		
			Bitmap bitmap = null;
			// try-with-resources closes the stream even when decoding throws; any exception,
			// including a malformed URL, leaves bitmap null.
			try (InputStream in = (InputStream)new URL(args[0]).getContent()) {
				bitmap = BitmapFactory.decodeStream(in);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap image) {

			// A null bitmap, from a failed download or data BitmapFactory could not decode, leaves
			// the view's background as it was.
			if (image != null) {
				Drawable d = new BitmapDrawable(getResources(), image); 
				view.setBackground(d);				
			} 
		}
	}

	
	/**
	 * Opens the menu screen with this screen's class name and whether to offer logout: "yes" for a
	 * signed-in user, "no" for a guest.
	 */
	public void menuAct(View v){
		Intent slideactivity = new Intent(HistoryActivity.this,
				MenuActivity.class);
		slideactivity.putExtra("class", "HistoryActivity.class");
		if(guest == 0){
			slideactivity.putExtra("logout", "yes");	
		}else{
		slideactivity.putExtra("logout", "no");
		}
		startActivity(slideactivity);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	/**
	 * Fetches and decodes a picture on the calling thread and returns null on an I/O failure or
	 * undecodable data. Android refuses network access on the main thread, so this must run on a
	 * worker thread.
	 */
	private Bitmap DownloadImage(String URL)
	{        
	    Bitmap bitmap = null;
	    try {
	        bitmap = BitmapFactory.decodeStream((InputStream) new URL(URL).getContent());
	    } catch (IOException e1) {
	        e1.printStackTrace();
	    }
	    return bitmap;              
	}
	
	
	
	/**
	 * Goes to the decoder screen. finish() only marks this activity to close once the method
	 * returns, so startActivity still runs, and this screen is not kept to return to.
	 */
	public void completeAct(View v){
		
		
		Intent slideactivity = new Intent(HistoryActivity.this,DecoderActivity.class);
		
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		
	}
	
	
	 /**
	  * Returns true as soon as any network reports CONNECTED, and false when the service or its
	  * network list is unavailable or none is connected.
	  */
	 public boolean isConnectingToInternet(Context con) {
	        ConnectivityManager connectivity =  (ConnectivityManager) con.getSystemService (Context.CONNECTIVITY_SERVICE);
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
	 
	 
	/**
	 * Back goes to the decoder screen the same way completeAct does, instead of the default back
	 * navigation.
	 */
	@Override
	public void onBackPressed() {
		Intent slideactivity = new Intent(HistoryActivity.this,DecoderActivity.class);
		
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		 
	}
	
	/**
	 * Same download as LoadImage, but for the company logo, aimed at the view logoImage held when
	 * this task was created.
	 */
	private class LoadImageCompany extends AsyncTask<String, String, Bitmap> {
		ImageView view = logoImage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Bitmap doInBackground(String... args) {
		
			Bitmap comBitmap = null;
			try (InputStream in = (InputStream)new URL(args[0]).getContent()) {
				comBitmap = BitmapFactory.decodeStream(in);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return comBitmap;
		}

		protected void onPostExecute(Bitmap image) {

			if (image != null) {
				
				
				Drawable d = new BitmapDrawable(getResources(), image); 
				view.setBackground(d);
				
			} 
		}
	}
	
	/**
	 * Shows a ListItem list that it keeps by reference, so clearing or adding to that list changes
	 * what is shown once the adapter is notified.
	 */
	class CustomListAdapter extends ArrayAdapter {
		
		private Context mContext;
	    private ArrayList<ListItem> mList;
		
		public CustomListAdapter(Context context, ArrayList<ListItem> list) {
			super(context, R.layout.list_items_sample, list);
			
			 mContext = context;
	         mList = list;
	         

		
		}

		
		/**
		 * Binds one row. It reuses the recycled view when there is one and stores the position in
		 * the tags of the clickable views, so their listeners read the row bound now. It also sets
		 * button states, texts and click handlers, and starts the picture downloads.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			 if (v == null) {
			        // Get a new instance of the row layout view
			        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        // Inflated without a parent, so the root's layout parameters from the XML are
			        // not applied.
			        v = inflater.inflate(R.layout.list_items_sample, null);
			    }
			    
			    LinearLayout lin3 = (LinearLayout) v.findViewById(R.id.lin3);
			   	// Tags are rewritten on every bind because a recycled view may last have shown
			   	// another position.
			   	lin3.setTag(position);
			   	
			    

			  // The image task constructors below read these fields, so they must be set before
			  // those tasks are created.
			  profileImage = (ImageView) v.findViewById(R.id.profilepic);
				
				
				logoImage = (ImageView) v.findViewById(R.id.logopic);
				
				final Button b1=(Button) v.findViewById(R.id.del);
				b1.setTag(position);
				Button b2=(Button) v.findViewById(R.id.save);
				b2.setTag(position);
				
				// A record the server marks deleted keeps its row, but delete and save are
				// disabled and drawn with other icons. The else branch turns both back on, which a
				// recycled view needs.
				if(mList.get(position).getIsDeleted().equals("true")){
					b1.setBackgroundDrawable(getResources().getDrawable(R.drawable.deletecan));
					b1.setEnabled(false);
					b2.setEnabled(false);
					b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_ov_ico_copy));
					
				}else{
					b1.setBackgroundDrawable(getResources().getDrawable(R.drawable.delet_ico_copy));
					b1.setEnabled(true);
					b2.setEnabled(true);
					b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_ico_copy));
					
					
				}
				b1.setOnClickListener(new View.OnClickListener() {
					
				
					@Override
					public void onClick(View v) {
						// Saved in the activity field so the OK handler, which runs later, knows
						// the row.
						pos = (Integer) v.getTag();
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								HistoryActivity.this);
						alertDialogBuilder.setTitle("Do you want to delete?");
						alertDialogBuilder
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												
												// All of these must be set before the task starts,
												// because doInBackground reads requestUrl,
												// deleteString and both ids; onPostExecute resets
												// the URL and deleteString after the reply.
												requestUrl = "https://api.example/webservices/deleteplcard.php";
											
												product_id = mList.get(pos).getProductId();
												company_id = mList.get(pos).getCompanyId();
												deleteString = "delete";
												
												new AttemptLogin().execute();
												
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// No closes the dialog without changing any delete
												// state.
												dialog.cancel();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
						
					}
				}); 
				
				b2.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {
						final int pos =  (Integer) v.getTag();
						new AlertDialog.Builder(HistoryActivity.this)
						
						.setMessage("Do You want to save the contact in phone contact list?")
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								 // Builds one raw contact and its name, work mobile and work email
								 // rows, to be inserted together. With both account values null,
								 // the raw contact is tied to no sync account.
								 ArrayList < ContentProviderOperation > ops = new ArrayList < ContentProviderOperation > ();
								 // The index the first operation takes in ops, 0 here. The
								 // back-references below fill RAW_CONTACT_ID with the id that the
								 // first insert produces, so the raw contact insert must stay
								 // first.
								 int rawContactID = ops.size();
								 
								// Adding insert operation to operations list
								// to insert a new raw contact in the table ContactsContract.RawContacts
								
								 ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
								 
								 .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
								 .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
								 .build());
								 
								 // Adding insert operation to operations list
								 // to insert display name in the table ContactsContract.Data
								 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								 .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
								 .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
								 .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,mList.get(pos).getFirstName() + " "+mList.get(pos).getLatsName())
								 .build());
								 // Adding insert operation to operations list
								 // to insert Mobile Number in the table ContactsContract.Data
								 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								 .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
								 .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
								 .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mList.get(pos).getMobile())
								 .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
								 .build());
								 
								 
								 //Adding insert operation to operations list
								 // to insert Work Email in the table ContactsContract.Data
								 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								 .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactID)
								 .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
								 .withValue(ContactsContract.CommonDataKinds.Email.DATA, mList.get(pos).getEmailId())
								 .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
								 .build());
								 
							// The toast appears only if the whole batch applied. A failure, such
							// as contacts permission not granted, gets its own toast.
							try
							 {
								 // Executing all the insert operations as a single database transaction
								 getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
								 Toast.makeText(getBaseContext(), "Contact is successfully added", Toast.LENGTH_SHORT).show();
							 }
							 catch (RemoteException e)
							 {
							 	e.printStackTrace();
							 	Toast.makeText(getBaseContext(), "Contact could not be added", Toast.LENGTH_SHORT).show();
							 }
							 catch (OperationApplicationException | SecurityException e)
							 {
							 	e.printStackTrace();
							 	Toast.makeText(getBaseContext(), "Contact could not be added", Toast.LENGTH_SHORT).show();
							 }

								
								
							}
							
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								
							}
						}).show();


					}
				});
				
			    // Opens the detail screen and passes every field of the tapped record as a string
			    // extra.
			    lin3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							// The row index comes from the tag set at bind time, not from the
							// position captured by this listener.
							int rowpos = (Integer) v.getTag();
							
							Intent ii = new Intent(HistoryActivity.this, HistoryDetail.class );
							
							ii.putExtra("company_id",mList.get(rowpos).getCompanyId());
							ii.putExtra("email",mList.get(rowpos).getEmailId());
							ii.putExtra("fname",mList.get(rowpos).getFirstName());
							ii.putExtra("lname",mList.get(rowpos).getLatsName());
							ii.putExtra("mobile",mList.get(rowpos).getMobile());
							ii.putExtra("designation",mList.get(rowpos).getDesign());
							ii.putExtra("profile_file", mList.get(rowpos).getUploadFile());
							ii.putExtra("productId", mList.get(rowpos).getProductId());
							ii.putExtra("website",mList.get(rowpos).getWebsite());
							ii.putExtra("companyname", mList.get(rowpos).getCompanyName());
							ii.putExtra("companylogo", mList.get(rowpos).getCompanyLogo());
							ii.putExtra("address", mList.get(rowpos).getAddress());
							ii.putExtra("isimage", mList.get(rowpos).getImageCard());
							ii.putExtra("ispdf", mList.get(rowpos).getPdf());
							ii.putExtra("isvideo", mList.get(rowpos).getVideo());
							ii.putExtra("blCardId", mList.get(rowpos).getBlCard());
							ii.putExtra("companyContact1", mList.get(rowpos).getCompanyContact1());
							ii.putExtra("companyContact2", mList.get(rowpos).getCompanyContact2());
							ii.putExtra("companyContact3", mList.get(rowpos).getCompanyContact3());
							ii.putExtra("companyEmail1", mList.get(rowpos).getCompanyEmail1());
							ii.putExtra("companyEmail2", mList.get(rowpos).getCompanyEmail2());
							ii.putExtra("companyEmail3", mList.get(rowpos).getCompanyEmail3());
							ii.putExtra("companyFax", mList.get(rowpos).getCompanyFax());
							ii.putExtra("companyCity", mList.get(rowpos).getCompanyCity());
							ii.putExtra("companyCountry", mList.get(rowpos).getCompanyCountry());
							ii.putExtra("companyZipCode", mList.get(rowpos).getCompanyZipCode());
							ii.putExtra("companyOfficeName", mList.get(rowpos).getOfficeName());
							ii.putExtra("branch", mList.get(rowpos).getBranch());
							

							
							startActivity(ii);
							overridePendingTransition(R.anim.enter, R.anim.exit);
					}
				});
				
				compId = (TextView) v.findViewById(R.id.compID);
				// First and last name are joined with one space; an empty last name leaves a
				// trailing space.
				compId.setText(mList.get(position).getFirstName() + " "+mList.get(position).getLatsName());
				
				emailValue = (TextView) v.findViewById(R.id.email);
				
				
				emailValue.setText(mList.get(position).getEmailId());
				// Overwritten on every bind, so it holds whichever row was drawn last, not a
				// selected row.
				listposition = position;
				
				
				// A picture is requested only for a non-empty URL. Each bind starts a new task, so
				// scrolling back to a row downloads its pictures again.
				if(mList.get(position).getUploadFile().length() > 0)
					new LoadImage().execute(mList.get(position).getUploadFile());
				
				
				if(mList.get(position).getCompanyLogo().length() > 0)
					new LoadImageCompany().execute(mList.get(position).getCompanyLogo());
			
		             
			return v;


		}

	}
	
	
}
