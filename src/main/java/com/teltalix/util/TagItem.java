package com.teltalix.util;

import android.widget.TextView;

/**
 * Links a tag's view to its text, index and custom-edit flag.
 */
public class TagItem {
	
	public TextView mView;
	
	public String tagText;
	
	public int idx;
	
	public boolean tagCustomEdit;
}
