/*
 * Compound button that inflates an icon-and-text layout into itself and, when built from XML,
 * fills them from the app-namespace src and text attributes.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miveren.hlibs.R;

public class HSiderBarButton extends LinearLayout {
	
	public HSiderBarButton(Context context) {
		super(context);

		initLayout();
	}

	public HSiderBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflation must come first so that findViewById can find the icon and text views.
		initLayout();
		
		// -1 marks a missing attribute; a missing text becomes an empty string, while srcID is
		// passed to setImageResource unchanged.
		int srcID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src", -1);
		int txtID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "text", -1);

		ImageView imgView = (ImageView) findViewById(R.id.imageViewIcon);
		TextView textView = (TextView) findViewById(R.id.textView);
		String text = txtID == -1 ? "" : getContext().getString(txtID);
		textView.setText(text);
		imgView.setImageResource(srcID);
	}

	private void initLayout() {
        inflate(this.getContext(), R.layout.hsiderbarbutton, this);
	}

}
