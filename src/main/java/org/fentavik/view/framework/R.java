package org.fentavik.view.framework;

public final class R {
	public static final class anim {
		public static final int popup_hide = 0x7f040011;
		public static final int popup_show = 0x7f040012;
	}
	public static final class attr {
		public static final int actionDistance = 0x7f0100b4;
		public static final int activeColor = 0x7f010080;
		public static final int activeType = 0x7f010087;
		public static final int centered = 0x7f010084;
		public static final int click_remove_id = 0x7f0100ab;
		public static final int clipPadding = 0x7f01008a;
		public static final int collapsed_height = 0x7f01009b;
		public static final int customTypeface = 0x7f010093;
		public static final int dragView = 0x7f010099;
		public static final int drag_enabled = 0x7f0100a5;
		public static final int drag_handle_id = 0x7f0100a9;
		public static final int drag_scroll_start = 0x7f01009c;
		public static final int drag_start_mode = 0x7f0100a8;
		public static final int drop_animation_duration = 0x7f0100a4;
		public static final int fadeColor = 0x7f010097;
		public static final int fadeOut = 0x7f010085;
		public static final int flingVelocity = 0x7f010098;
		public static final int fling_handle_id = 0x7f0100aa;
		public static final int float_alpha = 0x7f0100a1;
		public static final int float_background_color = 0x7f01009e;
		public static final int footerColor = 0x7f010091;
		public static final int footerLineHeight = 0x7f010090;
		public static final int footerTriangleHeight = 0x7f010092;
		public static final int hasStickyHeaders = 0x7f0100ad;
		public static final int inactiveColor = 0x7f010081;
		public static final int inactiveType = 0x7f010086;
		public static final int isDrawingListUnderStickyHeader = 0x7f0100ae;
		public static final int maxRotation = 0x7f0100b2;
		public static final int max_drag_scroll_speed = 0x7f01009d;
		public static final int overlay = 0x7f01009a;
		public static final int panelHeight = 0x7f010094;
		public static final int paralaxOffset = 0x7f010096;
		public static final int radius = 0x7f010082;
		public static final int remove_animation_duration = 0x7f0100a3;
		public static final int remove_enabled = 0x7f0100a7;
		public static final int remove_mode = 0x7f01009f;
		public static final int scaleDownGravity = 0x7f0100b3;
		public static final int selectedBold = 0x7f01008c;
		public static final int selectedColor = 0x7f01008b;
		public static final int selectedSize = 0x7f01008d;
		public static final int shadowHeight = 0x7f010095;
		public static final int slide_shuffle_speed = 0x7f0100a2;
		public static final int snap = 0x7f010088;
		public static final int sort_enabled = 0x7f0100a6;
		public static final int spacing = 0x7f010083;
		public static final int textColor = 0x7f01008e;
		public static final int textSize = 0x7f01008f;
		public static final int titlePadding = 0x7f010089;
		public static final int track_drag_sort = 0x7f0100a0;
		public static final int unselectedAlpha = 0x7f0100af;
		public static final int unselectedSaturation = 0x7f0100b0;
		public static final int unselectedScale = 0x7f0100b1;
		public static final int sidebuffer = 0x7f01007f;
		public static final int use_default_controller = 0x7f0100ac;
	}
	public static final class color {
		public static final int btn_focused = 0x7f050013;
		public static final int btn_normal = 0x7f050014;
		public static final int btn_pressed = 0x7f050012;
		public static final int popup_bg_color = 0x7f050015;
		public static final int popup_text_color = 0x7f050017;
		public static final int separator_color = 0x7f050016;
	}
	public static final class drawable {
		public static final int above_shadow = 0x7f020057;
		public static final int ic_action_undo = 0x7f020089;
		public static final int popup_background = 0x7f0200b1;
		public static final int popup_bg = 0x7f0200b2;
		public static final int below_shadow = 0x7f02005e;
		public static final int undo_btn_bg = 0x7f0200c9;
		public static final int undo_btn_bg_focused = 0x7f0200ca;
		public static final int undo_btn_bg_pressed = 0x7f0200cb;
	}
	public static final class id {
		public static final int auto = 0x7f060024;
		public static final int clickRemove = 0x7f06001f;
		public static final int fill = 0x7f06001e;
		public static final int flingRemove = 0x7f060020;
		public static final int imageView = 0x7f060077;
		public static final int nameView = 0x7f060078;
		public static final int onDown = 0x7f060021;
		public static final int onLongPress = 0x7f060023;
		public static final int onMove = 0x7f060022;
		public static final int stroke = 0x7f06001d;
		public static final int text = 0x7f06007b;
		public static final int titleView = 0x7f060079;
		public static final int undo = 0x7f06007a;
	}
	public static final class layout {
		public static final int netd_undo_popup = 0x7f03002a;
		public static final int undo_popup = 0x7f03002c;
	}
	public static final class string {
		public static final int app_name = 0x7f07002b;
		public static final int undo = 0x7f07002c;
		public static final int undoall = 0x7f07002d;
	}
	public static final class style {
		public static final int fade_animation = 0x7f0b008b;
	}
	public static final class styleable {
		public static final int SlidingUpPanelLayout_panelHeight = 0;
		public static final int SlidingUpPanelLayout_shadowHeight = 1;
		public static final int SlidingUpPanelLayout_paralaxOffset = 2;
		public static final int SlidingUpPanelLayout_fadeColor = 3;
		public static final int SlidingUpPanelLayout_flingVelocity = 4;
		public static final int SlidingUpPanelLayout_dragView = 5;
		public static final int SlidingUpPanelLayout_overlay = 6;
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int CircleFlowIndicator_spacing = 3;
		public static final int CircleFlowIndicator_centered = 4;
		public static final int CircleFlowIndicator_fadeOut = 5;
		public static final int CircleFlowIndicator_inactiveType = 6;
		public static final int CircleFlowIndicator_activeType = 7;
		public static final int CircleFlowIndicator_snap = 8;
		public static final int ViewFlow_sidebuffer = 0;
		public static final int FancyCoverFlow_unselectedAlpha = 0;
		public static final int FancyCoverFlow_unselectedSaturation = 1;
		public static final int FancyCoverFlow_unselectedScale = 2;
		public static final int FancyCoverFlow_maxRotation = 3;
		public static final int FancyCoverFlow_scaleDownGravity = 4;
		public static final int FancyCoverFlow_actionDistance = 5;
		public static final int TitleFlowIndicator_titlePadding = 0;
		public static final int TitleFlowIndicator_clipPadding = 1;
		public static final int TitleFlowIndicator_selectedColor = 2;
		public static final int TitleFlowIndicator_selectedBold = 3;
		public static final int TitleFlowIndicator_selectedSize = 4;
		public static final int TitleFlowIndicator_textColor = 5;
		public static final int TitleFlowIndicator_textSize = 6;
		public static final int TitleFlowIndicator_footerLineHeight = 7;
		public static final int TitleFlowIndicator_footerColor = 8;
		public static final int TitleFlowIndicator_footerTriangleHeight = 9;
		public static final int TitleFlowIndicator_customTypeface = 10;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
		public static final int StickyListHeadersListView_hasStickyHeaders = 21;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_android_transcriptMode = 12;
		public static final int StickyListHeadersListView_android_cacheColorHint = 13;
		public static final int StickyListHeadersListView_android_divider = 14;
		public static final int StickyListHeadersListView_android_dividerHeight = 15;
		public static final int StickyListHeadersListView_android_choiceMode = 16;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
		public static final int StickyListHeadersListView_android_overScrollMode = 18;
		public static final int [] CircleFlowIndicator = {
			0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083,
			0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087,
			0x7f010088
		};
		public static final int [] DragSortListView = {
			0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e,
			0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2,
			0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6,
			0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa,
			0x7f0100ab, 0x7f0100ac
		};
		public static final int [] FancyCoverFlow = {
			0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2,
			0x7f0100b3, 0x7f0100b4
		};
		public static final int [] SlidingUpPanelLayout = {
			0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097,
			0x7f010098, 0x7f010099, 0x7f01009a
		};
		public static final int [] StickyListHeadersListView = {
			0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7,
			0x010100d8, 0x010100d9, 0x010100de, 0x010100e0,
			0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe,
			0x01010100, 0x01010101, 0x01010129, 0x0101012a,
			0x0101012b, 0x01010226, 0x010102c1, 0x01010335,
			0x010103a5, 0x7f0100ad, 0x7f0100ae
		};
		public static final int [] TitleFlowIndicator = {
			0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c,
			0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090,
			0x7f010091, 0x7f010092, 0x7f010093
		};
		public static final int [] ViewFlow = {
			0x7f01007f
		};
	};
}
