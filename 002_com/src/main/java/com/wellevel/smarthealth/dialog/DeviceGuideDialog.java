/*
 * Shows a popup that lists registered measuring devices, and tapping an entry opens that device's
 * guide. onCreate sets up the popup window, hides its scroll area in favour of a linear container,
 * and turns the Done button into a single centred close button. It then loads entries from the
 * database into guides. guideType chooses the query, so setGuideType must be called before the
 * dialog is first shown for it to apply; the item listener is attached only when at least one
 * entry was found.
 */
package com.wellevel.smarthealth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;

import java.util.ArrayList;

public class DeviceGuideDialog extends Dialog implements View.OnClickListener
{
  /**
   * A value of 0 gathers every type from 1 to 6; any other value queries only that type.
   */
  private int guideType = 0;
  Context context;
  private LinearLayout contents;
  private ListView list;
  ArrayList guides;
  
  public DeviceGuideDialog(Context context) {
    super(context);
    this.context = context;
  }

  private void setupButtons() {
	  Button btnDone = (Button)findViewById(R.id.btn_main_guide_list_popup_done);
	  if (btnDone != null) {
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btnDone.getLayoutParams();
		    // The cast assumes the button sits in a LinearLayout; centring keeps it in the middle
		    // once Cancel is hidden.
		    params.gravity = Gravity.CENTER;
		    btnDone.setLayoutParams(params);

		    String split = context.getResources().getString(R.string.txt_close);
		    btnDone.setText(split);

		    btnDone.setOnClickListener(this);    	
	  }
    
    Button btnCancel = (Button)findViewById(R.id.btn_main_guide_list_popup_cancel);
    if(btnCancel != null) {
        btnCancel.setVisibility(View.GONE);
    	
    }

  }
  
  private void loadGuides() {

	  list = new ListView(context);
  
	  LinearLayout.LayoutParams params =
    new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
	contents.addView(list, params);
    // A transparent cache colour hint lets the popup background show through while the list
    // scrolls.
    list.setCacheColorHint(Color.parseColor("#00000000"));
    
    TextView title = (TextView)findViewById(R.id.txt_common_popup_title);
    String split = context.getResources().getString(R.string.txt_msr_guide_title);
    title.setText(split);
    
    SQLiteDatabase db = new HealthcareDbHelper(context).getReadableDatabase();
    HealthDao2 dao = new HealthDao2(db);
    
    guides = new ArrayList();
    if (guideType == 0)
    {
      
      // Covers types 1 to 6 inclusive, each queried with 1 as the second argument; a type that
      // returns null is skipped.
      for (int i = 1; i < 7; i++) {
        AvailableDevice[] devices = dao.getDevicesByTypeAndRegister(i, 1);
        if ((devices == null)) continue;
        for (int j = 0; j < devices.length; j++)
          guides.add(devices[j]);
      }
    }
    else {
      AvailableDevice[] devices = dao.getDevicesByTypeAndRegister(this.guideType, 1);
      if (devices != null)
        for (int i = 0; i < devices.length; i++)
          guides.add(devices[i]);
    }
    db.close();
    // With no entries, the list view is replaced by a message, and the adapter is still attached
    // below to the detached list.
    if (guides.size() == 0) {
      contents.removeView(list);
      TextView txt = new TextView(context);
      LinearLayout.LayoutParams params2 =
      new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      contents.addView(txt, params2);
      txt.setText(context.getText(R.string.txt_msr_no_connected_device));
      if (UHealthService.isTablet(context)) {
        txt.setTextColor(Color.parseColor("#424242"));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so tablets get 28sp text and phones get 17sp.
        txt.setTextSize(2, 28.0F);
      }
      else {
        txt.setTextColor(Color.parseColor("#539056"));
        txt.setTextSize(2, 17.0F);
      }
    }
    // The adapter keeps a reference to guides, the same list that GuideItemClickListener indexes
    // by position.
    GuideListAdapter adapter = new GuideListAdapter(this, context, R.layout.guide_list_layout, guides);
    list.setAdapter(adapter);
  }

  private void setItemListener() {
	  GuideItemClickListener listener = new GuideItemClickListener(this);
	  list.setOnItemClickListener(listener);
  }

  public void setGuideType(int guideType)
  {
    this.guideType = guideType;
  }

  public void onClick(View v)
  {
    // Only the Done button, relabelled as close, is handled, and it just dismisses the dialog.
    switch (v.getId()) {
    case R.id.btn_main_guide_list_popup_done:
      dismiss();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    // 1 is Window.FEATURE_NO_TITLE; it is requested before setContentView, as the platform
    // requires.
    requestWindowFeature(1);
    setContentView(R.layout.common_pop_up_layout);
    this.contents = (LinearLayout)findViewById(R.id.layout_contents_guide);
    ScrollView sv = (ScrollView)findViewById(R.id.layout_common_popup_Scroll);
    sv.setVisibility(View.GONE);
    
    LinearLayout layoutContainer = (LinearLayout)findViewById(R.id.layout_common_popup_LinearLayout);
    layoutContainer.setVisibility(View.VISIBLE);
    
    
    setupButtons();
    loadGuides();
    
    if(guides.size() != 0) {
    	setItemListener();
    }
    
  }
}
