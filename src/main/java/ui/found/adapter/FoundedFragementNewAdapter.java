/*
 * Builds one scrolling list out of three data sections: a ranked goods block (a title row plus one
 * row per item), a shops block (a title row plus one grid row holding every shop), and a news
 * block (a header row plus one row per article). getCount adds up the section sizes.
 * getItemViewType finds a position's section from the same offsets, and for news rows parses the
 * article's JSON to choose a layout type. getView recomputes that type, then inflates or reuses a
 * view holder, binds text, loads images through Glide and sets click targets. Video rows record
 * likes in an ACache keyed by user id and GlobalID; two Handlers hide the like animation view
 * after a delay and turn share callbacks into toasts.
 */
package ui.found.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.MyBaseAdapter;
import base.MyGridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.torvenia.lizhi_square.R;
import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.ui.SeetaoShakeActivity;

import httpurl.JsonUtils;

import java.util.HashMap;
import java.util.List;

import valrelin.biz.NewsBiz;
import valrelin.util.constant;

import model.GoodsListData;
import model.NewsSubjectDetailBean;
import model.ShopListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.ShareDialog;
import share.ShareModel;
import share.ShareUtil;

import ui.found.FullVideoActivity;
import ui.found.NewsDetailActivity;
import ui.recommend.RecommendedActivity;

import util.ACache;
import util.ARTICLE_TYPE;
import util.FunctionUtil;
import util.Utils;

import view.MyMediaController;
import view.RecyclingImageView;

/**
 * 发现
 *
 */
public class FoundedFragementNewAdapter extends MyBaseAdapter {
	/**
	 * Layout types for news rows, returned by getItemViewType and matched in getView. Values 0 to
	 * 11, 15 and 16 all fall below the 21 reported by getViewTypeCount. PoolSng and PoolTruthKing
	 * are matched against the article type string through these constants themselves; the other
	 * types are matched through ARTICLE_TYPE.
	 */
	public static  int PoolArticlePicSet = 0,PoolArticleBanner = 1
			 ,PoolArticleDiscovery = 2,PoolArticleVote = 3,PoolArticleSpread = 4
			 ,PoolArticleFeature = 5,PoolArticleWebPage = 6,PoolArticleVideo = 7
			 ,PoolArticleGraphText = 8,PoolArticlePicSet_big = 9,PoolArticleGraphText_big = 10
			 , PoolArticleFeature_big=11, PoolSng = 15,PoolTruthKing = 16 ;

	/**
	 * Types for the rows that are not articles: the section titles, the goods rows, the single
	 * shops grid row and the news header row.
	 */
	public static  int
	TYPE_TITLE = -1,TYPE_GOODS = -2,TYPE_SHOPS = -3,TYPE_NEWS_HEADER = -4
	,TYPE_5 = -5;
	/**
	 * Goods shown as ranked rows. Position 0 is their title row and positions 1 to size hold the
	 * items, so a list of 5 fills positions 0 to 5.
	 */
	public List<GoodsListData> list;
	/**
	 * Shops take exactly two rows whatever their count: a title row and one grid row that shows
	 * them all.
	 */
	public List<ShopListData> list_shop;
	/**
	 * News articles, one row each after the header row. Each element's articledata is a JSON
	 * string that is parsed again in getItemViewType and in getView.
	 */
	public List<NewsSubjectDetailBean> list_news;
	/**
	 * Created on the first like tap on a video row and reused after that.
	 */
	NewsBiz newsBiz;
	/**
	 * Sets up the state that rows share: the like cache, the like animation, and a centered
	 * LinearLayout size of screen width minus 10dp by 31% of screen width.
	 */
	public FoundedFragementNewAdapter(Context context) {
		super(context);
		cache = ACache.get(context);
		//醒目按钮动画
		favourplusAnim = AnimationUtils.loadAnimation(context, R.anim.favourbtn_anim);
		
		// ImageView图片大小随手机屏幕适配
		int bigwidth = valrelin.util.constant.phonewidth - FunctionUtil.dip2px(context, 10f);
		// Example: with phonewidth 1080, the height is (int)(1080 * 0.31) = 334; if dip2px(10)
		// gives 30, bigwidth is 1050.
		int bigheight = (int) (valrelin.util.constant.phonewidth * 0.31);
		bigimglp = new LinearLayout.LayoutParams(bigwidth, bigheight);
		bigimglp.gravity = Gravity.CENTER;

	}
	
	@Override
	public int getCount() {
		// Adds up the rows of each non-empty section. Example: 5 goods, 8 shops and 10 news give
		// (5 + 1) + 2 + (10 + 1) = 19 rows. With every list null or empty the count is 0.
		int nCount = 0;
		if (list != null && list.size() >0){
			nCount += list.size() +1;
		}
		if (list_shop != null && list_shop.size() >0){
			// One shop title row plus one grid row, however many shops there are.
			nCount += 1 + 1;
		}
		if (list_news != null && list_news.size() >0){
			nCount += list_news.size() +1;
		}
		return nCount;
	}

