/*
 * Feeds the box-order dialog's drag-sort list from the dialog's own editedBoxes list rather than a
 * private copy, so removeBox and insertBox change the same list the dialog later applies. Rows are
 * recycled, and each one shows the box icon looked up by drawable name, its title, and a check box
 * that mirrors the display flag.
 */
package com.wellevel.smarthealth.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.mydoctor.R;

class BoxListAdapter extends BaseAdapter {

	final BoxOrderDialog dialog;
	    
    private Context context;
    private int layoutId;
    public BoxListAdapter(BoxOrderDialog BoxOrderDialog,Context context, int layoutId)
    {
      super();
      this.dialog = BoxOrderDialog;
      this.context = context;
      this.layoutId = layoutId;
    }
    
    public BoxInfo getBox(int index) {
      return (BoxInfo)dialog.editedBoxes.get(index);
    }

    /**
     * ArrayList.remove(Object) uses equals, which BoxInfo does not override, so this removes the
     * first entry that is this exact object.
     */
    public void removeBox(BoxInfo item) {
    	dialog.editedBoxes.remove(item);
    	
    }

    /**
     * Shifts the entry at to, and every entry after it, one place right; to must lie between 0 and
     * the current size.
     */
    public void insertBox(BoxInfo item, int to) {
    	dialog.editedBoxes.add(to, item);
    }
    
    public int getCount()
    {
      return dialog.editedBoxes.size();
    }
    
    public Object getItem(int position)
    {
      return getBox(position);
    }

    public long getItemId(int position) {
      return 0L;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::getView -> position "+position);
    	
      View _row = convertView;
      if (_row == null)
      {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        _row = inflater.inflate(this.layoutId, null);
      }
      RelativeLayout row = (RelativeLayout)_row;
      ImageView img = (ImageView)row.findViewById(R.id.img_main_box_list_icon);


 		BoxInfo box = (BoxInfo) dialog.editedBoxes.get(position);
      
 		// Both branches set visibility because a recycled row may arrive carrying the other state;
 		// only position 0 shows the upper border.
 		if(position == 0) {
 			row.findViewById(R.id.view_upper_border).setVisibility(View.VISIBLE);
 			
 		} else {
 			row.findViewById(R.id.view_upper_border).setVisibility(View.GONE);
 		}
      
        
        // getIdentifier returns 0 when no drawable has that name.
        int imgId = context.getResources().getIdentifier(box.getIconName(), "drawable", context.getPackageName());
        img.setImageResource(imgId);

        TextView title = (TextView)row.findViewById(R.id.txt_main_box_list);
        title.setText(box.getName());
       
        CheckBox chkBox = (CheckBox)row.findViewById(R.id.chkbox_main_box_list);
        chkBox.setChecked(box.isDisplay());
        
        Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::getView -> boxInfo.isDisplay() : "+box.isDisplay());
        return _row;
    }
}
