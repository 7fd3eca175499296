/*
 * Displays the activity_setface layout when created; it adds no handlers, state or other lifecycle
 * code.
 */
package com.ixtavan.funnygifmaker.main;

import android.app.Activity;
import android.os.Bundle;

import com.ixtavan.funnygifmaker.R;

public class SetFaceOnImageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setface);
	}
}