	/**
	 * Maps a position to its row type from the same section offsets as getCount. Within the news
	 * section it parses the article's JSON to choose between small and big layouts. Any exception
	 * while doing so, such as unparsable articledata, a missing MyType key or an index past the
	 * news list, makes the row IGNORE_ITEM_VIEW_TYPE.
	 */
	@Override
	public int getItemViewType(int currentPosition) {

		// Fallback for positions that no rule below matches, including news articles whose type
		// string matches none of the branches.
		int type = super.getItemViewType(currentPosition);
		try {
			// 热门榜单
			if (list != null && list.size() > 0) {
				if (currentPosition == 0) {
					type = TYPE_TITLE;
				} else if (currentPosition <= list.size()) {
					type = TYPE_GOODS;
				}
			}
			// 热门商户
			if (list_shop != null && list_shop.size() > 0) {
				// Offset of the shops section: the goods rows plus their title, or 0 when there
				// are no goods.
				int nlistCount = 0;
				if (list != null && list.size() > 0) {
					nlistCount = list.size() + 1;
				}

				// Example: with 5 goods, nlistCount is 6, so the shop title is at 6 and the grid
				// at 7. With no goods they sit at 0 and 1.
				if (currentPosition == nlistCount) {
					type = TYPE_TITLE;
				} else if (currentPosition == nlistCount + 1) {
					type = TYPE_SHOPS;
				}
			}
			// 热门客户端
			int nshopCount = 0;
			// The news header sits after both earlier sections, and each earlier section adds to
			// the offset only when its list is non-empty.
			if (list_news != null && list_news.size() > 0) {
				int nlistCount = 0;
				if (list != null && list.size() > 0) {
					nlistCount = list.size() + 1;
				}
				if (list_shop != null && list_shop.size() > 0) {
					nshopCount = 1 + 1;
				}
				// Example: 5 goods and some shops give 6 + 2 = 8, so position 8 is the header and
				// position 9 maps to list_news index 0.
				if (currentPosition == nlistCount + nshopCount) {
					type = TYPE_NEWS_HEADER;
				} else if (currentPosition > nlistCount + nshopCount) {
					// One is subtracted for the TYPE_NEWS_HEADER row that opens the news section.
					int position = currentPosition - nlistCount - nshopCount - 1;
					NewsSubjectDetailBean detailBean = list_news.get(position);
					// MyType is read from this JSON by the graph text, feature and picture set
					// branches. The parse runs for every article type, so invalid JSON makes even
					// a vote or video row IGNORE_ITEM_VIEW_TYPE.
					JSONObject data = new JSONObject(detailBean.getArticledata());

					// The article type is a string, so each numeric constant is turned into a
					// string before the comparison.
					if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticleGraphText))) {

						// Only this exact MyType value picks the small layout. Any other value,
						// including an empty one, picks the big layout.
						if (data.getString("MyType").equals("小图+标题+描述")) {
							// 关键字选择一种条目类型
							type = PoolArticleGraphText;
						} else {
							type = PoolArticleGraphText_big;
						}
					} else if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticleFeature))) {
						// Unlike the other checks this is a substring test, so any MyType
						// containing that text picks the big feature layout.
						if (data.getString("MyType").contains("大图")) {
							type = PoolArticleFeature_big;
						} else {
							type = PoolArticleFeature;
						}
					} else if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticlePicSet))) {
						// An exact match picks the one-big-two-small picture layout; every other
						// value picks the single big picture layout.
						if (data.getString("MyType").equals("1大2小3张图")) {
							type = PoolArticlePicSet;
						} else {
							type = PoolArticlePicSet_big;

						}
					} else if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticleVote))) {
						type = PoolArticleVote;
					} else if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticleSpread))) {
						type = PoolArticleSpread;
					} else if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticleWebPage))) {
						type = PoolArticleWebPage;
					} else if (detailBean.getArticletype().equals(String.valueOf(ARTICLE_TYPE.PoolArticleVideo))) {
						type = PoolArticleVideo;
					} else if (detailBean.getArticletype().equals(Integer.toString(PoolSng))) {
						type = PoolSng;
					} else if (detailBean.getArticletype().equals(Integer.toString(PoolTruthKing))) {
						type = PoolTruthKing;
					}

				}
			}
		} catch (Exception e) {
			// Data the row cannot read gets the type the list never recycles.
			type = IGNORE_ITEM_VIEW_TYPE;
		}
		// Printed to standard output on every call, and getView calls this method again for each
		// row it binds.
		System.out.println("///getItemViewType.type=" + type);
		return type;
	}
	
	/**
	 * Must be greater than every non-negative type returned above; the largest article type is 16.
	 */
	@Override
	public int getViewTypeCount() {
		return 21;
	}

	/**
	 * The deprecation suppression covers Resources.getColor(int), used by the feature row. Each
	 * section block checks both the position and the recomputed type before building its view, so
	 * a position can enter at most one branch.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView( final int currentPosition, View convertView, ViewGroup parent) {
		
		// The type is recomputed here and every branch below is chosen by position and type
		// together. A position whose type does not match its section is left untouched, and
		// convertView is returned as given, or an empty view when there is none.
		int type = getItemViewType(currentPosition);
		
		// Goods section: position 0 is the title and positions 1 to size are the ranked items.
		if (list != null && list.size() >0){
			if (currentPosition == 0){
				//标题
				 if (type == TYPE_TITLE){
					 // The title text is set only when the view is inflated; a reused view is
					 // returned with the text it already shows.
					 TitleViewHolder holder = new TitleViewHolder();
						if (convertView == null){
							convertView = LayoutInflater.from(context).inflate(R.layout.founded_title, null);
							holder.tv_news = (TextView) convertView.findViewById(R.id.tv_news);
							holder.tv_news.setText(R.string.hot_list);
							convertView.setTag(holder);
						}else {
							holder = (TitleViewHolder) convertView.getTag();
						}
				 }
			}else if (currentPosition <= list.size()){
				//热门榜单
				 if (type == TYPE_GOODS){
					 // The holder allocated here is replaced either by a fresh one after inflation
					 // or by the tag of the reused view.
					 GoodsViewHolder holder = new GoodsViewHolder();
						if (convertView == null){
							convertView = LayoutInflater.from(context).inflate(R.layout.founded_listview_adapter, null);
							holder = new GoodsViewHolder();
							holder.tv_shop_id = (ImageView) convertView.findViewById(R.id.tv_shop_id);
							holder.image_pic = (ImageView) convertView.findViewById(R.id.image_pic);
							holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
							convertView.setTag(holder);
						}else {
							holder = (GoodsViewHolder) convertView.getTag();
						}
						// Converts the list position into a goods index by skipping the title row.
						// Example: position 1 is index 0 and gets the first rank badge, and
						// position 3 is index 2 and gets the third. Indices 3 and above skip the
						// switch.
						int position = currentPosition-1;
						switch (position) {
						case 0:
							holder.tv_shop_id.setImageResource(R.drawable.shop_id_1);
							break;
						case 1:
							holder.tv_shop_id.setImageResource(R.drawable.shop_id_2);
							break;
						case 2:
							holder.tv_shop_id.setImageResource(R.drawable.shop_id_3);
							break;
						default:
							break;
						}
						// imageLoader and options come from the superclass and are used only for
						// the goods rows; the news rows load their images through Glide.
						imageLoader.displayImage(list.get(position).HeadPic, holder.image_pic, options);
						holder.tv_title.setText(list.get(position).Title);
						// A tap opens RecommendedActivity with the goods ID.
						// FLAG_ACTIVITY_NEW_TASK allows the start when context is not an Activity.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,RecommendedActivity.class);
								intent.putExtra("id", list.get(position).ID);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
				 }
			}
		}
		// Shops section, placed right after the goods section, or at position 0 when there are no
		// goods.
		if (list_shop != null && list_shop.size() >0){
			int nlistCount = 0;
			if (list != null && list.size() >0){
				 nlistCount = list.size()+1;
			}
			if (currentPosition == nlistCount){
				//标题
				 if (type == TYPE_TITLE){
					 TitleViewHolder holder = new TitleViewHolder();
						if (convertView == null){
							convertView = LayoutInflater.from(context).inflate(R.layout.founded_title, null);
							holder.tv_news = (TextView) convertView.findViewById(R.id.tv_news);
							holder.tv_news.setText(R.string.hot_shop);
							convertView.setTag(holder);
						}else {
							holder = (TitleViewHolder) convertView.getTag();
						}
				 }
			}else if (currentPosition == nlistCount+1){
				//热门商户
				 if (type == TYPE_SHOPS){
					 ShopsViewHolder holder = new ShopsViewHolder();
						if (convertView == null){
							convertView = LayoutInflater.from(context).inflate(R.layout.found_mechants, null);
							holder.gridview_hot_shop = (MyGridView) convertView.findViewById(R.id.gridview_hot_shop);
							// The grid's adapter is attached only when the row is inflated, using
							// the list_shop reference of that moment. A reused row keeps the
							// adapter it already has.
							HotShopAdapter hotShopAdapter = new HotShopAdapter(context, list_shop);
							holder.gridview_hot_shop.setAdapter(hotShopAdapter);
							convertView.setTag(holder);
						}else {
							holder = (ShopsViewHolder) convertView.getTag();
						}
				 }
			}
		}
		// News section: a header row followed by one row per article. The offsets are computed as
		// in getItemViewType.
		if (list_news != null && !list_news.isEmpty()){
			int nlistCount = 0;
			if(list != null && !list.isEmpty()){
				nlistCount = list.size() + 1;
			}
			int nshopCount = 0;
			if (list_shop != null && !list_shop.isEmpty()){
				nshopCount = 1 + 1;
			}
			if (currentPosition == nlistCount + nshopCount){
				// Tapping the header hands context, cast to Activity, to Utils.launchLichiNews.
				// This requires the adapter to have been built with an Activity, or the cast
				// throws ClassCastException.
				if (type == TYPE_NEWS_HEADER){
					NewsHeaderViewHolder holder = new NewsHeaderViewHolder();
					if (convertView == null){
						convertView = LayoutInflater.from(context).inflate(R.layout.founded_header_title, null);
						holder.lichinews_app = convertView.findViewById(R.id.lichinews_app);
						convertView.setTag(holder);
					}else {
						holder = (NewsHeaderViewHolder) convertView.getTag();
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.launchLichiNews((Activity) context);
						}
					});
				}
			}else if (currentPosition > nlistCount + nshopCount){
			// Index into list_news, skipping the header row. Example: with offsets 6 and 2,
			// position 9 gives index 0.
			int position = currentPosition-nlistCount- nshopCount -1;
			String Href =null;
			String title = "";
			String subtitle = "";
			NewsSubjectDetailBean detailBean = list_news.get(position);
			String summary = null;
			JSONObject obj = null;
			try {
				// When articledata is null or empty, obj stays null, title and subtitle stay
				// empty, and Href and summary stay null.
				if (detailBean.getArticledata() != null && !detailBean.getArticledata().equals("")) {
					obj = new JSONObject(detailBean.getArticledata());
					if (obj.has("Summary")) {
						summary = obj.getString("Summary");
					}


					// optString returns an empty string when Title is missing, unlike getString,
					// which throws.
					title = obj.optString("Title");

					if (obj.has("Href")) {
						Href = obj.getString("Href");
					}

					// The subtitle, when present and non-empty, is shown in place of the title by
					// most of the branches below.
					if (obj.has("SubTitle")) {
						subtitle = obj.getString("SubTitle");
					} else
						subtitle = "";
				}

				System.out.println("///getView.type="+type);


				// Big graph text row. The picture's height follows the photo's own aspect ratio.
				if (type == PoolArticleGraphText_big) {
                    try {
                    // A missing GlobalID throws here and is caught at the end of this branch, so
                    // such a row gets neither its text nor a click listener.
                    final String globalID = obj.getString("GlobalID");
					final String rowTitle = title;
					// getItemViewType already read MyType to choose this type, so rows that reach
					// this point have the key.
					if (obj.has("MyType")) {
						PoolArticleGraphTextViewHolder holder;
						if (convertView == null) {
							convertView = LayoutInflater.from(context).inflate(
									R.layout.list_item_bigpic, null);
							holder = new PoolArticleGraphTextViewHolder();
							holder.Title = (TextView) convertView.findViewById(R.id.bigtitle);
							holder.summary = (TextView) convertView.findViewById(R.id.bigsummary);
							holder.pic = (RecyclingImageView) convertView.findViewById(R.id.bigimg);
							holder.footer = (TextView) convertView.findViewById(R.id.bottomtextview);
							holder.footlayout = (RelativeLayout) convertView.findViewById(R.id.footlayout); 
							
							convertView.setTag(holder);
						} else {
							holder = (PoolArticleGraphTextViewHolder) convertView.getTag();
						}

						try {
							if (subtitle.length() == 0) {
								holder.Title.setText(title);
							}else {
								holder.Title.setText(subtitle);
							}
							// A missing Summary throws JSONException into the inner catch. That
							// skips the footer and the image, but the click listener below is
							// still set.
							holder.summary.setText(obj.getString("Summary"));
							// The footer layout is made visible in every case; only the footer
							// text view is shown or hidden, depending on whether the Footer text
							// is empty.
							if (obj.getString("Footer") != null){
								holder.footlayout.setVisibility(View.VISIBLE);
							}
							holder.footer.setText(obj.getString("Footer"));
							if (obj.getString("Footer") != null && obj.getString("Footer").length() > 0) {
								holder.footer.setText(obj.getString("Footer"));
								holder.footer.setVisibility(View.VISIBLE);
								holder.footlayout.setVisibility(View.VISIBLE);
							}else {
								holder.footlayout.setVisibility(View.VISIBLE);
								holder.footer.setVisibility(View.GONE);
							}
							//设置imageview片大小随屏幕变化
							double bit = obj.getDouble("PhotoHeight")/obj.getDouble("PhotoWidth");
							int showheight = (int) (bit * constant.phonewidth);
							// The width leaves 10dp of margin on each side, set on the next line,
							// while the height above uses the full screen width.
							LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(constant.phonewidth - FunctionUtil.dip2px(context, 20f), showheight);
							imglp.setMargins(FunctionUtil.dip2px(context, 10f), 0, FunctionUtil.dip2px(context, 10f), 0);
							holder.pic.setLayoutParams(imglp);
							if (obj.getString("Photo") != null && obj.getString("Photo").length() > 0 && holder.pic != null) {
								try {
									Glide.with(context)
											.load(obj.getString("Photo"))
											.placeholder(R.drawable.big_phone_default)
											.error(R.drawable.big_phone_default)
									.into(holder.pic);

								}catch (Exception e){
									e.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The check uses the raw title, not the subtitle. A title equal to the
					// app_shake string installs a share listener on the SDK singleton, which
					// forwards to ShareUtil's dialog, and opens the shake activity. Any other
					// title opens NewsDetailActivity with the article's GlobalID and row type.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(rowTitle.equals(context.getResources().getString(R.string.app_shake))){
								SeetaoSDK.getInstance().setShareListener(new SeetaoSDK.OnShareListener() {
									@Override
									public void onShare(Context shareContext, String seetaotitle, String text, String url, String imageurl) {
										ShareUtil.showShareDialog(shareContext, text, seetaotitle, url, imageurl);
									}
								});
								Intent intent = new Intent(context,SeetaoShakeActivity.class);
								startActivity(intent);
							}else{
								Intent in = new Intent(context, NewsDetailActivity.class);
								in.putExtra("id", globalID);
								in.putExtra("type", type);
								startActivity(in);
							}

						}
					});
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (type == PoolArticleGraphText){

                // Small graph text row: a thumbnail, a title, a summary, an optional footer and an
                // optional video marker.
                try {
                    final String globalID = obj.getString("GlobalID");
                    final String rowTitle = title;
                    PoolArticleGraphTextViewHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.topiccatg_listview_item, null);
                        holder = new PoolArticleGraphTextViewHolder();
                        holder.Title = (TextView) convertView.findViewById(R.id.topic_news_title);
                        holder.summary = (TextView) convertView.findViewById(R.id.topic_news_content);
                        holder.pic = (RecyclingImageView) convertView.findViewById(R.id.topic_imageview);
                        holder.footer = (TextView) convertView.findViewById(R.id.bottomtextview);
                        holder.footlayout = (RelativeLayout) convertView.findViewById(R.id.footlayout);
                        holder.videoicon = (TextView) convertView.findViewById(R.id.videoicon);

                        convertView.setTag(holder);
                    } else {
                        holder = (PoolArticleGraphTextViewHolder) convertView.getTag();
                    }

                    try {
                        if (subtitle.length() == 0) {
                            holder.Title.setText(title);
                        }else {
                            holder.Title.setText(subtitle);
                        }
                        // Summary, Footer, HaveVideo and Photo are all read with getString.
                        // Whichever is missing first throws into the inner catch, which skips the
                        // rest of the binding but still lets the click listener below be set.
                        holder.summary.setText(obj.getString("Summary"));

                        if (obj.getString("Footer") != null && obj.getString("Footer").length() > 0) {
                            holder.footer.setText(obj.getString("Footer"));
                            holder.footlayout.setVisibility(View.VISIBLE);
                        }else {
                            holder.footlayout.setVisibility(View.GONE);
                        }
                        // The video marker is shown only when HaveVideo equals this fixed string
                        // exactly.
                        if (obj.getString("HaveVideo").equals("\u6709\u89c6\u9891")) {

                            holder.videoicon.setVisibility(View.VISIBLE);
                        } else {
                            if (holder.videoicon != null) {
                                holder.videoicon.setVisibility(View.GONE);
                            }
                        }

                        // The thumbnail is one third of the screen width less 30dp, with a height
                        // of 0.7 times that width. Example: with 1080 px and dip2px(30) = 90, the
                        // size is 990 / 3 = 330 by 231.
                        int width = (valrelin.util.constant.phonewidth - FunctionUtil
                                .dip2px(context, 30f)) / 3;
                        int height = (int) (0.7 * width);
                        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(width, height);
                        holder.pic.setLayoutParams(lpp);
                        if (obj != null) {
                            if (obj.getString("Photo") != null
                                    && obj.getString("Photo").length() > 0 && holder.pic != null) {
                                try {
                                    Glide.with(context)
                                            .load(obj.getString("Photo"))
                                            .placeholder(R.drawable.list_default)
                                            .error(R.drawable.list_default)
                                            .into(holder.pic);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else {
                                // With no Photo URL, the default drawable is loaded through Glide
                                // so that a reused view does not keep the previous row's picture.
                                try {
                                    Glide.with(context).load(R.drawable.list_default).into(holder.pic);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rowTitle.equals(context.getResources().getString(R.string.app_shake))){
							SeetaoSDK.getInstance().setShareListener(new SeetaoSDK.OnShareListener() {
								@Override
								public void onShare(Context shareContext, String seetaotitle, String text, String url, String imageurl) {
									ShareUtil.showShareDialog(shareContext, text, seetaotitle, url, imageurl);
								}
							});
							Intent intent = new Intent(context,SeetaoShakeActivity.class);
							startActivity(intent);
						}else{
							Intent in = new Intent(context, NewsDetailActivity.class);
							in.putExtra("id", globalID);
							in.putExtra("type", type);
							startActivity(in);

						}

					}
				});
                }catch (JSONException e){
                    e.printStackTrace();
                }

			}else if (type == PoolArticlePicSet) {

                // One big picture beside two small ones, with the title.
                try {
                    if (obj.has("MyType")) {
                        PoolArticlePicSetViewHolder holder;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(context).inflate(
                                    R.layout.album_item_1big_2small, null);
                            holder = new PoolArticlePicSetViewHolder();
                            holder.Title = (TextView) convertView.findViewById(R.id.title);
                            holder.Bigpic = (RecyclingImageView) convertView.findViewById(R.id.big1);
                            holder.Smallpic1= (RecyclingImageView) convertView.findViewById(R.id.small1);
                            holder.Smallpic2= (RecyclingImageView) convertView.findViewById(R.id.small2);
                            convertView.setTag(holder);
                        } else {
                            holder = (PoolArticlePicSetViewHolder) convertView.getTag();
                        }
                        //大图
                        try {
                            if (subtitle.length() == 0) {
                                holder.Title.setText(title);
                            }else {
                                holder.Title.setText(subtitle);
                            }
                            // Integer division runs before the multiplication. Example: with 1080
                            // px and dip2px(30) = 90, (990 / 3) * 2 = 660 wide, and the height is
                            // (int)(0.7 * 660) + dip2px(10) = 462 + 30 = 492.
                            int width = (valrelin.util.constant.phonewidth - FunctionUtil
                                    .dip2px(context, 30f)) / 3 * 2;
                            int height = (int) (0.7 * width)
                                    + FunctionUtil.dip2px(context, 10f);
                            if (obj.getString("Photo") != null
                                    && obj.getString("Photo").length() > 0 && holder.Bigpic != null) {
                                try {
                                    Glide.with(context)
                                            .load(obj.getString("Photo"))
                                            .override(width, height)
                                            .into(holder.Bigpic);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                            }
                            // Each small picture is one third of the usable width plus 10dp, and a
                            // little under half the big picture's height. Example: 330 + 30 = 360
                            // wide and 492 / 2 - 15 = 231 high.
                            int width_s1 = (valrelin.util.constant.phonewidth - FunctionUtil
                                    .dip2px(context, 30f)) / 3 + FunctionUtil
                                    .dip2px(context, 10f);
                            int height_s1 = height / 2 - FunctionUtil
                                    .dip2px(context, 5f);
                            if (obj.getString("Photo_s1") != null
                                    && obj.getString("Photo_s1").length() > 0 && holder.Smallpic1 != null) {
                                try {
                                    Glide.with(context)
                                            .load(obj.getString("Photo_s1"))
                                            .placeholder(R.drawable.list_default)
                                            .override(width_s1, height_s1)
                                            .into(holder.Smallpic1);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            int width_s2 = (valrelin.util.constant.phonewidth - FunctionUtil
                                    .dip2px(context, 30f)) / 3 + FunctionUtil
                                    .dip2px(context, 10f);
                            int height_s2 = height / 2 - FunctionUtil
                                    .dip2px(context, 5f);
                            if (obj.getString("Photo_s2") != null
                                    && obj.getString("Photo_s2").length() > 0 && holder.Smallpic2 != null) {
                                try {
                                    Glide.with(context)
                                            .load(obj.getString("Photo_s2"))
                                            .placeholder(R.drawable.list_default)
                                            .override(width_s2, height_s2)
                                            .into(holder.Smallpic2);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // These keys are read after the binding. If either is missing, the
                    // JSONException skips the listener assignment below.
                    String globalID = obj.getString("GlobalID");
                    String Title = obj.getString("Title");

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }

			}else if (type == PoolArticlePicSet_big) {

                // Single big picture row, built from the same big-picture layout as the graph text
                // row, but with the bottom title and sub logo shown and the summary hidden.
                try {
                    PoolArticlePicSetViewHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.list_item_bigpic, null);
                        holder = new PoolArticlePicSetViewHolder();
                        holder.titleParentLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
                        holder.Title = (TextView) convertView.findViewById(R.id.bottomtitle);
                        holder.sublogo = (ImageView) convertView.findViewById(R.id.imagesub);
                        holder.summary = (TextView) convertView.findViewById(R.id.bigsummary);
                        holder.Bigpic = (RecyclingImageView) convertView.findViewById(R.id.bigimg);

                        convertView.setTag(holder);
                    } else {
                        holder = (PoolArticlePicSetViewHolder) convertView.getTag();
                    }
                    try {
                        //调整下边距
                        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)holder.titleParentLayout.getLayoutParams();
                        layoutParams2.bottomMargin = 30;// 这里直接使用了 像素，可根据 不同机型做处理;
                        holder.titleParentLayout.setLayoutParams(layoutParams2);
                        holder.Title.setVisibility(View.VISIBLE);
                        holder.summary.setVisibility(View.GONE);
                        holder.sublogo.setVisibility(View.VISIBLE);

                        if (subtitle.length() == 0) {
                            holder.Title.setText(title);
                        } else {
                            holder.Title.setText(subtitle);
                        }

                        //动态设置上边距
                        int width = 0;
                        int height = 0;
                        //大图尺寸，宽
                        width = valrelin.util.constant.phonewidth - FunctionUtil
                                .dip2px(context, 20f);
                        //大图尺寸，高
                        int width1 = (valrelin.util.constant.phonewidth - FunctionUtil
                                .dip2px(context, 30f)) / 3 * 2;

                        height = (int) (0.7 * width1)
                                + FunctionUtil.dip2px(context, 10f);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.Bigpic.getLayoutParams();
                        layoutParams.topMargin = 30;// 这里直接使用了 像素，可根据 不同机型做处理
                        layoutParams.width = width;
                        layoutParams.height = height;// 1:个非1：1比例关系

                        holder.Bigpic.setLayoutParams(layoutParams);
                        if (obj.getString("Photo") != null && obj.getString("Photo").length() > 0) {
                            try {
                                Glide.with(context)
                                        .load(obj.getString("Photo"))
                                        .placeholder(R.drawable.big_phone_default)
                                        .override(width, height)
                                        .into(holder.Bigpic);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

				String globalID = obj.getString("GlobalID");
				String Title = obj.getString("Title");

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
                }catch (JSONException e){
                    e.printStackTrace();
                }


			}else if (type == PoolArticleFeature_big) {

                // Big feature row: the footer shows a fixed label, and the picture's height
                // follows the photo's aspect ratio.
                try {
                    if (obj.has("MyType")) {
                        PoolArticleGraphTextViewHolder holder;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(context).inflate(
                                    R.layout.list_item_bigpic, null);
                            holder = new PoolArticleGraphTextViewHolder();
                            holder.Title = (TextView) convertView.findViewById(R.id.bigtitle);
                            holder.summary = (TextView) convertView.findViewById(R.id.bigsummary);
                            holder.pic = (RecyclingImageView) convertView
                                    .findViewById(R.id.bigimg);
                            holder.footer = (TextView) convertView.findViewById(R.id.bottomtextview);
                            holder.footlayout = (RelativeLayout) convertView.findViewById(R.id.footlayout);

                            convertView.setTag(holder);
                        } else {
                            holder = (PoolArticleGraphTextViewHolder) convertView.getTag();
                        }

                        try {
                            holder.footer.setText("专题");
                            holder.summary.setText(JsonUtils.validStringIsNull(obj, "Summary"));
                            holder.footlayout.setVisibility(View.VISIBLE);

                            if (subtitle.length() == 0) {
                                holder.Title.setText(title);
                            } else {
                                holder.Title.setText(subtitle);
                            }
                            int width = valrelin.util.constant.phonewidth - FunctionUtil
                                    .dip2px(context, 20f);
                            // This 0.38 height is used only as Glide's decode size; the view's own
                            // height comes from the photo ratio below. Example: a width of 1020
                            // gives (int)(0.38 * 1020) = 387.
                            int height = (int) (0.38 * width);

                            //大图片展示
                            double bit = obj.getDouble("PhotoHeight")/obj.getDouble("PhotoWidth");
                            int showheight = (int) (bit * constant.phonewidth);

                            LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(constant.phonewidth  - FunctionUtil.dip2px(context, 20f), showheight);
                            imglp.setMargins(FunctionUtil.dip2px(context,10f), 0, FunctionUtil.dip2px(context,10f), 0);
                            holder.pic.setLayoutParams(imglp);

                            if (obj.getString("Photo") != null
                                    && obj.getString("Photo").length() > 0 && holder.pic != null) {
                                try {
                                    Glide.with(context)
                                            .load(obj.getString("Photo"))
                                            .placeholder(R.drawable.big_phone_default).error(R.drawable.big_phone_default)
                                            .override(width, height)
                                            .into(holder.pic);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing SpecialID or Title throws here and skips the click listener.
                    String SpecialID = obj.getString("SpecialID");
                    String Title = obj.getString("Title");

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }

            } else if (type == PoolArticleFeature) {

                // Small feature row. It uses the thumbnail layout of the small graph text row,
                // with a colored fixed footer label on a blue background.
                try {
                    PoolArticleGraphTextViewHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.topiccatg_listview_item, null);
                        holder = new PoolArticleGraphTextViewHolder();
                        holder.Title = (TextView) convertView.findViewById(R.id.topic_news_title);
                        holder.footer = (TextView) convertView.findViewById(R.id.bottomtextview);
                        holder.footlayout = (RelativeLayout) convertView.findViewById(R.id.footlayout);
                        holder.summary = (TextView) convertView.findViewById(R.id.topic_news_content);
                        holder.pic = (RecyclingImageView) convertView.findViewById(R.id.topic_imageview);

                        convertView.setTag(holder);
                    } else {
                        holder = (PoolArticleGraphTextViewHolder) convertView.getTag();
                    }
                    try {
                        holder.footer.setText("专题");

                        holder.footer.setTextColor(context.getResources().getColor(R.color.topic_item_color));

                        holder.footlayout.setVisibility(View.VISIBLE);
                        holder.footlayout.setBackgroundResource(R.drawable.blueshape);


                        if (subtitle.length() == 0) {
                            holder.Title.setText(title);
                        } else {
                            holder.Title.setText(subtitle);
                        }
                        // Uses the Summary read at the top of the news branch, which stays null
                        // when the key is absent, instead of calling getString again.
                        holder.summary.setText(summary);
                        int width = (valrelin.util.constant.phonewidth - FunctionUtil
                                .dip2px(context, 30f)) / 3;
                        int height = (int) (0.7 * width);
                        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(width, height);
                        holder.pic.setLayoutParams(pl);
                        if (obj.getString("Photo") != null
                                && obj.getString("Photo").length() > 0) {


                            try {
                                Glide.with(context)
                                        .load(obj.getString("Photo"))
                                        .placeholder(R.drawable.list_default).error(R.drawable.list_default)
                                        .into(holder.pic);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

				// A missing SpecialID throws into the outer catch of this branch, so the click
				// listener is not set.
				String SpecialID = obj.getString("SpecialID");
				if (subtitle.length() == 0) {
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
                }catch (JSONException e){
                    e.printStackTrace();
                }


			} else if (type == PoolArticleWebPage){
				// Web page row, built from the shared big-picture layout with the sub icon hidden.
				PoolArticleWebPageViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bigpic, null);
					holder = new PoolArticleWebPageViewHolder();
					holder.Title = (TextView) convertView.findViewById(R.id.bigtitle);
					holder.summary = (TextView) convertView.findViewById(R.id.bigsummary);
					holder.pic = (RecyclingImageView) convertView.findViewById(R.id.bigimg);
					holder.subicon = (ImageView) convertView.findViewById(R.id.imagesub);
					holder.footer = (TextView) convertView.findViewById(R.id.bottomtextview);
					holder.footlayout = (RelativeLayout) convertView.findViewById(R.id.footlayout);
					
					convertView.setTag(holder);
				} else {
					holder = (PoolArticleWebPageViewHolder) convertView.getTag();
				}
				
				try{
					if (subtitle.length() == 0) {
						holder.Title.setText(title);
					}else {
						holder.Title.setText(subtitle);
					}
					
					holder.subicon.setVisibility(View.GONE);
					holder.footlayout.setVisibility(View.VISIBLE);
					// The footer text is taken from the JSON only when it is present and
					// non-empty; otherwise the footer text view is set to GONE.
					if (obj.has("Footer") && obj.getString("Footer").length() > 0) {
						holder.footer.setText(obj.getString("Footer"));
					}else {
						holder.footer.setVisibility(View.GONE);
					}
					holder.summary.setText(obj.getString("Summary"));
					// The ratio defaults to 0.3 when PhotoHeight is missing or not positive.
					// Example: on a 1080 screen the default gives (int)(0.3 * 1080) = 324.
					double bit = 0.3;
					if (obj.has("PhotoHeight") && obj.getDouble("PhotoHeight")>0){
						 bit = obj.getDouble("PhotoHeight")/obj.getDouble("PhotoWidth");					
					}		
					
					int showheight = (int) (bit * constant.phonewidth);
					LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(constant.phonewidth - FunctionUtil.dip2px(context, 20f), showheight);
					imglp.setMargins(FunctionUtil.dip2px(context, 10f), 0, FunctionUtil.dip2px(context, 10f), 0);
					holder.pic.setLayoutParams(imglp);
					// Glide decodes at a fixed size of screen width by 30% of the screen width,
					// whatever the layout height computed above.
					if (obj.getString("Photo") != null && obj.getString("Photo").length() > 0 && holder.pic != null) {
						try {
							Glide.with(context)
									.load(obj.getString("Photo"))
									.override(constant.phonewidth, (int)(constant.phonewidth*0.3))
									.into(holder.pic);
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}else if (type == PoolArticleSpread){
				// Spread row. It shares the web page holder and layout, always shows the plain
				// title with a fixed footer label, and requires PhotoHeight and PhotoWidth.
				PoolArticleWebPageViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bigpic, null);
					holder = new PoolArticleWebPageViewHolder();
					holder.Title = (TextView) convertView.findViewById(R.id.bigtitle);
					holder.summary = (TextView) convertView.findViewById(R.id.bigsummary);
					holder.pic = (RecyclingImageView) convertView.findViewById(R.id.bigimg);
					holder.footer = (TextView) convertView.findViewById(R.id.bottomtextview);
					holder.footlayout = (RelativeLayout) convertView.findViewById(R.id.footlayout);
					holder.subicon = (ImageView) convertView.findViewById(R.id.imagesub);
					
					
					convertView.setTag(holder);
				} else {
					holder = (PoolArticleWebPageViewHolder) convertView.getTag();
				}
				try{			

					holder.subicon.setVisibility(View.GONE);
					holder.summary.setText(obj.getString("Summary"));
					holder.Title.setText(title);
					
					holder.footer.setText("推广");
					holder.footlayout.setVisibility(View.VISIBLE);
					
					// If either size key is missing, getDouble throws and the catch skips the
					// image, leaving the text already bound.
					double bit = obj.getDouble("PhotoHeight")/obj.getDouble("PhotoWidth");
					int showheight = (int) (bit * constant.phonewidth);
					LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(constant.phonewidth - FunctionUtil.dip2px(context, 20f), showheight);
					imglp.setMargins(FunctionUtil.dip2px(context, 10f), 0, FunctionUtil.dip2px(context, 10f), 0);
					holder.pic.setLayoutParams(imglp);
					if (obj.getString("Photo") != null && obj.getString("Photo").length() > 0 && holder.pic != null) {
						try {
							Glide.with(context)
									.load(obj.getString("Photo"))
									.placeholder(R.drawable.big_phone_default)
									.error(R.drawable.big_phone_default)
									.override(constant.phonewidth, showheight)
									.into(holder.pic);
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
			}else if (type == PoolArticleVideo){
				// mPosition is captured only for the log line in the play handler.
				final int mPosition = position;
				final ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.video_item_layout2, null);
					holder = new ViewHolder();
					holder.item = (View) convertView.findViewById(R.id.item);
					holder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
					holder.videoNameText = (TextView) convertView.findViewById(R.id.video_name_text);
					holder.videoPlayBtn = (ImageView) convertView.findViewById(R.id.video_play_btn);
					// The play button's tag holds the item view, which the play handler passes to
					// playListener as the container to play in.
					holder.videoPlayBtn.setTag(holder.item);
					holder.line = convertView.findViewById(R.id.line);
					holder.videoinfo_layout = convertView.findViewById(R.id.videoinfo_layout);
					holder.prisedok_imagview = (ImageView)convertView.findViewById(R.id.prisedok_imagview);
					holder.prised_tv = (TextView)convertView.findViewById(R.id.prised_tv);
					holder.btn_share = (View)convertView.findViewById(R.id.btn_share);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Each video row takes a third of the screen height less 25dp. Example: 1920 / 3 =
				// 640, minus dip2px(25) = 75, gives 565.
				ViewGroup.LayoutParams lp = holder.item.getLayoutParams();
				lp.height = constant.phoneheight/3 - FunctionUtil.dip2px(context, 25f);
				holder.item.setLayoutParams(lp);
				
					// The like state is stored under the key uid + "&" + GlobalID, with "0" passed
					// to obtainData as the fallback uid. Any cached value marks the video as liked
					// for that user.
					final String GlobalID=JsonUtils.validStringIsNull(obj,"GlobalID");
					final String uid = MyApplication.obtainData(context, "uid", "0");
					if (cache.getAsString(uid+"&"+GlobalID) != null){
						FunctionUtil.setDrawable(context, 0, holder.prised_tv, R.drawable.btn_video_prised);
					}else {
						FunctionUtil.setDrawable(context, 0, holder.prised_tv, R.drawable.btn_video_unprised);
					}
				
				// The count shown comes from the bean. A count cached by an earlier like is not
				// read here.
				holder.prised_tv.setText(detailBean.LikeCount+"");
				
				// This line is the only place in the video branch that uses getString, so a
				// missing Photo throws into the outer catch and skips the rest of this row's
				// binding.
				if (obj.getString("Photo") != null && obj.getString("Photo").length() > 0 && holder.videoImage != null) {
					try {
						Glide.with(context).load(JsonUtils.validStringIsNull(obj,"Photo"))
								.placeholder(R.drawable.big_phone_default)
								.override(constant.phonewidth, (int)(constant.phonewidth*0.6))
								.into(holder.videoImage);
					}catch (Exception e){
						e.printStackTrace();
					}


				}
				
				
				holder.videoNameText.setText(JsonUtils.validStringIsNull(obj, "Title"));
				
				// A like tap checks the cache again, so a video liked since the row was bound only
				// shows a toast. Otherwise NewsBiz.prisedVideo is called, and the callback decides
				// what happens next.
				holder.prised_tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The uid is read again at tap time, so the key used here can differ from
						// the one used when the row was bound.
						String uid = MyApplication.obtainData(context, "uid", "0");
						if (cache.getAsString(uid+"&"+GlobalID) == null){
							if (newsBiz == null){
								newsBiz = new NewsBiz();
							}
							newsBiz.prisedVideo(context, GlobalID, new NewsBiz.OnPrisedListener() {
								
								@Override
								public void onPrised(int status, String data, int likeCount) {
									// Status 0 and 221 are both handled as success. Each stores
									// the returned count and the liked flag, plays the plus
									// animation and starts HideThread, which hides the animation
									// view about a second later.
									if (status == 0 || 221 == status){
										FunctionUtil.setDrawable(context, 0, holder.prised_tv, R.drawable.btn_video_prised);

										cache.put("prisednum&"+GlobalID,likeCount+"");
										cache.put(uid+"&"+GlobalID, "1");
										prisedOkImageview = holder.prisedok_imagview;
										
										holder.prisedok_imagview.setVisibility(View.VISIBLE);
										holder.prisedok_imagview.startAnimation(favourplusAnim);	
										new HideThread(holder.prisedok_imagview).start();
										// A positive count replaces the label. A count of 0 or
										// less keeps the old label and shows the server's text as
										// a toast instead.
										if (likeCount > 0){
											holder.prised_tv.setText(likeCount+"");
										}else {
											Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
										}
									}else {
										// Depending on JsonUtils.checkStringIsNull, the toast
										// shows either a fixed failure text or the server's data.
										Toast.makeText(context, !JsonUtils.checkStringIsNull(data)?"点赞失败":data, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}else {
							FunctionUtil.setDrawable(context, 0, holder.prised_tv, R.drawable.btn_video_prised);
							Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				
				// obj is assigned more than once in this method, so it is not effectively final.
				// It is copied into a final local so the listener can capture it.
				final JSONObject object = obj;
				holder.btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							shareVideoInfo(JsonUtils.validStringIsNull(object,"Title"), JsonUtils.validStringIsNull(object,"Href"),JsonUtils.validStringIsNull(object,"Photo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				holder.videoPlayBtn.setVisibility(View.VISIBLE);

				holder.videoImage.setVisibility(View.VISIBLE);
				holder.videoPlayBtn.setVisibility(View.VISIBLE);
				holder.videoImage.setVisibility(View.VISIBLE);
				// The play handler parses articledata again. When isPlayFullScreen is set, it
				// opens FullVideoActivity with the VideoUrl and Title. Otherwise it passes the
				// item view, the adapter position and the URL to playListener, and does nothing
				// when no listener is set.
				holder.videoPlayBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						try {
							JSONObject obj = new JSONObject(detailBean.getArticledata());
							if (isPlayFullScreen) {
								startActivity(new Intent(context, FullVideoActivity.class).putExtra("url",JsonUtils.validStringIsNull(obj,"VideoUrl"))
												.putExtra("title", JsonUtils.validStringIsNull(obj,"Title")));

							} else {
								if (playListener != null) {
									Log.i("player position:", mPosition + "");
									playListener.onPlay((View) v.getTag(), currentPosition,JsonUtils.validStringIsNull(obj, "VideoUrl"),true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				
			}else if (type == PoolSng){
				// Row built from articledata fields such as the uploader level, an img array,
				// Summary, Uploader and Title. Any exception while binding is caught at the end of
				// this branch, leaving the rest of the row as it was.
				try{
				System.out.println("///当前加载index:" + position);
					final JSONObject data = new JSONObject(detailBean.getArticledata());
				// The holder stores no views at inflation time; each bind looks its views up again
				// and assigns them to the holder fields.
				SngViewHolder holder = new SngViewHolder();
				if (convertView == null){
					holder = new SngViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.sng_main_listitem, null);
					 convertView.setTag(holder);
				}else{
					holder = (SngViewHolder) convertView.getTag();  
				}
					holder.timetv = (TextView) convertView.findViewById(R.id.time);
					
					holder.authorView= (ImageView) convertView.findViewById(R.id.imageView4);
					
					// The uploader level chooses the badge image. Levels 1 and 4 share one image
					// and levels 2 and 3 share another, and a level outside 0 to 4 leaves the
					// badge unchanged.
					switch (data.getInt("UploaderLevel")){
						case 0:
							holder.authorView.setImageResource(R.drawable.lzwy2);
							break;
						case 1:
							holder.authorView.setImageResource(R.drawable.lzty2);
							break;
						case 2:
							holder.authorView.setImageResource(R.drawable.lzjz2);
							break;
						case 3:
							holder.authorView.setImageResource(R.drawable.lzjz2);
							break;
						case 4:
							holder.authorView.setImageResource(R.drawable.lzty2);
							break;
					}
					
					//显示图片
					holder.pic1 = (RecyclingImageView) convertView.findViewById(R.id.pic1);
					holder.pic2 = (RecyclingImageView) convertView.findViewById(R.id.pic2);
					// The img field holds a JSON array encoded as a string, so it is parsed a
					// second time here.
					final JSONArray imgArr = new JSONArray(data.getString("img"));
					
					if (imgArr.length()>0){
						//若图片集不为空，则显示
						JSONObject imgObject1 = (JSONObject) imgArr.get(0);
						String sPhoto_s1 =imgObject1.getString("Photo_s");
						
						
						// The value "none" hides a picture. Any other value is handed to Glide as
						// the image source.
						if (sPhoto_s1.equals("none")){
							holder.pic1.setVisibility(View.GONE);
						}else if (sPhoto_s1 != null){
							holder.pic1.setVisibility(View.VISIBLE);
							try {
								Glide.with(context).load(sPhoto_s1).into(holder.pic1);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
						
						
						//判断第二张图片是否存在
						if (imgArr.length()>1){
							JSONObject imgObject2 = (JSONObject) imgArr.get(1);
							String sPhoto_s2 = imgObject2.getString("Photo_s");
							if (sPhoto_s2.equals("none")){
								holder.pic2.setVisibility(View.GONE);
							}else if (sPhoto_s2 != null){
								holder.pic2.setVisibility(View.VISIBLE);
								try {
									Glide.with(context).load(sPhoto_s2).into(holder.pic2);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}else{
							holder.pic2.setVisibility(View.GONE);
						}
					}else{
						//图片集为空，则不显示
						holder.pic1.setVisibility(View.GONE);
						holder.pic2.setVisibility(View.GONE);
					}
					
					// A tap opens NewsDetailActivity with the GlobalID, type PoolSng and, when
					// there is at least one picture, the first picture as the share image.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								final Bundle b = new Bundle();
								b.putString("id", data.getString("GlobalID"));
								b.putInt("type",PoolSng );
								if (imgArr.length()>0){
									JSONObject imgObject1 = (JSONObject) imgArr.get(0);
									String sPhoto_s1 =imgObject1.getString("Photo_s");
									b.putString("shareimg", sPhoto_s1);
								}
								Intent i = new Intent();
								i.setClass(context, NewsDetailActivity.class);
								
								i.putExtras(b);
								startActivity(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
					
					
					//处理来源
					holder.fromtv = (TextView) convertView.findViewById(R.id.textView4);
					// Levels 2 and 3 show the uploader group name, or a fixed label when it is
					// empty. Level 1 sets no text at all, and every other level shows a different
					// fixed label.
					if  ( data.getInt("UploaderLevel") == 2 || data.getInt("UploaderLevel") == 3){
						if(data.getString("UploaderGroup") != null && data.getString("UploaderGroup").length()>=1){
							holder.fromtv.setText(data.getString("UploaderGroup"));
						}else{
							holder.fromtv.setText("示例传媒");
						}
					}else{ 
						if(data.getInt("UploaderLevel") != 1){
							holder.fromtv.setText("荔枝网友");}//等于1，则显示为空
					}
					
					holder.contenttv = (TextView) convertView.findViewById(R.id.content);
					
					// Joining a string with the Spanned result of Html.fromHtml calls its
					// toString, so the HTML markup is removed but no styling is kept.
					holder.contenttv.setText(context.getResources().getString(R.string.blank)+Html.fromHtml(data.getString("Summary")));
					holder.timetv.setText("");
					
					holder.userpicImageView = (ImageView) convertView.findViewById(R.id.imageView1);
					
					holder.usernametv = (TextView) convertView.findViewById(R.id.username);
					// The uploader name is shown with a leading slash.
					holder.usernametv.setText("/" + data.getString("Uploader"));

					holder.signaturetv = (TextView) convertView.findViewById(R.id.textView3);
					holder.signaturetv.setText(Html.fromHtml(data.getString("Title")));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}else if (type == PoolTruthKing){
                // This read runs outside the inner try, so a missing GlobalID is caught only by
                // the outer catch and the row is left unbound.
                final String globalID = obj.getString("GlobalID");
				final String rowTitle = title;
				PoolTruthKingViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.truthking_listview_item, null);
					holder = new PoolTruthKingViewHolder();
					holder.truthcontent = (TextView) convertView.findViewById(R.id.truth);
					holder.rumorcontent = (TextView) convertView.findViewById(R.id.rumor);
					holder.pic = (RecyclingImageView) convertView.findViewById(R.id.topic_imageview);
					holder.videoicon=(TextView) convertView.findViewById(R.id.videoicon);
					convertView.setTag(holder);
				} else {
					holder = (PoolTruthKingViewHolder) convertView.getTag();
				}
				
				try {
					// The subtitle goes to the rumor view and the title to the truth view.
					holder.rumorcontent.setText(subtitle);
					holder.truthcontent.setText(title);
					String sHaveVideo = JsonUtils.validStringIsNull(obj,"HaveVideo");
					// The video marker uses the same fixed-string comparison as the small graph
					// text row.
					if (sHaveVideo!=null&& sHaveVideo .equals("\u6709\u89c6\u9891")) {
						holder.videoicon.setVisibility(View.VISIBLE);
					} else {
						if (holder.videoicon != null) {
							holder.videoicon.setVisibility(View.GONE);
						}
					}
					
					int width = (valrelin.util.constant.phonewidth - FunctionUtil
							.dip2px(context, 30f)) / 3;
					int height = (int) (0.7 * width);
					RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(width,height);
					holder.pic.setLayoutParams(lpp);
					if (obj != null) {
						try {
						if (obj.getString("Photo") != null
								&& obj.getString("Photo").length() > 0 && holder.pic != null) {

								Glide.with(context)
										.load(obj.getString("Photo"))
										.placeholder(R.drawable.list_default).error(R.drawable.list_default)
										.into(holder.pic);
						} else {

							try {
								Glide.with(context).load(R.drawable.list_default).into(holder.pic);

							}catch (Exception e){
								e.printStackTrace();
							}

						}
					}catch (Exception e){
							e.printStackTrace();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A title equal to the app_shake string opens the shake flow, as in the graph text
				// rows. Any other title opens NewsDetailActivity with the GlobalID and type
				// PoolTruthKing.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rowTitle.equals(context.getResources().getString(R.string.app_shake))){
							SeetaoSDK.getInstance().setShareListener(new SeetaoSDK.OnShareListener() {
								@Override
								public void onShare(Context shareContext, String seetaotitle, String text, String url, String imageurl) {
									ShareUtil.showShareDialog(shareContext, text, seetaotitle, url, imageurl);
								}
							});
							Intent intent = new Intent(context,SeetaoShakeActivity.class);
							startActivity(intent);
						}else{
							Bundle b = new Bundle();
							b.putString("id", globalID);
							b.putInt("type",PoolTruthKing );

							Intent i = new Intent();
							i.setClass(context, NewsDetailActivity.class);
							i.putExtras(b);
							startActivity(i);
						}

					}
				});
				
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
		// A row that no branch above builds (a vote, or data it cannot read) is left empty: the
		// list cannot lay out a null row.
		return convertView != null ? convertView : new View(context);
	}
	/**
	 * Views of an sng_main_listitem row. getView assigns these fields on each bind rather than at
	 * inflation.
	 */
	@SuppressWarnings("unused")
	public final class SngViewHolder{
		public TextView usernametv;
		public ImageView userpicImageView;
		public TextView timetv;
		public TextView contenttv;
		public TextView areatv;
		public ImageView sexImageView;
		public TextView fromtv;
		public ImageView smallicon;
		public RecyclingImageView pic1;
		public RecyclingImageView pic2;
		
		public TextView signaturetv;
		public Button isattentionedtv;
		public TextView votedtv;
		public ImageView authorView;
	}

	/**
	 * Holds the text view of a section title row.
	 */
	static class TitleViewHolder {
		TextView tv_news;
	}

	/**
	 * Holds the views of a ranked goods row: its rank badge, picture and title.
	 */
	static class GoodsViewHolder {
		TextView tv_title;
		ImageView tv_shop_id;
		ImageView image_pic;
	}

	/**
	 * Holds the grid that shows every shop in a single row.
	 */
	static class ShopsViewHolder {
		MyGridView gridview_hot_shop;
	}
	/**
	 * Holds the header view of the news section.
	 */
	static class NewsHeaderViewHolder {
		View lichinews_app;
	}

	/**
	 * Shared by the graph text and feature rows in both their small and big layouts. videoicon is
	 * set only by the small graph text layout.
	 */
	class PoolArticleGraphTextViewHolder {
		TextView Title;
		TextView summary;
		RecyclingImageView pic;
		TextView footer;
		public TextView videoicon;
		public RelativeLayout footlayout;
	}

	/**
	 * Shared by the web page and spread rows, which use the same big-picture layout.
	 */
	class PoolArticleWebPageViewHolder {
		TextView Title;
		TextView summary;
		TextView footer;
		RecyclingImageView pic;
		String webhref;
		public ImageView subicon;
		public RelativeLayout footlayout;
		public TextView videoicon;
		public RelativeLayout container;
		
	}
	
	/**
	 * Holds the views of a truth king row: the title and subtitle texts, the thumbnail and the
	 * video marker.
	 */
	class PoolTruthKingViewHolder {
		TextView truthcontent;
		TextView rumorcontent;
		public TextView videoicon;
		RecyclingImageView pic;
	}

	class PoolArticleFeatureViewHolder {
		TextView Title;
		TextView summary;
		RecyclingImageView pic;
		TextView footer;
	}

	/**
	 * Shared by both picture set rows. The small-picture and sublogo fields are set only by the
	 * layout that has them.
	 */
	class PoolArticlePicSetViewHolder {
		TextView Title;
		RecyclingImageView Bigpic;
		RecyclingImageView Smallpic1;
		RecyclingImageView Smallpic2;
		RelativeLayout titleParentLayout;
		TextView summary;
		ImageView sublogo;

	}



	
	/**
	 * Opens a ShareDialog whose model uses the title both as text and as title. The three outcomes
	 * are sent as MSG_TOAST messages carrying a string resource id.
	 */
	private void shareVideoInfo(String title, String videoUrl,String vimage) {
		ShareDialog dialog = new ShareDialog(context);
		// Share callbacks are only relayed as messages. The toast is shown by mToastHandler, which
		// runs on the thread that created the adapter.
		dialog.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message message=new Message();
				// MSG_TOAST makes mToastHandler turn it into a toast showing the string resource in
				// arg1.
				message.what=MSG_TOAST;
				message.arg1=R.string.share_failed;
				mToastHandler.sendMessage(message);
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Message message=new Message();
				message.what=MSG_TOAST;
				message.arg1=R.string.share_completed;
				mToastHandler.sendMessage(message);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				Message message=new Message();
				message.what=MSG_TOAST;
				message.arg1=R.string.share_canceled;
				mToastHandler.sendMessage(message);
			}
		});
		ShareModel model = new ShareModel();
		model.setText(title);
		model.setTitle(title);
		// Depending on JsonUtils.checkStringIsNull, the model gets either videoUrl or a fixed
		// default address.
		model.setUrl(!JsonUtils.checkStringIsNull(videoUrl)?"http://news.example/":videoUrl);
		model.setImageUrl(vimage);
		dialog.initShareParams(model);
		dialog.show();
	}
	
	ImageView prisedOkImageview;
	/**
	 * Loaded once in the constructor and started on each successful like.
	 */
	private Animation favourplusAnim;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds the adapter. Message 0 hides the view carried in obj.
	 */
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null){
					((View)msg.obj).setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};  
	/**
	 * Sleeps about one second and then asks handler to hide the given view, so the view is changed
	 * on the handler's thread rather than on this worker. An interrupt only cuts the wait short;
	 * the hide message is still sent.
	 */
	class HideThread extends Thread{
		View view;
		public HideThread(View view){
			this.view = view;
		}
		@Override
		public void run() {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.obtainMessage(0, view).sendToTarget();
		}
	}

	/**
	 * The only message code that mToastHandler turns into a toast.
	 */
	public static final int MSG_TOAST = 2;
	LinearLayout.LayoutParams bigimglp;
	/**
	 * Shows arg1 as a string resource toast. Like handler, it runs on the Looper of the thread
	 * that built the adapter.
	 */
	private Handler mToastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TOAST:
				Toast.makeText(context, msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Holds the views of a video row. The play button's tag points to item.
	 */
	static class ViewHolder {
		View item;
		ImageView videoImage;
		TextView videoNameText;
		ImageView videoPlayBtn;
		View line;
		TextView prised_tv;
		View btn_share;
		View videoinfo_layout;
		ImageView prisedok_imagview;
	}

	/**
	 * Set from outside. True opens the full-screen player; false hands playback to playListener.
	 */
	public boolean isPlayFullScreen;
	/**
	 * Receives inline play requests from video rows. When it is null, a tap on play does nothing
	 * unless isPlayFullScreen is set.
	 */
	public MyMediaController.OnPlayListener playListener;

	/**
	 * Like store shared by all video rows: "uid&GlobalID" maps to "1" once liked, and
	 * "prisednum&GlobalID" holds the count last returned.
	 */
	ACache cache;
}
