/*
 * Lets the user pick a server region from 13 fixed entries and saves the choice under the "region"
 * key of IPSharedPreferencesUtil. The results and showTitles arrays are parallel: index i holds an
 * entry's name and its zone caption. initDate fills them and calls init, which builds one row per
 * entry, highlights the saved one and shows it in showSelectRegion. The screen switches between a
 * summary row (regionClick) and the expanded list (selectBodyLL), and both row clicks and the back
 * key flip between the two.
 */
package com.v380.devicemanagement.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.comm.IPSharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.region)
@NoTitle
public class RegionActivity extends  BaseActivity {
	
	@ViewById TextView showSelectRegion;
	@ViewById LinearLayout selectBodyLL;
	@ViewById RelativeLayout regionClick;	
	IPSharedPreferencesUtil ips=null;
	/**
	 * Names of the entries; the text saved as the region is one of these strings.
	 */
	String[] results=new String[13];
	/**
	 * Zone captions, indexed the same way as results.
	 */
	String[] showTitles=new String[13];	
	@AfterViews
	public void initDate() {	
		ips=new IPSharedPreferencesUtil(this);
		String region=ips.getAttribute("region");
		if ("".equals(region)) {		
			// An empty saved region means automatic selection; init later sets this text again.
			showSelectRegion.setText(getString(R.string.autoSelect)+"\n("+getString(R.string.autoSelect)+")");
		}
		results[0]=getString(R.string.autoSelect);
		results[1]=getString(R.string.china);
		results[2]=getString(R.string.AS1);
		results[3]=getString(R.string.AS2);
		results[4]=getString(R.string.AS3);
		results[5]=getString(R.string.AS4);
		results[6]=getString(R.string.NA1);
		results[7]=getString(R.string.SA1);
		results[8]=getString(R.string.EU1);
		results[9]=getString(R.string.EU2);
		results[10]=getString(R.string.OA1);
		results[11]=getString(R.string.AF1);
		results[12]=getString(R.string.AF2);	
		
		showTitles[0]=getString(R.string.autoSelect);
		showTitles[1]=getString(R.string.china2);
		showTitles[2]=getString(R.string.zoneAS1);
		showTitles[3]=getString(R.string.zoneAS2);
		showTitles[4]=getString(R.string.zoneAS3);
		showTitles[5]=getString(R.string.zoneAS4);
		showTitles[6]=getString(R.string.zoneNA1);
		showTitles[7]=getString(R.string.zoneSA1);
		showTitles[8]=getString(R.string.zoneEU1);
		showTitles[9]=getString(R.string.zoneEU2);
		showTitles[10]=getString(R.string.zoneOA1);
		showTitles[11]=getString(R.string.zoneAF1);
		showTitles[12]=getString(R.string.zoneAF2);	
		regionClick.setVisibility(View.VISIBLE);
		selectBodyLL.setVisibility(View.GONE);
		init(region);
	}
	/**
	 * Rebuilds the list from scratch each time, so old rows are removed first. A row is
	 * highlighted when its name equals selectName exactly, or, for index 0, when selectName is
	 * empty; for example a stored value equal to results[3] colors row 3 blue.
	 */
	private void init(String selectName){
		selectBodyLL.removeAllViews();
		String name="",name2="";
		for (int i = 0; i < showTitles.length; i++) {
			View view= getLayoutInflater().inflate(R.layout.region_item, null);
			TextView tv1=(TextView) view.findViewById(R.id.item_name);
			TextView tv2=(TextView) view.findViewById(R.id.item_name2);
			tv1.setText(results[i]);
			tv1.setTag(results[i]);
			if (results[i].equals(selectName)||(i==0&&"".equals(selectName))) {
				name=results[i];
				name2=showTitles[i];
				tv1.setTextColor(Color.BLUE);				
			}		
			tv2.setText("("+showTitles[i]+")");
			tv2.setTag("("+showTitles[i]+")");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBodyLL.setVisibility(View.GONE);
					regionClick.setVisibility(View.VISIBLE);
					TextView tv=(TextView) v.findViewById(R.id.item_name);
					TextView tv2=(TextView) v.findViewById(R.id.item_name2);
					// Saves the name from the row's tag, which init set to results[i], and shows
					// it with the caption tag, which already carries its parentheses.
					ips.addAttribute("region", tv.getTag().toString()+"");
					showSelectRegion.setText(tv.getTag().toString()+"\n"+tv2.getTag().toString());
	            }
			});
			selectBodyLL.addView(view);
		}
		// no stored region matched: fall back to automatic selection
		if ("".equals(name)&&"".equals(name2)) {
			name=results[0];
			name2=showTitles[0];
			TextView tv=(TextView) selectBodyLL.getChildAt(0).findViewById(R.id.item_name);
			tv.setTextColor(Color.BLUE);	
		}
		showSelectRegion.setText(name+"\n("+name2+")");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back first collapses an open list and only leaves the activity when the list is
			// already hidden.
			if (selectBodyLL.getVisibility()==View.VISIBLE) {
				selectBodyLL.setVisibility(View.GONE);
				regionClick.setVisibility(View.VISIBLE);		
			}else {
				flag= super.onKeyDown(keyCode, event);
			}
		}else {
			flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Click
	void regionClick(){
		regionClick.setVisibility(View.GONE);
		selectBodyLL.setVisibility(View.VISIBLE);
		// Rebuilds from the stored value so the highlight follows the latest choice.
		init(ips.getAttribute("region"));
	}
	@Click
	void head_left(){
		this.finish();
	}

}
