/*
 * Lists recorded videos as grid tiles, each showing the video's name and a selection mark driven
 * by its VideoVO flags. getView builds each tile and reports taps by position to the
 * OnAlbumListener. notifyDataSetChanged(List) swaps in a new list and redraws.
 */
package com.v380.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.main.interfaces.OnAlbumListener;
import com.v380.main.model.VideoVO;

import java.util.List;

public class VideoAdapter extends BaseAdapter implements OnClickListener{
	Context context;
	List<VideoVO> list ;
	OnAlbumListener onAlbumListener;
	
	public VideoAdapter(Context context,List<VideoVO> list ,OnAlbumListener onAlbumListener){
		this.context =context;
		this.list = list;
		this.onAlbumListener = onAlbumListener;
	
	}
	@Override
	public int getCount() {
		return list.size();
	}
	public void notifyDataSetChanged(List<VideoVO> list){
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
		final VideoVO pic = list.get(position);
		// A fresh tile is inflated on every call, so no earlier video's state carries over.
		convertView =  LayoutInflater.from(context).inflate(R.layout.video_gridview, null);
		viewholder vh = new viewholder();
		vh.image = (ImageView) convertView.findViewById(R.id.iv_gridView_item);
		vh.selected = (ImageView) convertView.findViewById(R.id.selected);
		vh.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
		convertView.setTag(vh);
		
		// isHide true shows the mark, and isCheck chooses delete_choose_2 over delete_choose_1.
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
		
		// The tile's click handler reads this tag back from the mark and parses it, so the
		// listener receives the tile's position.
		vh.selected.setTag(position);
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onAlbumListener != null){
					onAlbumListener.checked(Integer.parseInt(v.findViewById(R.id.selected).getTag().toString()));
				}
			}
		});
		// A null name shows the text "null".
		vh.videoTitle.setText(String.valueOf(pic.getName()));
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
		TextView videoTitle;
	}
}
