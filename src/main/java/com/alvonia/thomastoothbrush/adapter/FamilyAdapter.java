/*
 * Renders each Familyentity as a card with an avatar, a name, a time, a delete control, a body
 * chosen by type (1 text, 2 text plus a picture grid, 3 a voice clip) and a footer of likes and
 * comments built from the entity's JSON arrays. getView reuses rows through the Item holder and
 * re-applies visibility, listeners and the comment container on each bind, because a recycled row
 * still carries the previous entry's state. User actions are not handled here: each tap goes to
 * the LikeOnClickLisener with the row position, a style code and an optional id. Voice clips are
 * looked for under external storage in thomas/, a FileDownloader download is started when the file
 * is absent, and playback goes through the single MediaPlayer in playVoic. Picture taps open
 * ImagePagerActivity through imageBrower.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.companion.ImagePagerActivity;
import com.alvonia.thomastoothbrush.entitys.Familyentity;
import com.alvonia.thomastoothbrush.rewrite.CollapsibleTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

/**家庭圈对卡片式布局  */
public class FamilyAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, build comment views on the fly, read string resources and start the
	 * image pager.
	 */
	private Context context;
	/**
	 * Backing data; getCount, getItem and the album click handler index it by row position, so it
	 * has to match what the list currently shows.
	 */
	private ArrayList<Familyentity> list;
	/**
	 * One options object shared by every avatar load, caching images both in memory and on disc.
	 */
	private DisplayImageOptions option= new DisplayImageOptions.Builder()
	.cacheOnDisc(true).cacheInMemory(true).build(); 
	/**
	 * Receiver of every row action; each click handler checks it for null, so with no listener the
	 * taps do nothing.
	 */
	private LikeOnClickLisener clickLisener;
	/**
	 * One player for the whole adapter, so at most one clip plays at a time; playVoic releases the
	 * old instance before creating the next.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Current user's id, compared with post, like and comment user_id values to decide delete
	 * visibility, liked state and whether a commenter's line is tappable.
	 */
	private String uid;
	/**
	 * True from the moment playback is requested until the clip completes or playVoic is called
	 * again; it makes playVoic act as a start/stop toggle.
	 */
	private boolean playState = false;
	/**
	 * External storage root, recomputed on every getView and used as the base of local voice file
	 * paths.
	 */
	String path;
	public FamilyAdapter(Context context, 
			ArrayList<Familyentity> list,LikeOnClickLisener clickLisener,String uid) {
		super();
		this.clickLisener = clickLisener;
		this.context = context;
		this.list = list;
		this.uid = uid;
	}
	

	/**
	 * Sets only the listener; context, list and uid stay null with this constructor.
	 */
	public FamilyAdapter(LikeOnClickLisener clickLisener) {
		this.clickLisener = clickLisener;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}
	/**
	 * Opens the pager on the full URL list, with the tapped index passed under the "image_index"
	 * key and the list under "image_urls".
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
          Intent intent = new Intent(context, ImagePagerActivity.class);
          intent.putExtra("image_urls", urls2);
          intent.putExtra("image_index", position);
          context.startActivity(intent);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item= null;
		// Only a freshly inflated row looks up its child views; the holder is stored as the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.family_item, null);
			item = new Item();
			item.voic_layout =(LinearLayout) convertView.findViewById(R.id.voic_layout);
			item.vico_item = (ImageView) convertView.findViewById(R.id.vico_item);
			item.send_image = (ImageView) convertView.findViewById(R.id.send_image);
			item.delete_share = (LinearLayout) convertView.findViewById(R.id.delete_share);
			item.send_name = (TextView) convertView.findViewById(R.id.send_name);
			item.send_time = (TextView) convertView.findViewById(R.id.send_time);
			item.share = (LinearLayout) convertView.findViewById(R.id.share);
			item.voic_text = (TextView) convertView.findViewById(R.id.voic_text);
			item.like_image = (ImageView) convertView.findViewById(R.id.like_image);
			item.send_comment_layout = (LinearLayout) convertView.findViewById(R.id.send_comment_layout);
			item.send_conten = (CollapsibleTextView) convertView.findViewById(R.id.send_conten);
			item.send_like = (TextView) convertView.findViewById(R.id.send_like);
			item.fam_lin = convertView.findViewById(R.id.fam_lin);
			item.swayslbum = (LinearLayout) convertView.findViewById(R.id.swayslbum);
			item.fam_say = (LinearLayout) convertView.findViewById(R.id.fam_say);
			item.like_layout = (LinearLayout) convertView.findViewById(R.id.like_layout);
			item.send_comment = (LinearLayout) convertView.findViewById(R.id.send_comment);
			item.send_like_li = (LinearLayout) convertView.findViewById(R.id.send_like_li);
			item.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Recomputed on each bind rather than once; every voice path below is built on it.
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		final Familyentity  falimyEntity= list.get(position);
		ImageLoader.getInstance().displayImage(falimyEntity.getHeadImage_url(),item.send_image,option);
		item.send_name.setText(falimyEntity.getRelationName());
		item.send_time.setText(falimyEntity.getTime());
		Thomaslication.lication();
		// When FamliyID is "1", the delete control depends on ownership: INVISIBLE keeps its space
		// so the header layout does not shift between rows.
		if(Thomaslication.FamliyID.equals("1")){
			//只有自己发的才显示删除按钮
			if(!falimyEntity.getUser_id().equals(uid)){
				item.delete_share.setVisibility(View.INVISIBLE);
			} else{
				item.delete_share.setVisibility(View.VISIBLE);
			}
		} else{
			//其他情况都有删除按钮
			item.delete_share.setVisibility(View.VISIBLE);
		}
		// Text-only post: grid and voice views are hidden explicitly, because a recycled row may
		// have shown them for another type; the album row stays INVISIBLE to keep its space.
		if(falimyEntity.getType()==1){
			item.voic_layout.setVisibility(View.GONE);
			//说说文字
			item.gridview.setVisibility(View.GONE);
			item.swayslbum.setVisibility(View.INVISIBLE);
			item.send_conten.setVisibility(View.VISIBLE);
			item.send_conten.setDesc(falimyEntity.getContent(), TextView.BufferType.NORMAL);

		}else if(falimyEntity.getType()==2){
			item.voic_layout.setVisibility(View.GONE);
			item.send_conten.setVisibility(View.VISIBLE);
			//说说文字
			item.send_conten.setDesc(falimyEntity.getContent(), TextView.BufferType.NORMAL);
			// Picture URLs are one string joined with "#"; for example "a.jpg#b.jpg" splits into
			// two grid cells, while a null or empty value hides the grid.
			if(falimyEntity.getPicUrl()!=null&&!"".equals(falimyEntity.getPicUrl())){
				item.gridview.setVisibility(View.VISIBLE);
				item.swayslbum.setVisibility(View.VISIBLE);
				final ArrayList<String> imageUrls = new ArrayList<String>();
				String[] pic = falimyEntity.getPicUrl().split("#");
				for (int i = 0; i < pic.length; i++) {
					imageUrls.add(pic[i]);
				}
				item.gridview.setAdapter(new NoScrollGridAdapter(context, imageUrls));
				item.gridview.setOnItemClickListener(new OnItemClickListener() {
					// This position is the tapped grid cell, shadowing the row position, so the
					// pager opens on that picture.
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						imageBrower(position, imageUrls);
					}
				});

			}else{
				item.gridview.setVisibility(View.GONE);
				item.swayslbum.setVisibility(View.INVISIBLE);
			}
		}else if(falimyEntity.getType()==3){
			final String voic = falimyEntity.getVoiceUrl();
			// The file name is everything after "voice/"; for example ".../voice/a.amr" gives b at
			// the start of "voice/", substring(b+6) gives "a.amr", and the local path becomes root
			// + "/thomas/a.amr".
			int b = voic.indexOf("voice/");
			final String voicPath = path+File.separator+"thomas/"+voic.substring(b+6, voic.length());
			
			final File file=new File(voicPath);
			// Starts a download only when no local copy exists; until one appears, playback below
			// falls back to the remote URL.
			if(!file.exists()){
				FileDownloader.start(voic);
			}
		
			item.gridview.setVisibility(View.GONE);
			item.swayslbum.setVisibility(View.INVISIBLE);
			item.send_conten.setVisibility(View.GONE);
			item.voic_layout.setVisibility(View.VISIBLE);
			// playTime is a string of seconds shown as two digits, for example "7" becomes
			// "00:07"; a non-numeric value throws NumberFormatException.
			item.voic_text.setText(String.format("00:%02d", Integer.parseInt(falimyEntity.getPlayTime())));
			item.vico_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Existence is checked at tap time, not bind time, so a clip that finished
					// downloading after the bind plays from the local file.
					if(file.exists()){
						playVoic(voicPath);
					}else{
						playVoic(voic);
					}
					
				}
			});
		}
		// Final copy of the holder so the anonymous like listener can reach like_image.
		final Item item1 = item;
		//点赞
		item.like_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickLisener!=null){
					clickLisener.onClick(position, 1,"");
					// The icon switches right after notifying, without waiting for the listener's
					// result, and only when a listener is set.
					item1.like_image.setBackgroundResource(R.drawable.red_xin);
				}
			}
		});
		//相册点击
		item.swayslbum.setOnClickListener(new OnClickListener() {

			@Override

			public void onClick(View v) {
				if(clickLisener!=null){
					// The album tap is the only action that passes the entry's shareId as its id.
					clickLisener.onClick(position, 6,list.get(position).getShareId());
				}
			}
		});

		//分享
		item.share.setOnClickListener(new OnClickListener() {

			@Override

			public void onClick(View v) {
				
				if(clickLisener!=null){
					clickLisener.onClick(position, 5,"");
				}
			}
		});

		//删除
		item.delete_share.setOnClickListener(new OnClickListener() {

			@Override

			public void onClick(View v) {
				if(clickLisener!=null){
					clickLisener.onClick(position, 3,"");
				}
			}
		});
		//说
		item.fam_say.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickLisener!=null){
					clickLisener.onClick(position, 2,"");
				}
			}
		});
		//判断，并且显示是否点过赞
		if (falimyEntity!=null && falimyEntity.getLike().length() > 0) {
			for (int i = 0; i < falimyEntity.getLike().length(); i++) {
				String id = uid;
				try {
					if (id.equals(falimyEntity.getLike().getJSONObject(i).getString("user_id"))) {
						item.like_image.setBackgroundResource(R.drawable.red_xin);   
						item.like_layout.setEnabled(false);
						break;
					}
					else{
						item.like_image.setBackgroundResource(R.drawable.zan);
						item.like_layout.setEnabled(true);
					}
				} catch (Exception e) {
					// A malformed like entry is logged and the loop goes on with the next one.
					e.printStackTrace();
				}
			}
		}else
		{
			item.like_image.setBackgroundResource(R.drawable.zan);
			item.like_layout.setEnabled(true);
		}
		//显示赞，说等控件
		if(falimyEntity.getLike().length()>0 || falimyEntity.getComment().length()>0 ){

			item.send_comment_layout.setVisibility(View.VISIBLE);
			if(falimyEntity.getComment().length()>0&&falimyEntity.getLike().length()>0){
				item.fam_lin.setVisibility(View.VISIBLE);
			}else{
				item.fam_lin.setVisibility(View.GONE);
			}
			if(falimyEntity.getLike()!=null && falimyEntity.getLike().length()>0){
				item.send_like_li.setVisibility(View.VISIBLE);
				String like = "";
					// Names are joined with a trailing comma each, for example likes from A and B
					// give "A,B," followed by the R.string.zan text.
					for (int i = 0; i < falimyEntity.getLike().length(); i++) {
						try {
							like =like+ falimyEntity.getLike().getJSONObject(i).getString("relationName") + ",";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					item.send_like.setText(like + context.getResources().getString(R.string.zan));
			} else{
				item.send_like_li.setVisibility(View.GONE);
			}
			if(falimyEntity.getComment()!=null && falimyEntity.getComment().length()>0){
				// Clears comment views left over from the entry this recycled row showed before.
				item.send_comment.removeAllViews();
				item.send_comment.setVisibility(View.VISIBLE);
				// Every comment line goes into this vertical container, which is attached to
				// send_comment once after the loop.
				LinearLayout li = new LinearLayout(context);
				ActionBar.LayoutParams lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
				li.setLayoutParams(lParams);
				li.setOrientation(LinearLayout.VERTICAL);
				for (int i = 0; i < falimyEntity.getComment().length(); i++) {
					try {
						// isReply 0 marks a plain comment and 1 a reply that also names its
						// target; within each, type 1 is text and type 2 voice, and any other
						// combination adds nothing.
						if(falimyEntity.getComment().getJSONObject(i).getInt("isReply")==0){
							if(falimyEntity.getComment().getJSONObject(i).getInt("type")==1){
								//文本
								TextView textView = new TextView(context);
								textView.setTextColor(Color.rgb(57, 57, 57));
								textView.setTextSize(15.0f);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								textView.setLayoutParams(lParams);
								String name = falimyEntity.getComment().getJSONObject(i).getString("name");
								String relationName = falimyEntity.getComment().getJSONObject(i).getString("relationName");
								String say = relationName+"  " +
										name + " : " +
										falimyEntity.getComment().getJSONObject(i).getString("content");
								// StringChatSay colours the "relation  name " part before the
								// colon.
								textView.setText(StringChatSay(say));
								final String tid = falimyEntity.getComment().getJSONObject(i).getString("user_id");
								// Only other users' comments get a tap handler, which reports
								// style 4 with that commenter's user_id.
								if(!tid.equals(uid)){
									textView.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(clickLisener!=null){
												clickLisener.onClick(position, 4,tid);
											}
										}
									});
								}
								li.addView(textView);
							}else if(falimyEntity.getComment().getJSONObject(i).getInt("type")==2){
								//语音
								final String voic = falimyEntity.getComment().getJSONObject(i).getString("voiceUrl");
								int b = voic.indexOf("voice/");
								final String voicPath = path+File.separator+"thomas/"+voic.substring(b+6, voic.length());
								
								final File file=new File(voicPath);
								if(!file.exists()){
									FileDownloader.start(voic);
								}	
								//文字+语音栏
								LinearLayout linearLayout = new LinearLayout(context);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.setGravity(Gravity.CENTER_VERTICAL);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								linearLayout.setLayoutParams(lParams);
									
								//姓名显示
								TextView textView = new TextView(context);
								textView.setTextColor(Color.rgb(57, 57, 57));
								textView.setTextSize(15.0f);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								textView.setLayoutParams(lParams);
								String name = falimyEntity.getComment().getJSONObject(i).getString("name");
								String relationName = falimyEntity.getComment().getJSONObject(i).getString("relationName");
								String say = relationName +"  " +
										name + " : ";
								textView.setText(StringChatSay(say));
								//语音
								ImageView imageView = new ImageView(context);
								// The play icon is a fixed 60 by 60 pixels, not scaled by screen
								// density.
								lParams = new ActionBar.LayoutParams(60, 60);
								imageView.setLayoutParams(lParams);
								imageView.setBackgroundResource(R.drawable.yuyin);
								//语音时间显示
								TextView textView1 = new TextView(context);
								textView1.setTextColor(Color.rgb(57, 57, 57));
								textView1.setTextSize(15.0f);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								textView1.setLayoutParams(lParams);
								// Here playTime is read as an int of seconds, for example 12 shows
								// "  00:12" with leading spaces to separate it from the icon.
								textView1.setText(String.format("  00:%02d", falimyEntity.getComment().getJSONObject(i).getInt("playTime")));
								final String tid = falimyEntity.getComment().getJSONObject(i).getString("user_id");
								if(!tid.equals(uid)){
									textView.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(clickLisener!=null){
												clickLisener.onClick(position, 4,tid);
											}
										}
									});
								}
								linearLayout.addView(textView);
								linearLayout.addView(imageView);
								linearLayout.addView(textView1);
								li.addView(linearLayout);
								// Same local-first, remote-fallback playback as the post clip,
								// checked at tap time.
								imageView.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										if(file.exists()){
											playVoic(voicPath);
										}else{
											playVoic(voic);
										}
										
										
									}
								});
							}
						}

						// Reply lines read repName and repRelationName as well, so a reply missing
						// them throws and is skipped by the catch below.
						if(1==falimyEntity.getComment().getJSONObject(i).getInt("isReply")){

							if(falimyEntity.getComment().getJSONObject(i)
									.getInt("type")==1){
								//文字
								//文本显示框

								TextView textView = new TextView(context);
								textView.setTextColor(Color.rgb(57, 57, 57));
								textView.setTextSize(15.0f);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								textView.setLayoutParams(lParams);

								String relationName = falimyEntity.getComment().getJSONObject(i).getString("relationName");
								String name =  falimyEntity.getComment().getJSONObject(i).getString("name");
								String repName = falimyEntity.getComment().getJSONObject(i)
										.getString("repName");
								String repRelationName = falimyEntity.getComment().getJSONObject(i)
										.getString("repRelationName");
								String say = relationName +"  " +
										name + "回复" +
										repRelationName +"  "+
										repName + " : " +
										falimyEntity.getComment().getJSONObject(i).getString("content");
								// StringChat colours both the replier's and the target's names,
								// leaving the "回复" marker and the content uncoloured.
								textView.setText(StringChat(say));

								final String tid = falimyEntity.getComment().getJSONObject(i).getString("user_id");
								if(!tid.equals(uid)){
									textView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if(clickLisener!=null){
												clickLisener.onClick(position, 4,tid);
											}
										}
									});
								}

								li.addView(textView);
							}else if(falimyEntity.getComment().getJSONObject(i).getInt("type")==2){
								//语音
								final String voic = falimyEntity.getComment().getJSONObject(i).getString("voiceUrl");
								int b = voic.indexOf("voice/");
								final String voicPath = path+File.separator+"thomas/"+voic.substring(b+6, voic.length());
								final File file=new File(voicPath);
								if(!file.exists()){
									FileDownloader.start(voic);
								}
								
								//文字+语音栏
								
								LinearLayout linearLayout = new LinearLayout(context);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.setGravity(Gravity.CENTER_VERTICAL);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								linearLayout.setLayoutParams(lParams);
									
								//姓名显示
								TextView textView = new TextView(context);
								textView.setTextColor(Color.rgb(57, 57, 57));
								textView.setTextSize(15.0f);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								textView.setLayoutParams(lParams);
								
								String relationName = falimyEntity.getComment().getJSONObject(i).getString("relationName");
								String name =  falimyEntity.getComment().getJSONObject(i).getString("name");
								String repName = falimyEntity.getComment().getJSONObject(i)
										.getString("repName");
								String repRelationName = falimyEntity.getComment().getJSONObject(i)
										.getString("repRelationName");
								String say = relationName +"  " +
										name + "回复" +
										repRelationName +"  "+
										repName + " : " +
										falimyEntity.getComment().getJSONObject(i).getString("content");
								// Unlike a plain voice comment, a voice reply's label also
								// includes the content text.
								textView.setText(StringChat(say));
								//语音
								ImageView imageView = new ImageView(context);
								lParams = new ActionBar.LayoutParams(60, 60);
								imageView.setLayoutParams(lParams);
								imageView.setBackgroundResource(R.drawable.yuyin);
								//语音时间显示
								TextView textView1 = new TextView(context);
								textView1.setTextColor(Color.rgb(57, 57, 57));
								textView1.setTextSize(15.0f);
								lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
								textView1.setLayoutParams(lParams);
								textView1.setText(String.format("  00:%02d", falimyEntity.getComment().getJSONObject(i).getInt("playTime")));
								final String tid = falimyEntity.getComment().getJSONObject(i).
										getString("user_id");
								if(!tid.equals(uid)){
									textView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if(clickLisener!=null){
												clickLisener.onClick(position, 4,tid);
											}
										}
									});
								}
								linearLayout.addView(textView);
								linearLayout.addView(imageView);
								linearLayout.addView(textView1);
								li.addView(linearLayout);
								imageView.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										if(file.exists()){
											playVoic(voicPath);
										}else{
											playVoic(voic);
										}
										
										
									}
								});
							}
						}

					} catch (Exception e) {
						// A comment that fails JSON parsing is logged and skipped, and the loop
						// goes on with the next comment.
						e.printStackTrace();
					}
				}
				item.send_comment.addView(li);

			} else{
				item.send_comment.setVisibility(View.GONE);
			}
		}else{
			item.send_comment_layout.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Toggle: with no playback pending it releases any previous player, streams url asynchronously
	 * and sets playState, and otherwise it stops the current clip and only clears the flag, so
	 * tapping a second clip while one plays stops the first and a further tap is needed to start
	 * the second.
	 */
	public void playVoic(String url) {
		if (!playState) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				//添加异常处理
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Playback starts only after asynchronous preparation, so remote URLs do
						// not block the UI thread.
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
				// The flag is set before preparation finishes, so a second tap during buffering
				// already takes the stop branch.
				playState = true;
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Completion clears the flag and releases this player, so the next
								// tap starts a fresh one.
								if (playState) {
									playState = false;
								}
								mp.release();
							}
						});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Whether or not the clip was still playing, the flag ends false and no new clip
			// starts here.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
		}
	}	
	public SpannableStringBuilder StringChat(String content){
		// Expects "R1  N1回复R2  N2 : text": i is the index of 回复 (6 here) and b the index of " : "
		// after it (14), so [0,6) and [8,14) are coloured; if either marker is missing an index is
		// -1 and setSpan throws.
		int i =content.indexOf("回复");
		int b = content.indexOf(" : ", i);
		SpannableStringBuilder style5=new SpannableStringBuilder(content);
		//设置部分文字颜色
		style5.setSpan(new ForegroundColorSpan(Color.rgb(44, 195, 255)),0,i,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style5.setSpan(new ForegroundColorSpan(Color.rgb(44, 195, 255)),i+2,b,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style5;
	}
	/**
	 * @param content :评论内容，为冒号前的名字设置颜色
	 */
	public SpannableStringBuilder StringChatSay(String content){
		// Colours everything before the first ":"; for "R1  N1 : hi", b is 7 and "R1  N1 " is
		// coloured, while a string without a colon gives -1 and setSpan throws.
		int b = content.indexOf(":");
		SpannableStringBuilder style5=new SpannableStringBuilder(content);
		//设置部分文字颜色
		style5.setSpan(new ForegroundColorSpan(Color.rgb(44, 195, 255)),0,b,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style5;
	}
	/**
	 * 
	 *  点击的接口  1 是点赞，2 是说说，3 是删除，4 是回复，5 是分享，6 是相册
	 * 
	 *
	 */
	public interface LikeOnClickLisener {
		/**
		 * id is the entry's shareId for style 6, the commenter's user_id for style 4 and empty for
		 * the others.
		 */
		public void onClick(int position, int style,String id);
	}
	/**
	 * Handlers read this field at click time, so a new listener also takes effect for rows already
	 * on screen.
	 */
	public void setClickLisener(LikeOnClickLisener clickLisener){
		this.clickLisener = clickLisener;
	}
	/**
	 * View holder for one card, filled once per inflated row and kept in the row's tag.
	 */
	class Item {
		private LinearLayout share,delete_share;
		private ImageView send_image;
		private TextView send_name, send_time, send_like;
		private CollapsibleTextView send_conten;
		private LinearLayout send_comment;
		private ImageView like_image, vico_item;
		private View fam_lin;
		private LinearLayout swayslbum, fam_say, like_layout, send_like_li;
		private LinearLayout send_comment_layout;
		private LinearLayout voic_layout;//语音播放布局
		private NoScrollGridView gridview;
		private TextView voic_text;

	}
}
