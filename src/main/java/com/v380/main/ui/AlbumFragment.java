/*
 * Shows pictures and videos found under LocalDefines.SDCardPath on external storage in two grids
 * and lets the user open, select and delete them. The active grid is kept as "true"/"false" tags
 * on title1 and title2. Whether selection mode is on is kept in the tag of selected, and every
 * click handler and the adapters' checked callback read these tags to decide which list to touch.
 * Photos load when the view is built and on every resume, videos when their tab is chosen.
 * Deletion runs in a background method under the fragment's lock and hands the lists back to the
 * adapters on the UI thread.
 */
package com.v380.main.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.main.adapter.PhotoAdapter;
import com.v380.main.adapter.VideoAdapter;
import com.v380.main.interfaces.OnAlbumListener;
import com.v380.main.model.PhotoListVO;
import com.v380.main.model.PhotoVO;
import com.v380.main.model.VideoVO;
import com.v380.util.FileUtils;
import com.v380.v380.LocalDefines;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.album_main)
public class AlbumFragment extends HomeBaseFragment implements OnAlbumListener {
	@ViewById
	CheckBox selectAll;
	@ViewById
	RelativeLayout progressbarll;

	@ViewById
	GridView gridView,videoView;
	private PhotoAdapter photoAdapter;
	private VideoAdapter videoAdapter;
	/**
	 * One instance for the fragment's life: getPhotoList and onActivityResult clear and refill it
	 * rather than replacing it.
	 */
	private List<PhotoVO> photoList = new ArrayList<PhotoVO>();
	/**
	 * getVideoList replaces this reference with the list FileUtils returns.
	 */
	private List<VideoVO> videoList = new ArrayList<VideoVO>();
	@ViewById
	TextView selected;
	@ViewById
	RelativeLayout selectBody;
	@ViewById
	TextView title1,title2 ;
	/**
	 * Adapters are created only once, so a rebuilt view reuses them; only photos load here.
	 */
	@AfterViews
	void initView() {
		if (photoAdapter == null) {
			photoAdapter = new PhotoAdapter(getActivity(), photoList,this);
		}
		if(videoAdapter==null){
			videoAdapter = new VideoAdapter(getActivity(), videoList,this);
		}
		gridView.setAdapter(photoAdapter);
		videoView.setAdapter(videoAdapter);
		getPhotoList();
		getActivity().findViewById(R.id.head_head_ll).setVisibility(View.GONE);
	}
	private void getVideoList(){
		videoList.clear();
		String filePathMd = Environment.getExternalStorageDirectory().toString() + File.separator + LocalDefines.SDCardPath;
		FileUtils fUtils = new FileUtils();
		videoList = fUtils.getVideoFileList(filePathMd);
		videoAdapter.notifyDataSetChanged(videoList);
	}
	/**
	 * Synchronized on the fragment, the same lock deleteFile holds, so a reload waits for a
	 * running deletion. The grid is shown empty first, then refilled with one PhotoVO per path.
	 */
	private synchronized void getPhotoList() {
		photoList.clear();
		photoAdapter.notifyDataSetChanged(photoList);
		String filePathMd = Environment.getExternalStorageDirectory().toString() + File.separator + LocalDefines.SDCardPath;
		FileUtils fUtils = new FileUtils();
		List<String> listTemp = fUtils.getFileList(filePathMd, 1);
		for (String string : listTemp) {
			PhotoVO pvo = new PhotoVO();
			pvo.setUrl(string);
			photoList.add(pvo);
		}
		photoAdapter.notifyDataSetChanged(photoList);
	}
	@Override
	public void onResume() {
		super.onResume();
		getPhotoList();
	}
	@Override
	public boolean onBack() {
		return true;

	}

	@Click
	void head_left() {
	}

