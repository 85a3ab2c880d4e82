/*
 * Robolectric tests that put the framework's widgets and a media button into a fresh activity,
 * drive them and check what they lay out, report and draw. Each test sizes its content in pixels
 * and then runs the main looper through idle(). idle() also draws the decor view after every 16 ms
 * slice, so code that runs during drawing is exercised as well as layout. Touches come from tap()
 * and from move(), which swipe() and drag() build on. Each of these ends with an idle, so posted
 * clicks and animations finish before the test asserts.
 */
package org.fentavik.view.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fentavik.media.model.video.Accessory;
import org.fentavik.media.view.WoodoButton;
import org.fentavik.view.framework.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application is named, so Robolectric creates no Application subclass from the manifest
 * for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
	private Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so views set as its content
		// are attached to a window and laid out once the looper runs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Sections of 2 and 3 items; rows read "H<section>" and "<section>/<position>". Headers asked
	 * for outside getView are the pinned ones.
	 */
	static class Sections extends SectionedBaseAdapter {
		final List<Integer> pinned = new ArrayList<>();
		/**
		 * True only while super.getView runs, so header views the list builds as ordinary rows are
		 * not counted in pinned.
		 */
		private boolean inGetView;

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			inGetView = true;
			View view = super.getView(position, convertView, parent);
			inGetView = false;
			return view;
		}

		@Override public Object getItem(int section, int position) { return section + "/" + position; }
		/**
		 * Ids are section * 10 + position; for example, section 1 item 2 gives 12. They stay
		 * distinct while a section holds fewer than ten items.
		 */
		@Override public long getItemId(int section, int position) { return section * 10 + position; }
		@Override public int getSectionCount() { return 2; }
		/**
		 * Section 0 has 2 items and section 1 has 3, so with one header row each the adapter has 3
		 * + 4 = 7 positions.
		 */
		@Override public int getCountForSection(int section) { return section + 2; }
		@Override protected boolean isLogEnabled() { return false; }
		@Override protected String getLogTag() { return null; }

		@Override public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			return text(parent, section + "/" + position);
		}

		@Override public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			if (!inGetView) {
				pinned.add(section);
			}
			return text(parent, "H" + section);
		}

		private static View text(ViewGroup parent, String text) {
			TextView view = new TextView(parent.getContext());
			view.setText(text);
			// Every row is 30 px tall, so the 90 px list in the first test shows exactly three
			// rows.
			view.setHeight(30);
			return view;
		}
	}

	@Test
	public void sectionsMapToListPositionsAfterHeaderViewsAndTheCurrentHeaderIsPinned() {
		PinnedHeaderListView list = new PinnedHeaderListView(activity, null);
		// The list header takes list position 0, so every adapter position is one less than its
		// list position.
		list.addHeaderView(Sections.text(list, "cover"));
		Sections adapter = new Sections();
		list.setAdapter(adapter);
		final List<Integer> clicked = new ArrayList<>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(200, 90));
		idle(0);

		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("cover", "H0", "0/0"), rows);
		// Adapter positions run 0 H0, 1 0/0, 2 0/1, 3 H1, 4 1/0, 5 1/1, 6 1/2. Reading from that:
		// position 4 is item 0 of section 1, and header position 3 has in-section position -1.
		assertEquals(7, adapter.getCount());
		assertEquals("1/2", adapter.getItem(6));
		assertEquals(1, adapter.getSectionForPosition(4));
		assertEquals(0, adapter.getPositionInSectionForPosition(4));
		assertEquals(-1, adapter.getPositionInSectionForPosition(3));
		assertTrue(adapter.isSectionHeader(3));
		// Headers and items need different view types so the list never hands a recycled header to
		// an item row, or the reverse.
		assertFalse(adapter.getItemViewType(3) == adapter.getItemViewType(4));

		// A tap on "0/0" reaches the listener with the list's own position.
		tap(list, 100, list.getChildAt(2).getTop() + 15);
		// y is the middle of the third row, "0/0"; the listener gets list position 2, not adapter
		// position 1.
		assertEquals(Arrays.asList(2), clicked);

		// The cover on top: nothing pinned. Scrolled to "1/0": H1 is pinned over it and takes the
		// tap there.
		assertEquals(Arrays.<Integer>asList(), adapter.pinned);
		// List position 5 is adapter position 4, "1/0", placed flush with the top; after the next
		// frame pinned must hold only section 1.
		list.setSelectionFromTop(5, 0);
		idle(0);
		assertEquals(Arrays.asList(1), adapter.pinned);
		assertEquals("1/0", ((TextView) list.getChildAt(0)).getText().toString());
		// y = 5 lies on the pinned H1 drawn over "1/0". The click reports list position 4, which
		// is H1's adapter position 3 plus the list header.
		tap(list, 100, 5);
		assertEquals(Arrays.asList(2, 4), clicked);
	}

	@Test
	public void aSwipedRowIsDismissedUndoBringsItBackAndThePopupHidesByItself() {
		final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list, new ViewGroup.LayoutParams(300, 400));
		// The callback removes the row from the backing list itself and returns an Undoable that
		// puts the same string back at the same index.
		final SwipeDismissList swipe = new SwipeDismissList(list, new SwipeDismissList.OnDismissCallback() {
			@Override public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {
				final String removed = items.remove(position);
				adapter.notifyDataSetChanged();
				return new SwipeDismissList.Undoable() {
					@Override public void undo() {
						items.add(position, removed);
						adapter.notifyDataSetChanged();
					}
				};
			}
		}, SwipeDismissList.UndoMode.SINGLE_UNDO);
		// The list hands its raw touches to the swipe handler, so dispatching events to the list
		// drives it.
		list.setOnTouchListener(swipe);
		idle(0);

		// A 250 px swipe from x 25 to x 275 across row 1, "b", must dismiss it.
		swipe(list, list.getChildAt(1).getTop() + 5, 250);
		assertEquals(Arrays.asList("a", "c"), items);
		assertTrue(swipe.getmUndoPopup().isShowing());
		// Clicking the undo view inside the popup runs the Undoable and must also hide the popup.
		swipe.getmUndoPopup().getContentView().findViewById(R.id.undo).performClick();
		assertEquals(Arrays.asList("a", "b", "c"), items);
		assertFalse(swipe.getmUndoPopup().isShowing());

		// A short swipe slides back; a long one dismisses, and the popup goes after a while.
		swipe(list, list.getChildAt(0).getTop() + 5, 60);
		// The 60 px swipe, from x 120 to x 180, leaves all three items.
		assertEquals(3, items.size());
		// The same 250 px run leftwards, from x 275 to x 25, dismisses row 0, "a".
		swipe(list, list.getChildAt(0).getTop() + 5, -250);
		assertEquals(Arrays.asList("b", "c"), items);
		// move() has already run the looper for a second; about six more seconds must hide the
		// popup without any click.
		idle(6000);
		assertFalse(swipe.getmUndoPopup().isShowing());
	}

	@Test
	public void expandPaneShowsThePanelOverTheLayoutAndDraggingClosesIt() {
		SlidingUpPanelLayout layout = new SlidingUpPanelLayout(activity, null);
		View main = new FrameLayout(activity);
		View panel = new FrameLayout(activity);
		// The panel starts GONE, so the pane must read as not visible and the main view alone
		// fills the 600 px.
		panel.setVisibility(View.GONE);
		layout.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setContentView(layout, new ViewGroup.LayoutParams(300, 600));
		idle(0);
		assertFalse(layout.isPaneVisible());
		assertEquals(600, main.getHeight());

		// Once expanded, the panel must cover the layout from top 0 and the main view must turn
		// INVISIBLE.
		layout.expandPane();
		idle(0);
		assertTrue(layout.isPaneVisible());
		assertEquals(0, panel.getTop());
		assertEquals(600, panel.getHeight());
		assertEquals(View.INVISIBLE, main.getVisibility());

		// Dragged down from its top, the panel collapses to its strip above the main content.
		drag(layout, 150, 20, 500);
		// The drag runs from y 20 to y 520 at x 150. strip is the collapsed panel's visible
		// height: if its top settles at 540, strip is 60 and the main view must be 540 tall,
		// ending where the panel begins.
		int strip = 600 - panel.getTop();
		assertTrue(strip > 0 && strip < 200);
		assertEquals(600 - strip, main.getHeight());
		assertEquals(View.VISIBLE, main.getVisibility());
	}

	@Test
	public void choosingACoverFlowItemReachesItsListenerAndItsNeighboursAreSmaller() {
		FancyCoverFlow flow = new FancyCoverFlow(activity, null);
		flow.setAdapter(new FancyCoverFlowAdapter() {
			@Override public int getCount() { return 10; }
			@Override public Object getItem(int position) { return position; }
			@Override public long getItemId(int position) { return position; }
			@Override public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
				TextView view = new TextView(parent.getContext());
				view.setText(String.valueOf(position));
				// 80 px square items in the 400 px wide flow leave room for neighbours on both
				// sides of the selected item.
				view.setLayoutParams(new FancyCoverFlow.LayoutParams(80, 80));
				return view;
			}
		});
		final List<Integer> selected = new ArrayList<>();
		flow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected.add(position);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		activity.setContentView(flow, new ViewGroup.LayoutParams(400, 100));
		idle(0);
		flow.setSelection(4);
		idle(0);
		// Earlier calls may come from the selection made at first layout, so only the last entry
		// is checked.
		assertEquals(4, (int) selected.get(selected.size() - 1));

		// Child indexes count from the first visible position, so this is the view of position 5,
		// to the right of the selected 4.
		View right = flow.getChildAt(5 - flow.getFirstVisiblePosition());
		assertTrue(scale(flow, flow.getSelectedView()) > 0.99f);
		assertTrue(scale(flow, right) < 0.8f);
	}

	@Test
	public void tagCloudTagsOfARowStandLevelAndAStretchedRowStaysInside() {
		TagCloudView cloud = new TagCloudView(activity);
		cloud.setColorList(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.GRAY});
		ArrayList<TextView> tags = new ArrayList<>();
		StringBuilder wide = new StringBuilder();
		// 450 'x' characters make a tag wider than the 400 px layout, so it cannot share a row
		// with the short tags.
		for (int i = 0; i < 450; i++) {
			wide.append('x');
		}
		for (String text : new String[] {"rock", "pop", wide.toString()}) {
			TextView tag = new TextView(activity);
			tag.setText(text);
			tags.add(tag);
		}
		cloud.init(tags, null, 6, 10);
		activity.setContentView(cloud, new ViewGroup.LayoutParams(400, 300));
		// idle(100) runs seven 16 ms slices (at 0 through 96 ms), each followed by a drawn frame.
		idle(100);

		TextView rock = tags.get(0), pop = tags.get(1);
		assertEquals(rock.getTop(), pop.getTop());
		assertTrue(tags.get(2).getTop() > rock.getBottom());
		// The first row, with room to spare, is widened to the layout's width, margins included.
		assertEquals(pop.getLayoutParams().width, pop.getWidth());
		// With 10 px added, pop's right edge must land in the range (388, 390]; for example, 389
		// passes. This allows the widened row to fall up to 2 px short of the full width.
		assertTrue(pop.getRight() + 10 <= 400 && pop.getRight() + 10 > 400 - 2);
	}

	@Test
	public void anAccessoryStylesItsButton() throws Exception {
		WoodoButton button = new WoodoButton(activity);
		// The foreground colour comes without a leading '#' yet must still read as white, and the
		// background must end up a LayerDrawable.
		button.setAccessory(Accessory.fromJsonObject(new JSONObject("{\"target\":{\"data\":\"Satın al\"},"
				+ "\"appearance\":{\"background\":\"#FF0000\",\"foreground\":\"FFFFFF\",\"cornerRadius\":8.5}}")));
		assertEquals("Satın al", button.getText().toString());
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		assertTrue(button.getBackground() instanceof LayerDrawable);
	}

	/**
	 * Asks the flow for the static transformation it gives the child and returns matrix entry 0,
	 * Matrix.MSCALE_X. If that matrix also rotates, the entry holds scale times the cosine of the
	 * angle rather than the pure scale.
	 */
	private static float scale(FancyCoverFlow flow, View child) {
		Transformation t = new Transformation();
		flow.getChildStaticTransformation(child, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[0];
	}

	/** Runs the main looper for ms, drawing a frame every 16 ms as a device would. */
	private void idle(long ms) {
		View decor = activity.getWindow().getDecorView();
		// Runs ms / 16 + 1 times: once for idle(0), and 376 times for idle(6000).
		for (long done = 0; done <= ms; done += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Drawing waits until the decor has been laid out with a width, since a bitmap of
			// width 0 cannot be created; each frame draws into a fresh bitmap of the decor's size.
			if (decor.getWidth() > 0) {
				decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/**
	 * Down and up at one point 50 ms apart, then half a second of looper time so that a click the
	 * view posts, rather than delivers at once, can run.
	 */
	private void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** Horizontal swipe of dx, centred on the list, at height y. */
	private void swipe(View view, float y, float dx) {
		// x is centred on 150, the middle of a 300 px list: dx 250 runs from 25 to 275, and a
		// negative dx runs right to left.
		move(view, 150 - dx / 2, y, 150 + dx / 2, y);
	}

	private void drag(View view, float x, float y, float dy) {
		move(view, x, y, x, y + dy);
	}

	/**
	 * Sends one DOWN, then ten MOVEs 20 ms apart, each a tenth further along the line (for the 250
	 * px swipe, x goes 50, 75, … 275), then UP at the end point at 400 ms. A second of looper time
	 * follows so that slide, dismiss and settle animations can end.
	 */
	private void move(View view, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x1, y1, 0));
		idle(1000);
	}
}
