/*
 * Drives an expandable list of diagnosis results. The number of groups and children comes from the
 * two lists passed in, but every shown value is read from UHealthService.diagnosisDetails at the
 * group index, so the child position never changes what a row shows. Group rows show the category
 * with an open or close icon. Child rows show the measures, growth with an arrow, a star grade and
 * a unit chosen from the category. Each row keeps its views in a ResultViewHolder stored as its
 * tag, and the shared holder field is reassigned on every call.
 */
package com.wellevel.smarthealth.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;

import java.util.ArrayList;

/**
 * Adapter for diagnosis result
 */
public class DiagnosisResultAdapter extends BaseExpandableListAdapter {   	
	/**
	 * Groups and children come from the activity's lists. Row contents come from
	 * UHealthService.diagnosisDetails[groupPosition], so the lists must not have more groups than
	 * diagnosisDetails has entries.
	 */
	private ArrayList groupTitles = null;
    /**
     * Each entry is itself an ArrayList of String, and getChildValue casts both levels, so any
     * other element type throws ClassCastException.
     */
    private ArrayList childValues = null;
    private LayoutInflater inflater = null;
    /**
     * Shared by getChildView and getGroupView, and it only points at the row being built in the
     * current call.
     */
    private ResultViewHolder holder = null;
    final UHealthDiagnosisDetailActivity diagnosisActivity;
    
    public DiagnosisResultAdapter(UHealthDiagnosisDetailActivity diagnosisActivity, Context context, ArrayList grList, ArrayList chList) {	        
        super();
        this.diagnosisActivity = diagnosisActivity;
        inflater = LayoutInflater.from(context);
        this.groupTitles = grList;
        this.childValues = chList;
    }
    public String getGroupTitle(int groupPosition) {	        
        // Casts to String, so a group list holding any other type throws here.
        return (String)groupTitles.get(groupPosition);
    }
        
    public String getChildValue(int groupPosition, int childPosition) {    
        return (String)((ArrayList)childValues.get(groupPosition)).get(childPosition);
        
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {	        
        return getChildValue(groupPosition, childPosition);	        
    }
        
    @Override
    public long getChildId(int groupPosition, int childPosition) {	        
        // Ids are only unique within a group: the first child of every group gets id 0.
        return childPosition;
    }																	
    		    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        
        // On first use a row inflates the child layout and caches its views in a new holder. A
        // recycled row gets its holder back from the tag.
        if ( convertView == null ) {
            holder = new ResultViewHolder(this); 
        
            convertView = inflater.inflate(R.layout.diagnosis_measure_result, parent, false);
            
            holder.itemName = (TextView)convertView.findViewById(R.id.id_fitnessItem);
            holder.firstMeasure = (TextView)convertView.findViewById(R.id.id_fitnessFirstMeasure);
            holder.beforeMeasure = (TextView)convertView.findViewById(R.id.id_fitnessBeforeMeasure);
            holder.thisMeasure = (TextView)convertView.findViewById(R.id.id_fitnessThisMeasure);
            holder.averageValue = (TextView)convertView.findViewById(R.id.id_fitnessAverAge);
            holder.growth = (TextView)convertView.findViewById(R.id.id_fitnessGrowth);
            
            holder.growthUpImage = (ImageView)convertView.findViewById(R.id.img_growth_up);
            holder.growthDownImage = (ImageView)convertView.findViewById(R.id.img_growth_down);
            holder.unitText = (TextView)convertView.findViewById(R.id.txt_msr_bc_wgt_unit);
        			        			        			        
	        convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder)convertView.getTag();
        }
        holder.itemName.setText(UHealthService.diagnosisDetails[groupPosition].item);
        holder.firstMeasure.setText(UHealthService.diagnosisDetails[groupPosition].firstMeasure);
        holder.beforeMeasure.setText(UHealthService.diagnosisDetails[groupPosition].beforeMeasure);
        
        // Parses thisMeasure and rounds it to one decimal, so "12.34" becomes 12.3. At 1000 or
        // more the decimal is dropped: "1234.56" rounds to 1234.6 and shows as "1234". A
        // non-numeric string throws NumberFormatException.
        double thisValue = Math.round(Double.valueOf(UHealthService.diagnosisDetails[groupPosition].thisMeasure) * 10) / 10.0;
        if (thisValue >= 1000) {
            holder.thisMeasure.setText(String.valueOf((int)thisValue));
        } else {
        	holder.thisMeasure.setText(String.valueOf(thisValue));
        }
        
        holder.averageValue.setText(UHealthService.diagnosisDetails[groupPosition].average);
        holder.growth.setText(UHealthService.diagnosisDetails[groupPosition].growth + " %");
        	