	@Click
	void selected() {
		// getTag() must not be null on these three views; parseBoolean reads any text other than
		// "true" in any letter case as false.
		boolean isbl = Boolean.parseBoolean(selected.getTag().toString());
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		// With selection mode on, this leaves it, hiding the delete bar and clearing hide and
		// check on the active page; otherwise it enters selection mode with hide set and check
		// cleared on every item.
		if (isbl) {
			selectBody.setVisibility(View.GONE);
			selected.setText(getString(R.string.str_select));
			if(page1Boolean){
				for (PhotoVO photp : photoList) {
					photp.setHide(false);
					photp.setCheck(false);
					photoAdapter.notifyDataSetChanged(photoList);
				}
			}
			if(page2Boolean){
				for (VideoVO photp : videoList) {
					photp.setHide(false);
					photp.setCheck(false);
					videoAdapter.notifyDataSetChanged(videoList);
				}
			}
			
		} else {
			selectBody.setVisibility(View.VISIBLE);
			selected.setText(getString(R.string.wifi_off));
			if(page1Boolean){
				for (PhotoVO photp : photoList) {
					photp.setHide(true);
					photp.setCheck(false);
					photoAdapter.notifyDataSetChanged(photoList);
				}
			}
			if(page2Boolean){
				for (VideoVO photp : videoList) {
					photp.setHide(true);
					photp.setCheck(false);
					videoAdapter.notifyDataSetChanged(videoList);
				}
			}
		}
		if (isbl) {
			isbl = false;
		} else {
			isbl = true;
		}
		selected.setTag(isbl);
		// Entering or leaving selection resets select-all, so the next selectAll click checks
		// everything.
		isSelectBoolean = false;
		selectAll.setChecked(false);

	}

	/**
	 * True once selectAll has checked every item of the active page; the next selectAll click
	 * unchecks them, and checked() clears it when one item is unchecked.
	 */
	private boolean isSelectBoolean = false;

	/**
	 * Toggles: from false every item is checked and the flag becomes true; from true every item is
	 * unchecked and it becomes false. Hide stays true either way.
	 */
	@Click
	void selectAll() {
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		if(page1Boolean){
			if (isSelectBoolean) {
				for (PhotoVO photp : photoList) {
					photp.setHide(true);
					photp.setCheck(false);
	
				}
			} else {
				for (PhotoVO photp : photoList) {
					photp.setHide(true);
					photp.setCheck(true);
				}
			}
			photoAdapter.notifyDataSetChanged(photoList);
		}
		if(page2Boolean){
			if (isSelectBoolean) {
				for (VideoVO videotp : videoList) {
					videotp.setHide(true);
					videotp.setCheck(false);
	
				}
			} else {
				for (VideoVO videotp : videoList) {
					videotp.setHide(true);
					videotp.setCheck(true);
				}
			}
			videoAdapter.notifyDataSetChanged(videoList);
		}
		
		
		isSelectBoolean = isSelectBoolean ? false : true;
	}

