/*
 * Lists the image files and the video files found in one folder on external storage, in two grids
 * of which one is visible at a time, and lets the user browse, play, multi-select and delete them.
 * The tags on title1 and title2 mark which page is active, and the tag on selected marks whether
 * selection mode is on; every click handler reads these tags back as booleans. Photo and video
 * entries carry hide and check flags that the adapters receive, and the select, select-all, tab
 * and delete handlers rewrite those flags and then notify the adapter. Deletion removes files on a
 * background thread under the activity's lock, then refreshes the grid on the UI thread.
 */
package com.v380.devicemanagement.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.main.adapter.PhotoAdapter;
import com.v380.main.adapter.VideoAdapter;
import com.v380.main.interfaces.OnAlbumListener;
import com.v380.main.model.PhotoListVO;
import com.v380.main.model.PhotoVO;
import com.v380.main.model.VideoVO;
import com.v380.main.ui.PhotoBrowseActivity_;
import com.v380.util.FileUtils;
import com.v380.v380.LocalDefines;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @ClassName: AlbumActivity
 * @Description: (图片、视频选择)
 */
@NoTitle
@EActivity(R.layout.album_main_activity)
public class AlbumActivity extends BaseActivity implements OnAlbumListener {
	@ViewById
	TextView selected;// 选择按钮
	@ViewById
	RelativeLayout selectBody;// 选择模块
	@ViewById
	RelativeLayout progressbarll;// 删除进度条
	@ViewById
	TextView title1;
	@ViewById
	TextView title2;

	@ViewById
	CheckBox selectAll;// 全选按钮
	@ViewById
	GridView gridView;// 图片
	@ViewById
	GridView videoView;
	/**
	 * Built once in initView; each notifyDataSetChanged call hands the adapter the list it should
	 * show next.
	 */
	private PhotoAdapter photoAdapter;// 图片适配器
	private VideoAdapter videoAdapter;

	private List<PhotoVO> photoList = new ArrayList<PhotoVO>();// 照片集合(多选)
	/**
	 * Replaced wholesale by getVideoList instead of being filled in place, so the video adapter
	 * only sees the new list through notifyDataSetChanged.
	 */
	private List<VideoVO> videoList = new ArrayList<VideoVO>();

	/**
	 * True after a select-all click has checked every item. It is reset to false whenever
	 * selection mode toggles or a single item is unchecked, so the next select-all click checks
	 * everything again.
	 */
	private boolean isSelectBoolean = false;// 全选按钮是否打开

	/**
	 * 
	 * @Title: initView
	 * @Description: (初始化)
	 */
	@AfterViews
	void initView() {

		// Adapters are only created while still null, so a repeated call reuses them and the lists
		// they were given.
		if (photoAdapter == null)
			photoAdapter = new PhotoAdapter(this, photoList, this);
		if (videoAdapter == null)
			videoAdapter = new VideoAdapter(this, videoList, this);
		gridView.setAdapter(photoAdapter);
		videoView.setAdapter(videoAdapter);
		// Photos load here and load again in onResume; videos load only when the video tab is
		// chosen.
		getPhotoList();// 获取照片
	}

	/**
	 * 
	 * @Title: head_left
	 * @Description: (左上角返回按钮)
	 */
	@Click
	void head_left() {
		finish();
	}

	/**
	 * 
	 * @Title: getVideoList
	 * @Description: (获取视频)
	 */
	private void getVideoList() {

		// The old list is emptied before the field is pointed at the list FileUtils returns, which
		// is why the adapter has to be given the new list below.
		videoList.clear();

		// Folder is the external storage root plus LocalDefines.SDCardPath, the same folder
		// getPhotoList scans.
		String sdCardDirPath = Environment.getExternalStorageDirectory()
				.toString() + File.separator + LocalDefines.SDCardPath;
		videoList = (new FileUtils()).getVideoFileList(sdCardDirPath);
		videoAdapter.notifyDataSetChanged(videoList);
	}