		// The sign of growth picks the arrow: positive shows only the up arrow, negative shows
		// only the down arrow, and zero hides both. Both arrows are set every time because a
		// recycled row may still show the other one.
		if (Double.valueOf(UHealthService.diagnosisDetails[groupPosition].growth) > 0.0) {
			holder.growthUpImage.setVisibility(View.VISIBLE);
			holder.growthDownImage.setVisibility(View.GONE);
		} else if (Double.valueOf(UHealthService.diagnosisDetails[groupPosition].growth) < 0.0) {
			holder.growthUpImage.setVisibility(View.GONE);
			holder.growthDownImage.setVisibility(View.VISIBLE);
		} else {
			holder.growthUpImage.setVisibility(View.GONE);
			holder.growthDownImage.setVisibility(View.GONE);
		}
		
		// The rating bar is looked up on every call instead of being cached at inflation. The
		// grade must parse as an integer, so "3" gives three stars and "3.5" throws.
		holder.ratingBar = (RatingBar)convertView.findViewById(R.id.small_ratingbar);
        int grade = Integer.parseInt(UHealthService.diagnosisDetails[groupPosition].grade);
        holder.ratingBar.setRating(grade);

        // Categories are matched exactly and case-sensitively, and any other text gets an empty
        // unit. A null category throws here.
        if ((UHealthService.diagnosisDetails[groupPosition].category).equals("Muscular strength")) {
        	holder.unitText.setText("Kg");
        } else if ((UHealthService.diagnosisDetails[groupPosition].category).equals("Flexibility")) {
        	holder.unitText.setText("Cm");
        } else if ((UHealthService.diagnosisDetails[groupPosition].category).equals("Endurance")) {
        	holder.unitText.setText("Times");
        } else if ((UHealthService.diagnosisDetails[groupPosition].category).equals("Quickness")) {
        	holder.unitText.setText("Cm");
        } else if ((UHealthService.diagnosisDetails[groupPosition].category).equals("Agility")) {
        	holder.unitText.setText("Msec");
        } else if ((UHealthService.diagnosisDetails[groupPosition].category).equals("Equilibrium")) {
        	holder.unitText.setText("Sec");
        } else {
        	holder.unitText.setText("");
        }
		
        return convertView;
    }
        
    @Override
    public int getChildrenCount(int i) {            
        // Gives the size of group i's inner list. The lists built by
        // UHealthDiagnosisDetailActivity hold one child per group.
        return ((ArrayList)childValues.get(i)).size();            
    }
        
    @Override
    public Object getGroup(int i) {            
        return getGroupTitle(i);
    }
        
    @Override
    public int getGroupCount() {	        
        // The group count is the title list's size, not the length of diagnosisDetails.
        return groupTitles.size();	        
    }
        
    @Override
    public long getGroupId(int i) {            
        return i;
    }
        
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
    	
    	// A new group row gets a holder that caches only resultTitle.
    	if ( convertView == null ) {
            holder = new ResultViewHolder(this);
        
            convertView = inflater.inflate(R.layout.diagnosis_result_title, parent, false);
            
            holder.resultTitle = (TextView)convertView.findViewById(R.id.layout_result_title);
			// Tagged first, so the row keeps its holder when it is recycled for another group.
			convertView.setTag(holder);
        			        			
			// A null category returns the new row before the title and icons are set.
			if (UHealthService.diagnosisDetails[groupPosition].category == null)
				return convertView;
            
			holder.resultTitle.setText(UHealthService.diagnosisDetails[groupPosition].category);
        } else {
            holder = (ResultViewHolder)convertView.getTag();
        }
        
        // The icons are looked up again on every call, so a recycled row's holder always points at
        // this row's icons.
        holder.openButton = (ImageView)convertView.findViewById(R.id.layout_result_open_button);
        holder.closeButton = (ImageView)convertView.findViewById(R.id.layout_result_close_button);
        
        // An expanded group shows the open icon and a collapsed group shows the close icon.
        if (isExpanded) {
        	holder.openButton.setVisibility(View.VISIBLE);
        	holder.closeButton.setVisibility(View.GONE);
        } else {
        	holder.openButton.setVisibility(View.GONE);
        	holder.closeButton.setVisibility(View.VISIBLE); 
        }    
        
        // The title is set for both new and recycled rows, so a recycled row shows this group's
        // category and not its old one.
        holder.resultTitle.setText(UHealthService.diagnosisDetails[groupPosition].category);
	   
        return convertView;
    }
        
    @Override
    public boolean hasStableIds() {	        
        // Reports ids as stable, with each group id equal to its position.
        return true;	        
    }
        
    @Override
    public boolean isChildSelectable(int i, int j) {	        
        return true;	        
    }

}
