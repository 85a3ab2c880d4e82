/*
 * Shows one music item as a cover image over a list of similar items, and turns taps into play
 * queues and queue dialogs. onCreate reads the opened object from the arguments and onCreateView
 * builds the list with the cover as a header. onStart fetches the similar items once, puts the
 * opened object first, binds the adapter on the UI thread and clicks the header to start playback.
 * Row clicks copy the list and pass it with a start index to NetdApplication.queueFragment. The
 * cover's action button and each row's button open a QueueDialog, and back or non-search menu
 * items replace the container with the fragment given to setBaseSupportFragment.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.MusicVideoContentDetailAdapter;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.listener.OnVideoPlayListener;
import com.telnotia.android.model.Content;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.GenericUtility;
import com.telnotia.android.utility.SimilarUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.util.StringUtility;
import org.fentavik.view.framework.widget.PinnedHeaderListView;

public class MusicContentDetailFragment extends BaseSupportFragment {

	/**
	 * GenericObject object
	 */
	public static final String KEY_OBJECT = "bundle.generic.object";
	/**
	 * Passed as the last argument of the similar-items fetch in onStart.
	 */
	private static final String KEY_SIMILAR_TYPE = "MusicVideo";

	/**
	 * Image url with dynamic size
	 */
	private static final String IMAGE_URL = NetdApplication.requestModel.getMediaBaseUrl() + "/q/i/75/%dx%d/";

	/**
	 * Views are held weakly, so the getters return null once the views are collected or were never
	 * set, and callers check for that.
	 */
	private WeakReference<PinnedHeaderListView> listView = null;
	private WeakReference<ProgressBar> progressView = null;
	/**
	 * Shown by goBack and by any menu item other than search; while null those do nothing, yet the
	 * menu item is still reported as handled.
	 */
	private BaseSupportFragment baseSupportFragment = null;
	/**
	 * Besides backing the list, a non-null adapter tells onStart that the similar items are
	 * already loaded.
	 */
	private MusicVideoContentDetailAdapter listAdapter = null;
	private WeakReference<ImageView> playView = null;
	/**
	 * Copy of the adapter's entries made by setDataSet; row clicks copy it again before queueing,
	 * so the queue never shares this list.
	 */
	private List<GenericObject> dataSet = null;
	/**
	 * Comes from the arguments in onCreate; onCreateView and onStart read it, so it must be set
	 * before the view is built.
	 */
	private GenericObject genericObject = null;
	/**
	 * The opened object as fetched in full for playing; the cover's action button acts on it.
	 */
	private GenericObject fetchedObject = null;
	private OnVideoPlayListener videoPlayListener = null;
	/**
	 * Written only by row clicks at position 2 or later, as the start index given to the queue.
	 */
	private int startIndex;
	/**
	 * Both paging strings go unchanged to the similar-items fetch.
	 */
	private String top = "6";
	private String skip = "0";

	@Override
	public void onStart() {
		super.onStart();
		if (genericObject != null) {
			// Uses the object's own id, falling back to its content's id when that id is null or
			// empty.
			String contentId = null;

			if (!StringUtility.isNullOrEmpty(genericObject.getId())) {
				contentId = genericObject.getId();
			} else {
				contentId = genericObject.getContent().getId();
			}
			// The similar list is fetched only while no adapter exists, so a restart after loading
			// does not fetch it again; the loaded adapter is set on the list view, which is new when
			// the view was rebuilt.
			if (listAdapter == null) {

				SimilarUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {

					@Override
					public void onJobDone(int status, List<GenericObject> dataSet) {
						// The result may arrive after the fragment is detached; isAdded stops the
						// adapter being built without an activity.
						if (dataSet != null && isAdded()) {

							if (getGenericObject() != null) {

								// The opened object goes first, so it leads both the adapter list
								// and the queue copy.
								dataSet.add(0, getGenericObject());
							}

							// drop the first entry without media files
							int dataSetSize = dataSet.size();
							// The break removes at most one entry, so later indices never shift
							// during the loop; for opened, A and B with A and B lacking media,
							// only A is dropped.
							for (int i = 0; i < dataSetSize; i++) {
								if (dataSet.get(i).getMediaFiles() == null || dataSet.get(i).getMediaFiles().equals("")) {
									dataSet.remove(i);
									break;
								}
							}

							// Copied before the adapter gets the callback's list, so the adapter
							// and dataSet hold the same entries in two distinct lists.
							setDataSet(dataSet);

							listAdapter = new MusicVideoContentDetailAdapter(getActivity(), dataSet);
							listAdapter.setOnClickListener(clickListener);

							// Views may only be changed on the UI thread, so binding is posted
							// there.
							Activity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ListView listView = getListView();
										if (listView != null) {
											listView.setAdapter(listAdapter);
											listView.setOnItemClickListener(itemClickListener);

											ProgressBar progressView = getProgressView();
											if (progressView != null) {
												progressView.setVisibility(View.GONE);
											}
											// Position 0 is the cover header, so this click runs
											// the index-0 branch of itemClickListener and starts
											// queueing the opened object as soon as the list
											// appears.
											getListView().performItemClick(getListView().getChildAt(0), 0,
													getListView().getItemIdAtPosition(0));
										}
									}
								});
							}
						}
					}
				}, top, skip, contentId, KEY_SIMILAR_TYPE);
			} else {
				// Reattaches the kept adapter to a rebuilt list view without fetching or
				// auto-clicking, so returning to the fragment does not restart playback.
				ListView listView = getListView();
				if (listView != null && listView.getAdapter() == null) {
					listView.setAdapter(listAdapter);
					listView.setOnItemClickListener(itemClickListener);

					ProgressBar progressView = getProgressView();
					if (progressView != null) {
						progressView.setVisibility(View.GONE);
					}
				}
			}

		}
		// Sets the title and the back icon on every start.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.setNavigationTitle(genericObject.getTitle());
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.simplified_back_ikon);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the options menu callbacks below are never called for this fragment.
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args != null) {
			setGenericObject(args.getParcelable(KEY_OBJECT));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search is left to the base class; every other item, home included, navigates to
		// baseSupportFragment and is consumed.
		switch (item.getItemId()) {
			case R.id.search: {
				return super.onOptionsItemSelected(item);
			}
			default: {
				BaseSupportFragment fragment = getBaseSupportFragment();

				if (fragment != null) {
					MainActivity activity = (MainActivity) getActivity();
					if (activity != null) {
						FragmentManager fragmentManager = activity.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
						fragmentTransaction.replace(R.id.containerFragment, fragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commitAllowingStateLoss();
					}

				}
				return true;
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menus, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void goBack() {

		// addToBackStack lets system back return here; commitAllowingStateLoss lets the swap
		// happen even after state is saved, at the risk of it being lost on restore.
		BaseSupportFragment fragment = getBaseSupportFragment();

		if (fragment != null) {
			MainActivity activity = (MainActivity) getActivity();
			if (activity != null) {
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
				fragmentTransaction.replace(R.id.containerFragment, fragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commitAllowingStateLoss();
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cover must be added as a header before any adapter is set, which onStart does later;
		// older platform versions reject headers added after setAdapter.
		View root = inflater.inflate(R.layout.fragment_music_content, null);
		PinnedHeaderListView listView = (PinnedHeaderListView) root.findViewById(R.id.listView);
		ProgressBar progressView = (ProgressBar) root.findViewById(R.id.progressView);

		View itemView = inflater.inflate(R.layout.view_music_video_cover_item, null);
		NSImageView imageView = (NSImageView) itemView.findViewById(R.id.coverView);
		ImageView actionView = (ImageView) itemView.findViewById(R.id.actionView);
		// Tag -1 makes the cover's action button open the queue dialog for the opened object.
		actionView.setTag(-1);
		actionView.setOnClickListener(clickListener);

		// The first file of the opened object supplies the cover's image id, so its file list must
		// not be empty.
		File file = genericObject.getFileList().get(0);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// dp(width) / dp(1) gives roughly the screen width in pixels again; at density 2.0 a 1080
		// px screen gives 2160 / 2 = 1080, and imageHeight = 200 dp = 400, so the URL ends in
		// "/q/i/75/1080x400/" followed by the file id.
		int imageWidth = getValue(metrics.widthPixels) / getValue(1);
		int imageHeight = getValue(200);

		String imagePath = String.format(Locale.ENGLISH, IMAGE_URL, imageWidth, imageHeight);
		imagePath = imagePath + file.getId();

		imageView.setDefaultImageResId(R.drawable.placeholder_large);
		imageView.setImageUrl(imagePath, NetdApplication.imageLoader);

		listView.addHeaderView(itemView);
		setProgressView(progressView);
		setListView(listView);
		return root;
	}

	/**
	 * Converts dp to whole pixels with the current display metrics, rounding to the nearest.
	 */
	private int getValue(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, final int listPos, long id) {

			// Offline taps only show the network alert of the host, which is assumed to be a
			// PutSongIntoPlayListActivity when it is not a MainActivity.
			boolean isNetworkAvailable = isNetworkAvailable();
			if (isNetworkAvailable) {
				// The copy is what fetch callbacks prepend to and shuffles reorder, leaving
				// dataSet as loaded.
				final List<GenericObject> dataSet = new ArrayList<GenericObject>();
				int listSize = MusicContentDetailFragment.this.dataSet.size();
				for (int pos = 0; pos < listSize; pos++) {
					dataSet.add(MusicContentDetailFragment.this.dataSet.get(pos));
				}
				int index = listPos;
				// The header needs the opened object in full; with content it is fetched by the
				// content's url and prepended, so opened, B, C becomes fetched, opened, B, C
				// queued from 0.
				if (index == 0) {
					Content content = genericObject.getContent();
					final String path = getGenericObject().getUrl();
					if (content != null) {
						GenericUtility.sharedInstance().fetchJob(new OnJobDoneListener<GenericObject>() {

							@Override
							public void onJobDone(int status, GenericObject object) {
								if (object != null) {
									fetchedObject = object;
									dataSet.add(0, object);
									Activity activity = getActivity();
									if (activity != null) {
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												NetdApplication.queueFragment.setList(dataSet, listPos);
											}
										});
									}
								} else {
									// On a failed fetch the copy is queued unchanged from position
									// 0.
									Activity activity = getActivity();
									if (activity != null) {
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												NetdApplication.queueFragment.setList(dataSet, listPos);
											}
										});
									}
								}
							}
						}, content.getUrl());
					} else if (content == null && !StringUtility.isNullOrEmpty(path)) {

						GenericUtility.sharedInstance().fetchJob(new OnJobDoneListener<GenericObject>() {

							@Override
							public void onJobDone(int status, GenericObject object) {
								if (object != null) {
									fetchedObject = object;
									if (dataSet.size() <= 1) {
										dataSet.add(0, object);
									}
									Activity activity = getActivity();
									if (activity != null) {
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												NetdApplication.queueFragment.fromPlaylist(false);
												NetdApplication.queueFragment.setList(dataSet, listPos);
											}
										});
									}
								} else {
									Activity activity = getActivity();
									if (activity != null) {
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												NetdApplication.queueFragment.fromPlaylist(false);
												NetdApplication.queueFragment.setList(dataSet, listPos);
											}
										});
									}
								}
							}
						}, path);
					}
				} else if (index == 1) {
					// Position 1 queues the copy shuffled with a time seed and starts at its
					// second entry.
					long seed = System.nanoTime();
					Collections.shuffle(dataSet, new Random(seed));
					NetdApplication.queueFragment.fromPlaylist(false);
					NetdApplication.queueFragment.setList(dataSet, index);
				} else {
					// Later positions are offset by two, so a tap at position 4 starts the queue
					// at index 2.
					startIndex = index - 2;

					NetdApplication.queueFragment.fromPlaylist(false);
					NetdApplication.queueFragment.setList(dataSet, startIndex);
				}
			} else {
				Activity activity = getActivity();
				if (activity instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) activity;
					mainActivity.showNetworkAlert();
				} else {
					PutSongIntoPlayListActivity putSongIntoPlayListActivity = (PutSongIntoPlayListActivity) activity;
					putSongIntoPlayListActivity.showNetworkAlert();
				}

			}
		}
	};

	public void setBaseSupportFragment(BaseSupportFragment fragment) {
		baseSupportFragment = fragment;
	}

	public BaseSupportFragment getBaseSupportFragment() {
		return baseSupportFragment;
	}

	public void setGenericObject(GenericObject object) {
		genericObject = object;
	}

	public GenericObject getGenericObject() {
		return genericObject;
	}

	public void setProgressView(ProgressBar view) {
		progressView = view == null ? null : new WeakReference<ProgressBar>(view);
	}

	public ProgressBar getProgressView() {
		return progressView == null ? null : progressView.get();
	}

	public void setListView(PinnedHeaderListView view) {
		listView = view == null ? null : new WeakReference<PinnedHeaderListView>(view);
	}

	public PinnedHeaderListView getListView() {
		return listView == null ? null : listView.get();
	}

	public List<GenericObject> getDataSet() {
		return dataSet;
	}

	public void setDataSet(List<GenericObject> dataSet) {
		// Copies entry by entry, so later changes to the caller's list do not reach this one.
		int size = dataSet.size();
		this.dataSet = new ArrayList<GenericObject>(size);
		for (int pos = 0; pos < size; pos++) {
			this.dataSet.add(dataSet.get(pos));
		}
	}

	private boolean isNetworkAvailable() {
		// Reads the service through getActivity, so it needs the fragment attached.
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public OnVideoPlayListener getVideoPlayListener() {
		return videoPlayListener;
	}

	public void setVideoPlayListener(OnVideoPlayListener videoPlayListener) {
		this.videoPlayListener = videoPlayListener;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {


		@Override
		public void onClick(View view) {
			Integer index = (Integer) view.getTag();
			final GenericObject object;
			// the list may not be loaded yet when the cover action is tapped
			List<GenericObject> dataSet = listAdapter == null ? null : listAdapter.getDataSet();
			// The cover's button (tag -1), or any before the similar list arrives, acts on the
			// opened object, as fetched for playing once it has been; a row's tag indexes into
			// the adapter's list.
			if (index < 0 || dataSet == null || dataSet.size() < 1) {
				object = fetchedObject != null ? fetchedObject : getGenericObject();
			}
			else
			{
				// A row's tag indexes the adapter's list, whose first entry is the opened object
				// unless it was dropped for lacking media.
				object = dataSet.get(index);
			}
			MainActivity activity = (MainActivity) getActivity();
			if (activity != null) {
				// The chosen object travels in the dialog's arguments under the key the dialog
				// reads, and the dialog is shown in a new transaction.
				QueueDialog dialog = new QueueDialog();

				Bundle bundle = new Bundle();
				bundle.putParcelable("bundle.key.generic.object", object);
				dialog.setArguments(bundle);
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				dialog.show(fragmentTransaction, null);

			}


		}
	};


	@Override
	protected boolean isLogEnabled() {
		// Logging stays on for this fragment and is tagged with the class's simple name.
		return true;
	}

	@Override
	protected String getLogTag() {
		return MusicContentDetailFragment.class.getSimpleName();
	}


}