	/**
	 * 
	 * @Title: getPhotoList
	 * @Description: (获取照片)
	 */
	private synchronized void getPhotoList() {
		// Synchronized with deleteFile's lock, so a rescan waits for a running delete. The grid is
		// emptied first, then each path from getFileList becomes a PhotoVO with only its url set.
		photoList.clear();
		photoAdapter.notifyDataSetChanged(photoList);
		String sdCardDirPath = Environment.getExternalStorageDirectory()
				.toString() + File.separator + LocalDefines.SDCardPath;

		List<String> listTemp = (new FileUtils()).getFileList(sdCardDirPath, 1);
		for (String string : listTemp) {
			PhotoVO pvo = new PhotoVO();
			pvo.setUrl(string);
			photoList.add(pvo);
		}
		photoAdapter.notifyDataSetChanged(photoList);

	}

	@Override
	public void initDate() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Android calls onActivityResult before onResume, so this rescan of the folder replaces
		// the list that onActivityResult restored.
		getPhotoList();
	}

	/**
	 * 
	 * @Title: selected
	 * @Description: (选择按钮点击)
	 * @return void
	 */
	@Click
	void selected() {

		// The tag on selected is "true" while selection mode is on; the flipped value is stored at
		// the end.
		boolean isbl = Boolean.parseBoolean(selected.getTag().toString());

		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());

		if (isbl) {
			// Leaving selection mode: the action bar is hidden, the label is restored and every
			// item on the active page gets hide and check cleared.
			selectBody.setVisibility(View.GONE);
			selected.setText(getString(R.string.str_select));
			if (page1Boolean) {
				for (PhotoVO photp : photoList) {
					photp.setHide(false);
					photp.setCheck(false);
					photoAdapter.notifyDataSetChanged(photoList);

				}
			}
			if (page2Boolean) {
				for (VideoVO photp : videoList) {
					photp.setHide(false);
					photp.setCheck(false);
					videoAdapter.notifyDataSetChanged(videoList);

				}
			}
		} else {
			// Entering selection mode: the action bar is shown and every item on the active page
			// gets hide set and check cleared.
			selectBody.setVisibility(View.VISIBLE);
			selected.setText(getString(R.string.wifi_off));
			if (page1Boolean) {

				for (PhotoVO photp : photoList) {
					photp.setHide(true);
					photp.setCheck(false);
					photoAdapter.notifyDataSetChanged(photoList);
				}
			}
			if (page2Boolean) {
				for (VideoVO photp : videoList) {
					photp.setHide(true);
					photp.setCheck(false);
					videoAdapter.notifyDataSetChanged(videoList);
				}
			}
		}
		// Resetting the select-all state means the first select-all click in the new mode checks
		// everything.
		selected.setTag(!isbl);
		isSelectBoolean = false;
		selectAll.setChecked(false);
	}

	/**
	 * 
	 * @Title: selectAll
	 * @Description: (全/不选按钮)
	 */
	@Click
	void selectAll() {
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		// Only the active page changes. Hide stays true either way, and check is set to the
		// opposite of isSelectBoolean.
		if (page1Boolean) {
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
		if (page2Boolean) {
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
		// Alternates the flag. For example, the first click checks all items and sets it true, and
		// the second clears them and sets it false.
		this.isSelectBoolean = !isSelectBoolean ? true : false;
	}

	/**
	 * 
	 * @Title: downLL
	 * @Description: (下载)
	 */
	@Click
	void downLL() {
	}

	/**
	 * 
	 * @Title: delete
	 * @Description: (删除)
	 */
	@Click
	void delete() {
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		if (page1Boolean) {
			boolean isBoolean = false;
			// This scan only decides whether the progress overlay is shown. deleteFile runs either
			// way; with nothing checked it removes nothing, then hides the overlay and refreshes.
			for (int i = photoList.size() - 1; i >= 0; i--) {
				PhotoVO photp = photoList.get(i);
				if (photp.isCheck()) {
					isBoolean = true;
					break;
				}
			}

			if (isBoolean) {
				showDialogForAcrivity(progressbarll,
						getString(R.string.str_deleting));

			}
			// The grid shows a copy while deleteFile removes entries from the list off the UI thread.
			photoAdapter.notifyDataSetChanged(new ArrayList<PhotoVO>(photoList));
			// Runs on a background thread, so this handler returns before any file is removed.
			deleteFile(1);

		}
		if (page2Boolean) {

			boolean isBoolean = false;
			for (int i = videoList.size() - 1; i >= 0; i--) {
				VideoVO photp = videoList.get(i);
				if (photp.isCheck()) {
					isBoolean = true;
					break;
				}
			}

			if (isBoolean) {
				showDialogForAcrivity(progressbarll,
						getString(R.string.str_deleting));

			}
			videoAdapter.notifyDataSetChanged(new ArrayList<VideoVO>(videoList));
			deleteFile(2);
		}

	}

	/**
	 * 
	 * @Title: deleteFile
	 * @Description: (后台删除)
	 * Holds the activity's lock, so a second delete or a reload on resume (getPhotoList) waits.
	 */
	@Background
	void deleteFile(int type) {

		synchronized (this) {
			if (type == 1) {
				// Walking from the end keeps the indices of entries not yet visited valid after
				// remove(i). For example, with [a,b,c] where a and c are checked, i=2 removes c,
				// i=1 skips b, i=0 removes a, leaving [b].
				for (int i = photoList.size() - 1; i >= 0; i--) {
					PhotoVO photp = photoList.get(i);
					if (photp.isCheck()) {
						try {
							File del = new File(photp.getUrl());
							del.delete();
							// A file that could not be deleted stays listed.
							if (!del.exists())
								photoList.remove(i);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} else if (type == 2) {
				for (int i = videoList.size() - 1; i >= 0; i--) {
					VideoVO videotp = videoList.get(i);
					if (videotp.isCheck()) {
						try {
							File del = new File(videotp.getUrl());
							del.delete();
							// A file that could not be deleted stays listed.
							if (!del.exists())
								videoList.remove(i);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
		// Called after the lock is released; the refresh itself is posted to the UI thread.
		deletePhotoUI(type);

	}

	/**
	 * 
	 * @Title: deletePhotoUI
	 * @Description: (删除完成回调)
	 */
	@UiThread
	void deletePhotoUI(int type) {
		// Hides the overlay even when it was never shown, then hands the adapter the shared list,
		// which no longer holds the deleted entries.
		hideDialogForAcrivity(progressbarll);
		if (type == 1) {
			photoAdapter.notifyDataSetChanged(photoList);
		} else if (type == 2) {
			videoAdapter.notifyDataSetChanged(videoList);
		}
	}

	/**
	 * 
	 * @Title: title1
	 * @Description: (切换到图片)
	 */
	@Click
	void title1() {

		// Marks the photo page active, ends selection mode and clears every photo's flags.
		title1.setTag(true);
		title2.setTag(false);
		title2.setTextColor(Color.WHITE);
		title1.setTextColor(Color.parseColor("#44e0d5"));
		title2.setBackgroundResource(R.drawable.login_bt_bg_pre2);
		title1.setBackgroundColor(Color.WHITE);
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
	 * 
	 * @Title: title2
	 * @Description: (切换到视频)
	 */
	@Click
	void title2() {
		// Marks the video page active and ends selection mode. Photo flags are cleared here, while
		// the video list is rescanned from the folder on each switch.
		title2.setTag(true);
		title1.setTag(false);
		title1.setTextColor(Color.WHITE);
		title1.setBackgroundResource(R.drawable.login_bt_bg_pre2);
		title2.setBackgroundColor(Color.WHITE);
		title2.setTextColor(Color.parseColor("#44e0d5"));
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
	 * @return void
	 * @Title: checked
	 * @Description: (选择CheckBox时)
	 */
	@Override
	public void checked(int index) {
		// Adapter callback with the tapped position. What happens depends on whether selection
		// mode is on.
		boolean page1Boolean = Boolean.parseBoolean(title1.getTag().toString());
		boolean page2Boolean = Boolean.parseBoolean(title2.getTag().toString());
		// A visible action bar means selection mode is on, so the tap toggles the item's check.
		// Unchecking any one item clears the select-all box and flag.
		if (selectBody.getVisibility() == View.VISIBLE) {
			if (page1Boolean) {
				// Only the entry at index is touched, so an index outside the list changes
				// nothing.
				for (int i = 0; i < photoList.size(); i++) {
					if (i == index) {
						PhotoVO photpVO = photoList.get(i);
						boolean check = photpVO.isCheck(); // 当前状态
						check = check ? false : true; // 更新状态
						photpVO.setCheck(check); // 保存状态
						if (!check) {
							selectAll.setChecked(false); // 又isSelectBoolean控制
															// 相反值
							isSelectBoolean = false;
						}
					}
				}
				photoAdapter.notifyDataSetChanged(photoList);
			}
			if (page2Boolean) {
				for (int i = 0; i < videoList.size(); i++) {
					if (i == index) {
						VideoVO videoVO = videoList.get(i);
						boolean check = videoVO.isCheck(); // 当前状态
						check = check ? false : true; // 更新状态
						videoVO.setCheck(check); // 保存状态
						if (!check) {
							selectAll.setChecked(false); // 又isSelectBoolean控制
															// 相反值
							isSelectBoolean = false;
						}
					}
				}
				videoAdapter.notifyDataSetChanged(videoList);
			}
		} else {
			// Outside selection mode, a photo tap opens PhotoBrowseActivity_ with the whole list
			// and the start index, using request code 1001.
			if (page1Boolean) {
				Intent intent = new Intent(this, PhotoBrowseActivity_.class);
				PhotoListVO pv = new PhotoListVO();
				pv.setList(photoList);
				intent.putExtra("index", index);
				intent.putExtra("photoList", pv);
				startActivityForResult(intent, 1001);
			}
			if (page2Boolean) {
				// A video tap plays the file at that position.
				for (int i = 0; i < videoList.size(); i++) {
					if (i == index) {
						String path = videoList.get(i).getUrl();
						startVideo(path);
						break;
					}

				}
			}
		}
	}

	/**
	 * 
	 * @Title: startVideo
	 * @Description: (播放本地视频)
	 * @param path
	 */
	private void startVideo(String path) {

		// The file URI is sent with a fixed video/mp4 type. If no app can handle it, a toast is
		// shown instead of the activity crashing.
		Uri uri = Uri.fromFile(new File(path));
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(uri, "video/mp4");
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			showLongToast(R.string.str_not_support);
		}

	}

	/**
	 * 
	 * @Title: onActivityResult
	 * @Description: (响应删除图片列表)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only when the browser returns result code 1001 as well. The list's contents are
		// replaced in place with the list the browser sent back.
		if (requestCode == 1001 && resultCode == 1001) {
			photoList.clear();
			PhotoListVO pv = (PhotoListVO) data.getExtras().getSerializable(
					"photoList");
			photoList.addAll(pv.getList());
			photoAdapter.notifyDataSetChanged(photoList);
		}

	}

	/**
	 * 
	 * @Title: onKeyDown
	 * @Description: (点击返回按钮)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断选择状态 是否打开
			boolean isbl = Boolean.parseBoolean(selected.getTag().toString());
			// Back while in selection mode leaves the mode through selected() and returns false
			// without calling super, so the activity stays open.
			if (isbl) {
				this.selected();
				bl = false;
			} else {
				bl = super.onKeyDown(keyCode, event);
			}

		} else {

			bl = super.onKeyDown(keyCode, event);
		}

		return bl;

	}

}
