/*
 * Lets the user drag the main-screen boxes into a new order and toggle which ones are shown, then
 * applies the result to the hosting activity. The constructor copies each BoxInfo into
 * editedBoxes, and the adapter, the drop listener and onItemClick work only on those copies, so
 * cancelling leaves the caller's boxes untouched. Pressing Done maps the copies back onto the
 * original objects by name, in the edited order, and hands that list to UHealthActivity; every
 * click then dismisses the dialog and empties editedBoxes.
 */
package com.wellevel.smarthealth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.LoginState;
import com.wellevel.smarthealth.database.MemberDao;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class BoxOrderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{

    private int result = 0;

    private ArrayList boxes; 
    ArrayList editedBoxes; 

    private Context context; 
    
    BoxListAdapter adapter;
	private DragSortListView.DropListener dropListener = new DropListener(this);


    public BoxOrderDialog(Context context, ArrayList boxes) {
        super(context);
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::UHealthMainBoxOrderChgDialog-> ");
		this.context = context;

		this.boxes = boxes;
		
		// These are fresh BoxInfo objects, so setDisplay calls made while the dialog is open do
		// not reach the originals before Done.
		editedBoxes = new ArrayList();
		for (int i = 0; i < this.boxes.size(); i++) {
			BoxInfo info = (BoxInfo) boxes.get(i);
			editedBoxes.add(new BoxInfo(info.getName(), info.isDisplay(),
					info.getId(), info.getIconName(), info.getKey()));
		}		
    }

    /**
     * @return 1 if the edited boxes were applied, otherwise 0
     */
    public int getResult() {
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::getResult() : "+result);
        return result;
      
    }
    
    public void onClick(View v) {
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::onClick-> v.getId : "+v.getId());
		// Reset on every click so that Cancel, or any other view, leaves the result at 0.
		result = 0;
   	
        switch (v.getId()) {
            case R.id.btn_main_list_popup_done:
                result = 1;  // Do Change done
                
                ArrayList resultBoxs = new ArrayList();
                BoxInfo editedBox;
                BoxInfo savedBox;                
        		// For each edited entry, every original with the same name is added in edited
        		// order and takes the edited display flag. Example: originals [A shown, B shown]
        		// edited to [B, A hidden] give [B, A], with A's flag now false. The caller's boxes
        		// list keeps its old order; only the flags on its objects change.
        		for (int i = 0; i < editedBoxes.size(); i++) {
        			editedBox = (BoxInfo) editedBoxes.get(i);
        			for (int j = 0; j < boxes.size(); j++) {
        				savedBox = (BoxInfo) boxes.get(j);
        				if(editedBox.getName().equals(savedBox.getName())) {
        					resultBoxs.add(savedBox);
        					if(editedBox.isDisplay() == false) {
        						savedBox.setDisplay(false);
        					}
        					else {
        						savedBox.setDisplay(true);
        					}
        				}
        			}
        		}  
        		

        		UHealthActivity.showServerDisplay = false;
        		// The cast requires the dialog to have been created with a UHealthActivity
        		// context.
        		UHealthActivity activity = (UHealthActivity)context;
                activity.changeContentView(activity.arrangeMainWidget(resultBoxs));                
    
        		break;
        }
        // Runs for Done and Cancel alike; once editedBoxes is cleared, the adapter reports no
        // rows.
        this.dismiss();
        editedBoxes.clear();
	}
    

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.common_pop_up_layout_fill_parent_ver);
              
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.layout_contents);
   		adapter = new BoxListAdapter(this, context, R.layout.main_box_order_change_dialog_list_row);
   		
		// With a non-null root, View.inflate attaches the layout and returns the root, so child is
		// mainLayout itself.
		LinearLayout child = (LinearLayout)View.inflate(context, R.layout.main_box_order_change_dialog_list, mainLayout);


   		DragSortListView list = (DragSortListView)child.findViewById(android.R.id.list);
   	
   		list.setAdapter(adapter);
   		list.setOnItemClickListener(this);
   		list.setDropListener(dropListener);
   		
    
        TextView title = (TextView)findViewById(R.id.txt_common_popup_title);
  	
    	String split = context.getResources().getString(R.string.txt_main_display);
        title.setText(split);

        
        View btnDone = findViewById(R.id.btn_main_list_popup_done);
        btnDone.setOnClickListener(this);
        
        View btnCancel = findViewById(R.id.btn_main_list_popup_cancel);
        btnCancel.setOnClickListener(this);

    }

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		 
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::onItemClick-> position : "+position);
		
		CheckBox chkBox = (CheckBox) view.findViewById(R.id.chkbox_main_box_list);
		
		// A writable database is opened on each click only to read the tile table, and it is
		// closed before the toggle decision.
		SQLiteDatabase db = new HealthcareDbHelper(context).getWritableDatabase();

              MemberDao dao2 = new MemberDao(db);
              
    LoginState[] result = dao2.getTiles();
    
    ArrayList list = null;

    // If getTiles returns null, list stays null, and with autoSync off no row can be toggled.
    if (result != null) {
    	list = new ArrayList();

    	for (int i = 0; i < result.length; i++) {	
	    	if (result[i].flag.equals("Y")) {
	    		list.add(result[i].label);    	
	    	}
    	}
    }
    db.close();
    
		// Clicking chkbox_main_box_list and the row layout operates as one single button
		if ((UHealthService.autoSync == false && list != null && list.contains(((BoxInfo)editedBoxes.get(position)).getKey()) == false) || 
				(UHealthService.autoSync == true)) {
			// Reached when autoSync is on, or when it is off and the box key is not among the
			// labels flagged Y. Example: with autoSync off and tiles A=Y, B=N, the row whose key
			// is A stays locked while B toggles.
			chkBox.toggle();
			
			if (chkBox != null && editedBoxes != null) {
				// The toggled state is written only to the edited copy; it reaches the original
				// box when Done is pressed.
				if (chkBox.isChecked() == true) {
		    		Log.d("EXAMPLE UHEALTH Activity", "chkBox is checked true");				
					((BoxInfo)editedBoxes.get(position)).setDisplay(true);
				} else {
					((BoxInfo)editedBoxes.get(position)).setDisplay(false);
		    		Log.d("EXAMPLE UHEALTH Activity", "chkBox is checked false");				
				}
			}	
		}		
		
	}


}
