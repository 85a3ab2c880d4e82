/*
 * Shows a sign-up form of four text fields and a button. On click, when a network is connected, it
 * sends the field texts as a JSON payload through RegisterUtility's shared instance. onCreateView
 * stores the inflated views in weak references, and the click listener reads them back through the
 * getters. A successful result, goBack, and any menu item other than search all swap the container
 * for the fragment given to setBaseSupportFragment, and push that swap on the back stack. Without
 * a network, the host activity shows its network alert and nothing is sent.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.utility.RegisterUtility;

import java.lang.ref.WeakReference;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;

public class RegisterFragment extends BaseSupportFragment{

    /**
     * Views are held through weak references so the fragment does not keep them alive. Each getter
     * returns null once its reference is unset or cleared, and the click listener then reads no
     * text for that field.
     */
    private WeakReference<Button> registerView = null;
    private WeakReference<EditText> userNameView = null;
    private WeakReference<EditText> userEmailView = null;
    private WeakReference<EditText> userPasswordView = null;
    private WeakReference<EditText> userPasswordAgainView = null;
    /**
     * Fragment to navigate to, set by whoever opens this screen. When it is null, success, goBack
     * and menu selections all leave the screen as it is.
     */
    private BaseSupportFragment baseSupportFragment = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The offline check runs before any field is read, so nothing is sent without a
            // connection. The host must be a MainActivity or a PutSongIntoPlayListActivity for the
            // alert cast to hold.
            if(!isNetworkAvailable()){
                Activity activity=getActivity();

                if(activity instanceof  MainActivity)
                    ((MainActivity)activity).showNetworkAlert();
                else
                    ((PutSongIntoPlayListActivity)activity).showNetworkAlert();

                return;
            }

            // A value stays null when its view has been released.
            String userName = null;
            String userEmail = null;
            String userPassword = null;
            String userPasswordAgain = null;

            EditText userNameView = getUserNameView();

            if (userNameView != null) {
                userName = userNameView.getText().toString();
            }

            EditText userEmailView = getUserEmailView();

            if (userEmailView != null) {
                userEmail = userEmailView.getText().toString();
            }

            EditText userPasswordView = getUserPasswordView();

            if (userPasswordView != null) {
                userPassword = userPasswordView.getText().toString();
            }

            EditText userPasswordAgainView = getUserPasswordAgainView();

            if (userPasswordAgainView != null) {
                userPasswordAgain = userPasswordAgainView.getText().toString();
            }

            try {

                // The privacy flag is always sent as true, whatever the user entered.
                JSONObject payload = new JSONObject();
                payload.put("UserName", userName);
                payload.put("Email", userEmail);
                payload.put("Password", userPassword);
                payload.put("ConfirmPassword", userPasswordAgain);
                payload.put("PrivacyPolicy", true);
                // JSONObject.put with a null value removes the key, so the payload carries no
                // Profile entry; the same holds for any field left null above.
                payload.put("Profile", null);

                // The payload and the current activity are handed to the job along with the
                // listener, which receives the result later. An exception from building the
                // payload or starting the job is only printed.
                RegisterUtility.sharedInstance().fetchJob(new OnJobDoneListener<Object>() {
                    @Override
                    public void onJobDone(int responseCode, Object response) {

                        // Only responseCode 1 while the fragment is still attached takes the
                        // success path. Anything else logs the response, if there is one, and then
                        // "failed".
                        if (responseCode == 1 && isAdded()) {
                            MainActivity mainActivity = (MainActivity) getActivity();

                            if (mainActivity != null) {
                                // The swap is posted to the UI thread. The target fragment and the
                                // activity are looked up again inside the Runnable, because either
                                // may have changed by the time it runs.
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseSupportFragment fragment = getBaseSupportFragment();

                                        if (fragment != null) {
                                            MainActivity mainActivity = (MainActivity) getActivity();

                                            if (mainActivity != null) {
                                                FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
                                                transaction.replace(R.id.containerFragment, fragment);
                                                transaction.addToBackStack(null);
                                                // commitAllowingStateLoss lets the swap go through
                                                // even after the activity has saved its state, but
                                                // such a transaction is not restored if the activity
                                                // is recreated.
                                                transaction.commitAllowingStateLoss();
                                            }
                                        }
                                    }
                                });
                            }

                            // Logged right after posting, so "done" is written before the posted
                            // swap has run, and also when no activity was found.
                            log("done");

                        } else {
                            if (response != null) {
                                log(response.toString());
                            }

                            log("failed");
                        }
                    }
                }, payload, getActivity());

            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_register, null);
        EditText userNameView = (EditText) view.findViewById(R.id.userNameView);
        EditText userEmailView = (EditText) view.findViewById(R.id.emailView);
        EditText userPasswordView = (EditText) view.findViewById(R.id.passwordView);
        EditText userPasswordAgainView = (EditText) view.findViewById(R.id.passwordAgainView);
        Button registerView = (Button) view.findViewById(R.id.registerView);
        // The font is optional. When the lookup returns null, every widget keeps its default
        // typeface.
        Typeface font = NetdApplication.getFontByName("rleud.otf");

        if (font != null) {
            userNameView.setTypeface(font);
            userEmailView.setTypeface(font);
            userPasswordView.setTypeface(font);
            userPasswordAgainView.setTypeface(font);
            registerView.setTypeface(font);
        }

        registerView.setOnClickListener(clickListener);

        //user register view
        setRegisterView(registerView);

        //userNameView
        setUserNameView(userNameView);

        //user email view
        setUserEmailView(userEmailView);

        //user password view
        setUserPasswordView(userPasswordView);

        //user password again view
        setUserPasswordAgainView(userPasswordAgainView);

        return view;
    }

    /**
     * Uses the same replace-and-push swap and animations as a successful registration. With no
     * target fragment or no MainActivity host, it does nothing.
     */
    @Override
    public void goBack() {


        BaseSupportFragment fragment = getBaseSupportFragment();

        if (fragment != null) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity == null)
                return;

            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
            transaction.replace(R.id.containerFragment, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Only the search item is passed to the superclass. Every other item, the home icon included,
     * is reported as handled and returns to the target fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;


        switch (item.getItemId()) {
            case R.id.search:
                handled = super.onOptionsItemSelected(item);
                break;


            default:
                handled = true;
                BaseSupportFragment fragment = getBaseSupportFragment();

                if (fragment != null) {
                    MainActivity mainActivity = (MainActivity) getActivity();

                    if (mainActivity == null)
                        break;

                    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
                    transaction.replace(R.id.containerFragment, fragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        // Runs on every start, so the title and the back icon are set again whenever this screen
        // comes back into view.
        super.onStart();

        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.setNavigationTitle("Kayıt Ol");
            ActionBar actionBar = mainActivity.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setIcon(R.drawable.simplified_back_ikon);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menus resource; its search item is the one onOptionsItemSelected hands to
        // the superclass.
        inflater.inflate(R.menu.menus, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean isLogEnabled() {
        // Enables the base class's log calls, which the register callback uses for its "done" and
        // "failed" entries.
        return true;
    }

    @Override
    protected String getLogTag() {
        // Log entries are tagged with this class's simple name.
        return RegisterFragment.class.getSimpleName();
    }

    public void setRegisterView(Button registerView) {
        // A null argument clears the field instead of wrapping null; the other view setters follow
        // the same rule.
        this.registerView = registerView == null ? null : new WeakReference<Button>(registerView);
    }

    public Button getRegisterView() {
        return registerView == null ? null : registerView.get();
    }

    public void setBaseSupportFragment(BaseSupportFragment baseSupportFragment) {
        this.baseSupportFragment = baseSupportFragment;
    }

    public BaseSupportFragment getBaseSupportFragment() {
        return baseSupportFragment;
    }

    //setUserNameView
    public void setUserNameView(EditText userNameView) {
        this.userNameView = userNameView == null ? null : new WeakReference<EditText>(userNameView);
    }

    //get UserNameView
    public EditText getUserNameView() {
        return userNameView == null ? null : userNameView.get();
    }

    //setUserEmailView
    public void setUserEmailView(EditText userEmailView) {
        this.userEmailView = userEmailView == null ? null : new WeakReference<EditText>(userEmailView);
    }

    //get UserEmailView
    public EditText getUserEmailView() {
        return userEmailView == null ? null : userEmailView.get();
    }

    //setUserPasswordView
    public void setUserPasswordView(EditText userPasswordView) {
        this.userPasswordView = userPasswordView == null ? null : new WeakReference<EditText>(userPasswordView);
    }

    //get UserPasswordView
    public EditText getUserPasswordView() {
        return userPasswordView == null ? null : userPasswordView.get();
    }

    //setUserPasswordAgainView
    public void setUserPasswordAgainView(EditText userPasswordAgainView) {
        this.userPasswordAgainView = userPasswordAgainView == null ? null : new WeakReference<EditText>(userPasswordAgainView);
    }

    //get UserPasswordAgainView
    public EditText getUserPasswordAgainView() {
        return userPasswordAgainView == null ? null : userPasswordAgainView.get();
    }


    /**
     * Needs an attached activity, because getActivity is dereferenced directly. Returns true only
     * when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
