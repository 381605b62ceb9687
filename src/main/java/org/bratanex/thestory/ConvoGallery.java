/*
 * Adds nothing to Gallery: its one constructor passes the context and layout attributes straight
 * on, so layouts can name this class.
 */
package org.bratanex.thestory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the story and conversation pages.
 */
public class ConvoGallery extends Gallery {

	public ConvoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
