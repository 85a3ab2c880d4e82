/*
 * Presents actions for one GenericObject passed in the arguments: three list rows (add to queue,
 * add to playlist, play next) and share buttons. onCreate reads the object and the
 * fromPlaylistSelf flag. onCreateView then resolves a share target for each button and hides the
 * buttons with none, so the object must already be set. onStart fills the list through loadData. A
 * row tap acts by position on the application-wide queueFragment or selectedObject and then
 * dismisses the dialog.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.core.BaseDialogFragment;
import com.telnotia.android.model.GenericObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fs.network.framework.core.BaseArrayAdapter;

public class QueueDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Constants
	 **/

	public static final int KEY_INDEX_PLAYLISTLERIM = 6;

	/**
	 * Argument key the caller uses for the GenericObject. It is read in onCreate.
	 */
	public static final String KEY_BUNDLE_GENERIC_OBJECT = "bundle.key.generic.object";

	/**
	 * Properties
	 **/

	private WeakReference<ListView> listView = null;

	private WeakReference<View> cancelView = null;

	/**
	 * The item every action applies to. It stays null without arguments, and getShareIntent then
	 * returns null, so all share buttons are hidden.
	 */
	private GenericObject object = null;

	private QueueActionsAdapter queueAdapter = null;
	
	private ImageButton facebookShare = null;
	
	private ImageButton twitterShare = null;
	
	private ImageButton mailShare = null;
	
	/**
	 * Case 1 uses this to choose between replacing the fragment in place and launching
	 * PutSongIntoPlayListActivity.
	 */
	private Boolean fromPlaylistSelf;

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return QueueDialog.class.getSimpleName();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list adapter is rebuilt on every start.
		loadData();
	}
	
	// Targets the share intent at the first activity whose class name contains the identifier
	private Intent getShareIntent(String identifier) {
		GenericObject genericObject = object;
		if (genericObject != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// The "gm" target gets an HTML type and a subject. Every other identifier gets plain
			// text.
			if (identifier.equalsIgnoreCase("gm")) {
				shareIntent.setType("text/html");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, genericObject.getTitle());
			} else {
				shareIntent.setType("text/plain");
			}
			// The text is the title, a fixed site address, then the object's url appended
			// directly. For example, title "Song" and url "/v/7" give "Song, " followed by the
			// address and "/v/7".
			String content = new StringBuilder(String.valueOf(genericObject.getTitle()))
			.append(", http://www.video-portal.example")
			.append(genericObject.getUrl()).toString();
			shareIntent.putExtra(Intent.EXTRA_TEXT, content);
			// The match below is case-sensitive, unlike the "gm" check above. Any activity whose
			// class name contains "gm" qualifies. With no match, the method falls through and
			// returns null.
			List<ResolveInfo> resInfo = this.getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
			if(!resInfo.isEmpty()) {
				for (ResolveInfo resolveInfo : resInfo) {
					if (resolveInfo.activityInfo.name.contains(identifier)) {
						ActivityInfo activity=resolveInfo.activityInfo;
						ComponentName name=new ComponentName(activity.applicationInfo.packageName, 
								activity.name);
						shareIntent.setComponent(name);
						return shareIntent;
					}
				}
			}
		}
		return null;
	}

	private void loadData() {
		// The row order is significant: onItemClick treats position 0 as queue, 1 as playlist and
		// 2 as play next.
		List<String> list = new ArrayList<String>(Arrays.asList("Sıraya ekle",
				"Playliste ekle","Bundan sonra çal"));
		queueAdapter = new QueueActionsAdapter(getActivity(), list);
		ListView listView = getListView();
		if (listView != null) {
			listView.setAdapter(queueAdapter);
			listView.setOnItemClickListener(this);
		}

		// The cancel row gets its label and dismiss action only if its inner textView exists.
		View cancelView = getCancelView();
		if (cancelView != null) { 
			TextView textView = (TextView) cancelView.findViewById(R.id.textView);
			if (textView != null) {
				textView.setText("İptal");
				
				cancelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						QueueDialog.this.dismissAllowingStateLoss();
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.view_queue_actions, null);
		
		View cancelView = rootView.findViewById(R.id.cancelView);
		ListView listView = (ListView)rootView.findViewById(R.id.listView);
		facebookShare = (ImageButton) rootView.findViewById(R.id.facebookShare);
		twitterShare = (ImageButton) rootView.findViewById(R.id.twitterShare);
		mailShare = (ImageButton) rootView.findViewById(R.id.mailShare);
		
		// Each share target is resolved twice: here to decide visibility, and again at click time
		// to build the intent that is started.
		if (getShareIntent("facebook") != null) {
			facebookShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent shareIntent = getShareIntent("facebook");
					v.getContext().startActivity(shareIntent);
					QueueDialog.this.dismissAllowingStateLoss();
				}
			});
		} else {
			facebookShare.setVisibility(View.GONE);
		}
		
		if (getShareIntent("twitter") != null) {
			twitterShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent shareIntent = getShareIntent("twitter");
					v.getContext().startActivity(shareIntent);
					QueueDialog.this.dismissAllowingStateLoss();
				}
			});
		} else {
			twitterShare.setVisibility(View.GONE);
		}
		
		if (getShareIntent("gm") != null) {
			mailShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent shareIntent = getShareIntent("gm");
					v.getContext().startActivity(shareIntent);
					QueueDialog.this.dismissAllowingStateLoss();
				}
			});
		} else {
			mailShare.setVisibility(View.GONE);
		}
		
		setCancelView(cancelView);
		setListView(listView);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			object = bundle.getParcelable(KEY_BUNDLE_GENERIC_OBJECT);
			// Defaults to false when the key is absent.
			fromPlaylistSelf = bundle.getBoolean("fromPlaylistSelf", false);
		}
	}

	public void setListView(ListView view) {
		this.listView = view == null ? null : new WeakReference<ListView>(view);
	}

	public ListView getListView() {
		return this.listView == null ? null : this.listView.get();
	}

	public void setCancelView(View view) {
		this.cancelView = view == null ? null : new WeakReference<View>(view);
	}

	public View getCancelView() {
		return this.cancelView == null ? null : this.cancelView.get();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Same offline handling as the playlist grid: alert through the host activity and leave
		// the dialog open.
		if (!isNetworkAvailable()) {
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity)activity;
				mainActivity.showNetworkAlert();
			} else {
				PutSongIntoPlayListActivity putSongActivity = (PutSongIntoPlayListActivity) activity;
				putSongActivity.showNetworkAlert();
			}
			return;
		}
		
		switch (position) {
		case 0:
			// Position 0 appends the object to the shared queue, and position 2 puts it at the
			// front.
			NetdApplication.queueFragment.addQueue(this.object);
			break;

		case 1:
			// Stored in the application-wide field before either navigation path runs.
			NetdApplication.selectedObject = this.object;
			
			if (fromPlaylistSelf) {
				UserPlayListFragment userPlayListFragment = new UserPlayListFragment();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.containerFragment, userPlayListFragment).commitAllowingStateLoss();
			} else {
				MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity != null) {
					Intent intent = new Intent(mainActivity, PutSongIntoPlayListActivity.class);

					mainActivity.startActivity(intent);
					mainActivity.overridePendingTransition(R.anim.add_song_anim_in, R.anim.main_activity_out);
				}
			}
			break;

		case 2:
			NetdApplication.queueFragment.putFirstIndex(this.object);
			break;

		default:
			break;
		}
		
		// Every non-offline tap ends here, including unknown positions.
		dismissAllowingStateLoss();
	}
	
	private boolean isNetworkAvailable() {
		Activity activity = getActivity();
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/**
	 * Inner Class
	 **/

	protected class QueueActionsAdapter extends BaseArrayAdapter<String> {

		private List<String> dataSet = null;

		public QueueActionsAdapter(Context context, List<String> objects) {
			super(context, objects);
			this.dataSet = objects;
		}

		@Override
		protected boolean isLogEnabled() {
			return false;
		}

		@Override
		protected String getLogTag() {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The first row uses the header layout, the last the footer layout and the rest the
			// center layout. With the three labels: 0 is header, 1 is center, 2 is footer. A
			// one-item list would show only a header.
			return position == 0 ?
					getHeaderView(position, convertView, parent) :
						(position == (dataSet.size() - 1) ?
								getFooterView(position, convertView, parent) :
									getCenterView(position, convertView, parent));
		}


		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			// A recycled view is reused only if its tag holder matches this layout. Rows of
			// different layouts share the recycler, so a view from another row type is inflated
			// fresh instead.
			if (convertView == null ||
					!(convertView.getTag() instanceof ViewHeaderHolder)) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_queue_action_top_item, parent, false);

				ViewHeaderHolder holder = new ViewHeaderHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);
			}

			String label = dataSet.get(position);

			ViewHeaderHolder holder = (ViewHeaderHolder) convertView.getTag();
			holder.textView.setText(label);

			return convertView;
		}

		public View getFooterView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null ||
					!(convertView.getTag() instanceof ViewFooterHolder)) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_queue_action_bottom_item, parent, false);

				ViewFooterHolder holder = new ViewFooterHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);
			}

			String label = dataSet.get(position);

			ViewFooterHolder holder = (ViewFooterHolder) convertView.getTag();
			holder.textView.setText(label);

			return convertView;
		}

		public View getCenterView(int position, View convertView, ViewGroup parent) {
			if (convertView == null ||
					!(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_queue_action_item, parent, false);

				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);
			}

			String label = dataSet.get(position);

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(label);

			return convertView;
		}

		private int getValue(int value) {
			return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, QueueDialog.this.getResources().getDisplayMetrics()));
		}
	}

	/**
	 * Caches the label view of a header row and marks the view as header-layout for the reuse
	 * check.
	 */
	protected class ViewHeaderHolder {

		public TextView textView;
	}

	/**
	 * Caches the label view of a middle row. Its type alone distinguishes middle-row views during
	 * reuse.
	 */
	protected class ViewHolder {

		public TextView textView;
	}

	/**
	 * Caches the label view of a footer row and marks the view as footer-layout for the reuse
	 * check.
	 */
	protected class ViewFooterHolder {

		public TextView textView;
	}

}
