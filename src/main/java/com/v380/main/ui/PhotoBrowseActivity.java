/*
 * Shows local photo files full screen in a pager with pinch zoom, a "position/total" header and
 * deletion of the current photo. initDate reads the start "index" and a PhotoListVO "photoList"
 * from the intent extras, builds the image options, initialises the ImageLoader singleton and
 * attaches the adapter. Deleting removes both the file and the list entry and rebuilds the
 * adapter. setResult sends the remaining list back with result code 1001 when the user leaves by
 * the header button or the back key.
 */
package com.v380.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v380.comm.BaseActivity;
import com.v380.main.model.PhotoListVO;
import com.v380.main.model.PhotoVO;
import com.v380.view.PinchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.photo_browse)
@NoTitle
public class PhotoBrowseActivity extends BaseActivity {
	@ViewById
	TextView head_title;
	@ViewById
	ViewPager mPhotoPager;
	private List<PhotoVO> photoList = new ArrayList<PhotoVO>();

	private int index; // 载入的图片的索引
	private ScalePagerAdapter mAdapter; // 滑动的视图
	PinchImageView[] mScaleViews; // 放大,缩小View
	DisplayImageOptions options;

	@Override
	@AfterViews
	public void initDate() {
		// Both extras, "index" and "photoList", must be present, since getExtras() is dereferenced
		// directly.
		index = getIntent().getExtras().getInt("index");
		PhotoListVO pv = (PhotoListVO) getIntent().getExtras().getSerializable("photoList");
		photoList.addAll(pv.getList());
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.black).showImageForEmptyUri(R.drawable.black).showImageOnFail(R.drawable.black)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The ImageLoader singleton is initialised before setAdapter, because instantiateItem
		// loads images through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 设置Adapter
		setAdapter();
		mPhotoPager.setCurrentItem(index);
		// The header is 1-based: index 0 in a list of 5 reads "1/5".
		head_title.setText((index + 1) + "/" + photoList.size());
		mPhotoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// index follows the shown page so that delete can return the pager to the same
				// position.
				index = position;
				head_title.setText((position + 1) + "/" + photoList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Click
	void head_left() {
		setResult();
		finish();
	}

	private void setResult() {
		Intent data = new Intent();
		PhotoListVO pv = new PhotoListVO();
		pv.setList(photoList);
		data.putExtra("photoList", pv);
		// The caller gets the possibly shortened list back under "photoList" with result code
		// 1001.
		setResult(1001, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before super handles the key, so it is in place when the activity
			// finishes.
			setResult();
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** 设置适配器 */
	private void setAdapter() {

		// The view array is sized to the current list, and setAdapter runs again after each
		// deletion, so positions always match the list.
		mScaleViews = new PinchImageView[photoList.size()];
		mAdapter = new ScalePagerAdapter();
		mPhotoPager.setAdapter(mAdapter);
	}

	@Click
	void delete() {
		int currentIndex = mPhotoPager.getCurrentItem();
		// Only the entry at the current page is handled: its file is deleted (any exception is
		// printed and ignored), and the list entry is removed whether or not the file deletion
		// succeeded.
		for (int i = photoList.size() - 1; i >= 0; i--) {
			if (i == currentIndex) {
				try {
					File f = new File(photoList.get(i).getUrl());
					f.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				photoList.remove(i);
				showShortToast(getString(R.string.str_delete_ok));
				break;
			}
		}
		// A new adapter replaces the old one so the pager redraws from the shortened list, and the
		// pager then returns to index.
		setAdapter();
		mPhotoPager.setCurrentItem(index);
		head_title.setText((index + 1) + "/" + photoList.size());
		// After deleting the last page, index points past the end: deleting page 5 of 5 leaves
		// index 4 and size 4, so "5/4" is replaced by "4/4".
		if(index+1>photoList.size()){
			head_title.setText(photoList.size() + "/" + photoList.size());
		}
	}

	private class ScalePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// The view is looked up by position in mScaleViews; any failure is printed and
				// ignored.
				container.removeView(mScaleViews[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PinchImageView scaleView = new PinchImageView(getApplicationContext());
			// Each entry's url is a local path, made into a file URI for ImageLoader.
			ImageLoader.getInstance().displayImage("file:///" + photoList.get(position).getUrl(), scaleView, options);
			// The view is recorded by position so that destroyItem removes this same view.
			mScaleViews[position] = scaleView; // 注意这里要记录起来
			container.addView(scaleView);
			return scaleView;
		}
	}
}
