/*
 * Untitled dialog with a transparent window background, a text field and two image buttons whose
 * click handlers the caller supplies. The setters only store the listeners. onCreate attaches
 * whatever is stored at that moment, so listeners must be set before the dialog is first created.
 * getNumber reads the field and works only after onCreate. Pressing back dismisses the dialog.
 */
package com.wellevel.liveweb.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

public class TestDialog extends Dialog {
	protected Context mContext;

	private ImageButton dWound;
	private ImageButton dCamera;
	private EditText Edit1;

	private android.view.View.OnClickListener buttonCameraListener, buttonWoundListener;

	public TestDialog(Context context) {
		super(context);
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_dialog);
		// ColorDrawable(0) is a fully transparent color, so only the layout's own content is
		// drawn.
		getWindow()
				.setBackgroundDrawable(new ColorDrawable(0));

		Edit1 = (EditText) findViewById(R.id.Edit1);

		dWound = (ImageButton) findViewById(R.id.wound_album);
		// Attaches the listener stored at creation time; a later setAlbumOnClickListener call does
		// not reach this button.
		dWound.setOnClickListener(buttonWoundListener);

		dCamera = (ImageButton) findViewById(R.id.wound_camera);
		dCamera.setOnClickListener(buttonCameraListener);

	}

	public void setCameraOnClickListener(android.view.View.OnClickListener listener) {
		buttonCameraListener = listener;
	}

	public void setAlbumOnClickListener(android.view.View.OnClickListener listener) {
		buttonWoundListener = listener;
	}

	public String getNumber() {
		return Edit1.getText().toString();
	}

	@Override
	public void onBackPressed() {

		dismiss();
	}

}
