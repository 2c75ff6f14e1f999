/*
 * Shows album photos as a three-column grid of thumbnails loaded from local file paths. Each
 * thumbnail has a selection mark driven by its PhotoVO flags. Tile size is worked out once in the
 * constructor from the screen width. getView builds each tile, loads its image through Universal
 * Image Loader and reports taps by position to the OnAlbumListener. The flags are only read here,
 * and notifyDataSetChanged(List) swaps in a new list and redraws.
 */
package com.v380.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnoto.Merkury.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v380.main.interfaces.OnAlbumListener;
import com.v380.main.model.PhotoVO;

import java.util.List;

public class PhotoAdapter extends BaseAdapter implements OnClickListener{
	Context context;
	List<PhotoVO> list ;
	DisplayImageOptions options;
	private OnAlbumListener onAlbumListener;
	private int width = 0;
	public PhotoAdapter(Context context,List<PhotoVO> list,OnAlbumListener onAlbumListener){
		this.context =context;
		this.list = list;
		// The black drawable stands in while loading, for an empty URI and on a decode failure, so
		// a tile shows black rather than nothing.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.black) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.black)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.black)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
		this.onAlbumListener = onAlbumListener;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

		 // The context must be an Activity, or this cast throws ClassCastException.
		 DisplayMetrics dm = new DisplayMetrics();
		 ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // Integer division over three columns after taking 30 px off the width: a 1080 px screen
		 // gives (1080 − 30) / 3 = 350 px per tile.
		 width = (dm.widthPixels - 30) / 3;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	public void notifyDataSetChanged(List<PhotoVO> list){
		this.list =list;
		super.notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoVO pic = list.get(position);
		// A new tile is inflated on every call, so each flag below is applied to a fresh view.
		convertView =  LayoutInflater.from(context).inflate(R.layout.photo_gridview, null);
		viewholder vh = new viewholder();
		vh.image = (ImageView) convertView.findViewById(R.id.iv_gridView_item);
		vh.selected = (ImageView) convertView.findViewById(R.id.selected);
		convertView.setTag(vh);
		// The height is three quarters of the width, truncated. A 350 px tile gets 262 px (262.5
		// cut down).
		AbsListView.LayoutParams ll = new AbsListView.LayoutParams(width, (int) (width * 0.75));  
		convertView.setLayoutParams(ll);
		ImageLoader.getInstance().displayImage("file:///" + pic.getUrl(), vh.image, options);
		// isHide true makes the mark visible. isCheck then picks delete_choose_2 over
		// delete_choose_1.
		if(pic.isHide()){
			vh.selected.setVisibility(View.VISIBLE);
		}else{
			vh.selected.setVisibility(View.GONE);
		}
		if(pic.isCheck()){
			vh.selected.setBackgroundResource(R.drawable.delete_choose_2);
		}else{
			vh.selected.setBackgroundResource(R.drawable.delete_choose_1);
		}
		
		// The position is stored on the mark. The tile's click handler finds the mark by ID and
		// parses this tag back, so a tap anywhere on the tile reports its index even while the
		// mark is hidden.
		vh.selected.setTag(position);
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onAlbumListener != null){
					onAlbumListener.checked(Integer.parseInt(v.findViewById(R.id.selected).getTag().toString()));
				}
			}
		});
		return convertView;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	class viewholder{
		ImageView image;
		ImageView selected;
	}
}
