package com.telnotia.android.model;

/**
 * The content views of a control. Control reads its parcelled GenericObject list with this
 * class's loader, which is the app's own; the class holds nothing else.
 */
public class ContentView {
}
