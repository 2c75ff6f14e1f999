/*
 * Serves as the base for the home-screen tab fragments: it stores a title and icon id, requires
 * each subclass to answer back presses, and offers toast helpers and control of a progress overlay
 * that lives in the host activity. The overlay view progressbarll is shown or hidden by id, and
 * its tag holds the string "true" or "false" recording whether it was opened with isBack set. Each
 * overlay method first checks that the fragment is attached and the activity is not finishing.
 */
package com.v380.main.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.Merkury.R;

public abstract class HomeBaseFragment extends Fragment{
	
	private String title;
	private int iconId;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public abstract boolean onBack();
	
	protected void showLongToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	protected void showLongToast(int msg){
		Toast.makeText(getActivity(), getString(msg), Toast.LENGTH_LONG).show();
	}
	
	protected void openProgressBar(int messageId,boolean isBack){
		if(null != getActivity()&&!getActivity().isFinishing()){
			View view = getActivity().findViewById(R.id.progressbarll);
			view.setVisibility(View.VISIBLE);
			// The flag is stored as the string "true" or "false", because isProgressBarClose tests
			// it by string equality with "true".
			view.setTag(isBack+"");
			TextView tv = (TextView) view.findViewById(R.id.progressBarTitle);
			tv.setText(getString(messageId));
		}
	}
	
	protected void closeProgressBar(){
		if(null != getActivity()&&!getActivity().isFinishing()){
			View view = getActivity().findViewById(R.id.progressbarll);
			// Resetting the tag makes isProgressBarClose report false once the overlay has been
			// closed.
			view.setTag("false");
			view.setVisibility(View.GONE);
			TextView tv = (TextView) view.findViewById(R.id.progressBarTitle);
			tv.setText("");
		}
	}
	
	protected boolean isProgressBarClose(){
		// True only while the overlay was last opened with isBack true and has not been closed
		// since.
		if(null != getActivity()&&!getActivity().isFinishing()&&"true".equals(getActivity().findViewById(R.id.progressbarll).getTag())){
			return true;
		}
		return false;
	}
	
	protected boolean isProgressBarShow(){
		if(null != getActivity()&&!getActivity().isFinishing()&&getActivity().findViewById(R.id.progressbarll).getVisibility()==View.VISIBLE){
			return true;
		}
		return false;
	}
}