	@Click
	void downLL() {
	}
	@Click
	void delete(){
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		// Closed by deletePhotoUI once deleteFile finishes.
		openProgressBar(R.string.str_deleting, true);
		if(page1Boolean){
			// The grid shows a copy while deleteFile removes entries from the list off the UI thread.
			photoAdapter.notifyDataSetChanged(new ArrayList<PhotoVO>(photoList));
			deleteFile(1);
		}
		if(page2Boolean){
			videoAdapter.notifyDataSetChanged(new ArrayList<VideoVO>(videoList));
			deleteFile(2);
		}
	}
	/**
	 * Runs off the UI thread while the grids show a copy of the lists (set in delete);
	 * deletePhotoUI hands them the lists again on the UI thread. Holds the fragment's lock, so a
	 * second delete or a reload on resume (getPhotoList) waits.
	 */
	@Background
	void deleteFile(int type){
		synchronized (this) {
			if(type==1){
				// Walks backwards so remove(i) leaves unvisited indices valid: with items 1 and 3
				// of four checked, index 3 goes first, then 1.
				int i = photoList.size()-1;
				for (; i >=0; i--) {
					PhotoVO photp = photoList.get(i);
					if(photp.isCheck()){
						File f  = null;
						try {
							f = new File(photp.getUrl());
							f.delete();
							// A file that could not be deleted stays listed.
							if(!f.exists())
								photoList.remove(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else if(type==2){
				int i = videoList.size()-1;
				for (; i >=0; i--) {
					VideoVO videotp = videoList.get(i);
					if(videotp.isCheck()){
						File f  = null;
						try {
							f = new File(videotp.getUrl());
							f.delete();
							// A file that could not be deleted stays listed.
							if(!f.exists())
								videoList.remove(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Called after the lock is released; the annotation posts it to the UI thread.
		deletePhotoUI(type);
	}
	/**
	 * Runs after every deleteFile call, whether or not any file was removed, so the progress bar
	 * always closes.
	 */
	@UiThread
	void deletePhotoUI(int type){
		closeProgressBar();
		if(type==1){
			photoAdapter.notifyDataSetChanged(photoList);	
		}else if(type==2){
			videoAdapter.notifyDataSetChanged(videoList);
		}
	}
	/**
	 * Makes photos the active page and leaves selection mode, clearing hide and check on every
	 * photo.
	 */
	@Click
	void title1(){
		title1.setTag(true);
		title2.setTag(false);
		title1.setTextColor(Color.parseColor("#4EC4F2"));
		title2.setTextColor(Color.WHITE);
		title1.setBackgroundResource(R.drawable.date_time_save_1);
		title2.setBackgroundResource(R.drawable.date_time_bottom);
		gridView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.GONE);

		selected.setTag(false);
		selectBody.setVisibility(View.GONE);
		selected.setText(getString(R.string.str_select));
		for (PhotoVO photp : photoList) {
			photp.setHide(false);
			photp.setCheck(false);
		}
		photoAdapter.notifyDataSetChanged(photoList);
	}
	/**
	 * Makes videos the active page and leaves selection mode; the photo flags are cleared and the
	 * video list is read from storage again each time.
	 */
	@Click
	void title2(){
		title2.setTag(true);
		title1.setTag(false);
		title2.setTextColor(Color.parseColor("#4EC4F2"));
		title1.setTextColor(Color.WHITE);
		title2.setBackgroundResource(R.drawable.date_time_save_1);
		title1.setBackgroundResource(R.drawable.date_time_bottom);
		videoView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		selectBody.setVisibility(View.GONE);
		selected.setText(getString(R.string.str_select));
		selected.setTag(false);
		for (PhotoVO photp : photoList) {
			photp.setHide(false);
			photp.setCheck(false);
		}
		photoAdapter.notifyDataSetChanged(photoList);
		getVideoList();
	}
	/**
	 * Called with an item's position. The j == i loops act only when i is inside the list, so a
	 * position of 5 with three items changes nothing. In selection mode it flips that item's
	 * check, and an uncheck also clears select-all; otherwise a photo opens the browser with the
	 * whole list and the index, and a video is played.
	 */
	@Override
	public void checked(int i) {
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		if(selectBody.getVisibility()==View.VISIBLE){
			if(page1Boolean){
			for (int j = 0; j < photoList.size(); j++) {
				if (j == i) {
					PhotoVO photpVO = photoList.get(i);
					boolean ischeck = photpVO.isCheck();
					if (ischeck) {
						ischeck = false;
					} else {
						ischeck = true;
					}
					photpVO.setCheck(ischeck);
					if (!ischeck) {
						selectAll.setChecked(false);
						isSelectBoolean = false;
					}
				}
			}
			photoAdapter.notifyDataSetChanged(photoList);
			}
			if(page2Boolean){
				for (int j = 0; j < videoList.size(); j++) {
					if (j == i) {
						VideoVO videoVO= videoList.get(i);
						boolean ischeck = videoVO.isCheck();
						if (ischeck) {
							ischeck = false;
						} else {
							ischeck = true;
						}
						videoVO.setCheck(ischeck);
						if (!ischeck) {
							selectAll.setChecked(false);
							isSelectBoolean = false;
						}
					}
				}
				videoAdapter.notifyDataSetChanged(videoList);
			}
		}else{
			if(page1Boolean){
				Intent intent = new Intent(getActivity(), PhotoBrowseActivity_.class);
				PhotoListVO pv =new PhotoListVO();
				pv.setList(photoList);
				intent.putExtra("index", i);
				intent.putExtra("photoList", pv);
				startActivityForResult(intent,1001);
			}
			if(page2Boolean){
				for (int j = 0; j < videoList.size(); j++) {
					if(j==i){
						startVideo(videoList.get(i).getUrl());
						break;
					}
				}
			}
			
		}
	}
	/**
	 * Asks for any app that views video/mp4 at the file's Uri; if none is installed, a toast is
	 * shown and the exception goes no further.
	 */
	private void startVideo(String path){
		Uri uri = Uri.fromFile(new File(path));
		Intent  intent1 = new Intent("android.intent.action.VIEW");  
		intent1.setDataAndType(uri, "video/mp4");  
		try {
			startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			showLongToast(R.string.str_not_support);
		}
	}
	/**
	 * Only a 1001 result to request 1001 from the photo browser is used. It replaces photoList's
	 * contents with the list returned in the "photoList" extra, so data must be present in that
	 * case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1001&&resultCode==1001){
			photoList.clear();
			PhotoListVO  pv = (PhotoListVO) data.getExtras().getSerializable("photoList");
			photoList.addAll(pv.getList());
			photoAdapter.notifyDataSetChanged(photoList);
		}

	}

}
