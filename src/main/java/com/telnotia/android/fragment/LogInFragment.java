/*
 * Runs a login screen. onCreateView inflates the form, applies the shared font and keeps weak
 * references to the views, and one click listener serves both the register link and the login
 * button. Each tap first checks connectivity. Register then pushes a RegisterFragment onto the
 * back stack, while login checks that both fields are non-empty and hands the credentials to the
 * LogInUtility shared instance. Its callback posts to the UI thread. On status 1 with a non-null
 * result it saves the submitted name and the response id in private preferences, sets
 * NetdApplication.flagLogin, renames the last navigation category and selects the home category.
 * Otherwise the user sees a failure toast or inline warnings.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.model.Category;
import com.telnotia.android.utility.LogInUtility;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class LogInFragment extends BaseSupportFragment {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Without this flag the host never calls onCreateOptionsMenu below, so the menu resource would
	// not be inflated for this fragment.
	setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	inflater.inflate(R.menu.menus,menu);	
	super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        // Runs on every start, so the title and icon are set again whenever the login form comes
        // back into view, including after popping back from the register screen.
        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null){
        	mainActivity.setNavigationTitle("\u00dcye Giri\u015fi");
        	ActionBar actionBar = mainActivity.getSupportActionBar();
        	if (actionBar != null){
        		actionBar.setIcon(R.drawable.simplified_menu_ikon);	
        	}
        }
    }    
    
    /**
     * Returns true only when both strings differ from the empty string, checking the user name
     * first; for example a name "a" with password "" returns false. A false result sends the click
     * handler to the warning branch instead of the network request.
     */
    private boolean validate(String userName, String password){
    	if (userName.equals("") == false && userName.equals(null) == false){
    		if (password.equals("") == false && password.equals(null) == false){
    			return true;
    		}
    		return false;
    	}
    	return false;
    }
    
    /**
     * Position in the navigation category list that both a successful login and goBack select.
     */
    private static final int KEY_HOME_PAGE = 2;
    
    /**
     * Shared by the register text and the login button, which onCreateView wires up; the switch on
     * the view id picks the action, and any other id falls to default and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
    	
		@Override
		public void onClick(View view) {
			
			// Connectivity is checked before the id switch, so when offline both taps only show
			// the host activity's network alert and nothing else runs. Any host that is not a
			// MainActivity is cast to PutSongIntoPlayListActivity.
			if (isNetworkAvailable() == false){
	        	Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showNetworkAlert();
                } else {
                    ((PutSongIntoPlayListActivity) activity).showNetworkAlert();
                }
	        	return;
	        }
			
			int id = view.getId();
			switch (id) {
			case R.id.registerView:
				
				final MainActivity mainActivity = (MainActivity)getActivity();
		        if (mainActivity != null) {
		        	// onClick already runs on the UI thread, where runOnUiThread executes the
		        	// runnable at once, so the transaction is committed before onClick returns.
		        	mainActivity.runOnUiThread(new Runnable() {
		        		
						@Override
						public void run() {
				        	RegisterFragment fragment = new RegisterFragment();
				        	// The new fragment is given a reference to this login fragment before
				        	// it is shown.
				        	fragment.setBaseSupportFragment(LogInFragment.this);
				        	FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
				        	transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				        	transaction.replace(R.id.containerFragment, fragment);
				        	// Adding to the back stack means the back action returns to this login
				        	// form; commitAllowingStateLoss lets the commit go through even after
				        	// the activity state was saved, in which case the transaction may be
				        	// lost on restore.
				        	transaction.addToBackStack(null);
				        	transaction.commitAllowingStateLoss();
						}
					});
		        }
				
				break;
				
			case R.id.loginView:
				
				// Login.
				Button loginView = (Button)view;
        		// The button is disabled only for the synchronous part of the handler: it is
        		// enabled again right after fetchJob returns, not when the login callback arrives.
        		loginView.setClickable(false);
        		
        		// Both values stay null if the weak reference to their field has been cleared.
        		String userName = null;
        		String password = null;
        		
        		EditText userNameView = getUserNameView();
        		if (userNameView != null){
        			userName = userNameView.getText().toString();
        		}
        		
        		EditText passwordView = getPasswordView();
        		if (passwordView != null){
        			password = passwordView.getText().toString();
        		}
        		
        		boolean ok = validate(userName, password);
        		if (ok == true){
        			final String submittedUserName = userName;
        			
                    OnJobDoneListener<Object> loginListener = new OnJobDoneListener<Object>() {
                        
                        @Override
                        public void onJobDone(final int status, final Object result) {
                            // The activity is read when the job reports back; if the fragment is
                            // detached by then, the result is dropped with no toast. Everything
                            // that touches preferences, toasts and navigation is posted through
                            // runOnUiThread.
                            final Activity activity = getActivity();
                            final JSONObject jObj = (JSONObject)result;
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        // Success needs status 1, a non-null result and the
                                        // fragment still attached; any other combination,
                                        // including a detach between posting and running, falls to
                                        // the failure toast.
                                        if (status == 1 && result != null && isAdded()) {
                                            SharedPreferences preferences = getSharedPreferences();
                                            if (preferences != null) {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                if (editor != null) {
                                                    // The name that was submitted, whatever the field
                                                    // holds by now.
                                                    editor.putString("USER_NAME", submittedUserName);
                                                    // A response without an id string only prints the
                                                    // exception: USER_ID keeps whatever it held before,
                                                    // while USER_NAME is still written and the login
                                                    // still counts as successful.
                                                    try {
                                                        editor.putString("USER_ID", jObj.getString("id"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // commit writes synchronously on the UI thread and
                                                    // saves both keys together.
                                                    editor.commit();
                                                }
                                            }
                                            
                                            Toast.makeText(getActivity(), "Kullan\u0131c\u0131 giri\u015fi yap\u0131ld\u0131.", Toast.LENGTH_SHORT).show();
                                            final MainActivity mainActivity = (MainActivity)getActivity();
                                            if (mainActivity != null) {
                                            	// The global login flag is set only when the host is
                                            	// a MainActivity, after the preferences are written.
                                            	NetdApplication.flagLogin = true;
                                                List<Category> categoryList = mainActivity.getNavigationFragment().getCategoryList();
                                                // The category list must be non-empty: its last
                                                // entry, at index size() - 1, is renamed, so with
                                                // five categories the one at index 4 changes, and
                                                // notifyDataSet then redraws the list.
                                                categoryList.get(categoryList.size() - 1).setName("Oturumu Kapat");
                                                mainActivity.getNavigationFragment().notifyDataSet();
                                                mainActivity.getNavigationFragment().selectCategory(KEY_HOME_PAGE);
                                            }
                                            
                                        } else {
                                            Toast.makeText(getActivity(), "Kullan\u0131c\u0131 giri\u015fi yap\u0131lamad\u0131, tekrar deneyin.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    };
                    
                    LogInUtility.sharedInstance().fetchJob(loginListener, userName, password);
        		} else {
        			// Validation failed: the warning gets one line per empty field, each beginning
        			// with a newline, so with both fields empty the text is a newline, the
        			// user-name prompt, a newline and the password prompt. A missing warning view
        			// means no feedback at all.
        			TextView warningView = getWarningView();
        			if (warningView != null){
        				String text = "";
        				if (StringUtility.isNullOrEmpty(userName)){
        					text = text + "\nKullan\u0131c\u0131 ad\u0131 giriniz.";
        				}
        				
        				if (StringUtility.isNullOrEmpty(password)){
        					text = text + "\n\u015eifre giriniz.";
        				}
        				
        				warningView.setText(text);
        				warningView.setVisibility(View.VISIBLE);
        			}
        		}
        		
        		loginView.setClickable(true);
        		
				break;

			default:
				
				break;
			}
		}
	};
	
	/**
	 * Loaded once in the constructor; when it is null every view keeps its default typeface.
	 */
	private Typeface font;
	/**
	 * Views are held weakly so the fragment does not keep a destroyed view tree alive; every
	 * getter may return null and each caller checks for it.
	 */
	private WeakReference<Button> facebookView;
	private WeakReference<Button> loginView;
	private WeakReference<EditText> userNameView;
	private WeakReference<EditText> passwordView;
	private WeakReference<TextView> registerView;
	private WeakReference<TextView> warningView;
	
    public LogInFragment() {
	super();
	font = NetdApplication.getFontByName("rleud.otf");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent passed, the layout_ attributes on the root element of the layout are not
		// applied.
		View rootView = inflater.inflate(R.layout.fragment_login, null);
		EditText userNameView = (EditText)rootView.findViewById(R.id.userNameView);
		EditText passwordView = (EditText)rootView.findViewById(R.id.passwordView);
		Button facebookView = (Button)rootView.findViewById(R.id.facebookView);
		Button loginView = (Button)rootView.findViewById(R.id.loginView);
		TextView registerView = (TextView)rootView.findViewById(R.id.registerView);
		TextView warningView = (TextView)rootView.findViewById(R.id.warningView);
		
		// The layout must contain all six ids, since the findViewById results are used without
		// null checks.
		if (font != null){
			userNameView.setTypeface(font);
			passwordView.setTypeface(font);
			facebookView.setTypeface(font);
			loginView.setTypeface(font);
			registerView.setTypeface(font);
			warningView.setTypeface(font);
		}
		
		registerView.setOnClickListener(clickListener);
		loginView.setOnClickListener(clickListener);
		
		// References are stored after the listeners are set; the register text gets no stored
		// reference, since only its click listener needs it.
		setWarningView(warningView);
		setFacebookView(facebookView);
		setLoginView(loginView);
		setPasswordView(passwordView);
		setUserNameView(userNameView);
		return rootView;
	}
	
	@Override
	public void goBack() {
		final MainActivity mainActivity = (MainActivity)getActivity();
		if (mainActivity != null){
			mainActivity.getNavigationFragment().selectCategory(KEY_HOME_PAGE);
		}
	}
	
	@Override
	protected boolean isLogEnabled() {
		return false;
	}
	
	@Override
	protected String getLogTag() {
		return null;
	}
	
	/**
	 * Each setter wraps a non-null view in a fresh weak reference and clears the field on null;
	 * each getter returns null for a cleared field or a collected view.
	 */
	public void setFacebookView(Button view){
		this.facebookView = view == null ? null : new WeakReference<>(view);
	}
	
	public Button getFacebookView(){
		return this.facebookView == null ? null : this.facebookView.get();
	}
	
	public void setLoginView(Button view){
		this.loginView = view == null ? null : new WeakReference<>(view);
	}
	
	public Button getLoginView(){
		return this.loginView == null ? null : this.loginView.get();
	}

	public void setUserNameView(EditText view){
		this.userNameView = view == null ? null : new WeakReference<>(view);
	}
	
	public EditText getUserNameView(){
		return this.userNameView == null ? null : this.userNameView.get();
	}
	
	public void setPasswordView(EditText view){
		this.passwordView = view == null ? null : new WeakReference<>(view);
	}
	
	public EditText getPasswordView(){
		return this.passwordView == null ? null : this.passwordView.get();
	}
	
	public void setWarningView(TextView view){
		this.warningView = view == null ? null : new WeakReference<>(view);
	}
	
	public TextView getWarningView(){
		return this.warningView == null ? null : this.warningView.get();
	}

    /**
     * True only when there is an active network that reports itself connected; the fragment must
     * be attached, because getActivity is dereferenced directly.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager )getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Returns null when the fragment is detached, which the login callback checks before writing;
     * the private file of this name is where USER_NAME and USER_ID are written.
     */
    private SharedPreferences getSharedPreferences() {
        SharedPreferences preferences = null;
        Activity activity = getActivity();
        if (activity != null) {
            preferences = activity.getSharedPreferences("user.playlist.cache.folder", Context.MODE_PRIVATE);
        }
        return preferences;        
    }    
}
