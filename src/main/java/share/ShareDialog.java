/*
 * Shows a dialog docked to the bottom of the screen with share icons, and sends a prepared
 * web-page share to the platform whose icon is tapped. The caller must call initShareParams with a
 * non-null model before any icon is tapped, since share and its helpers read shareParams, which is
 * null until then. onClick checks network access, and for the two Wechat icons that an app package
 * is installed, then calls share with an index from 0 to 3 and dismisses. Indexes 1 and 0 go to
 * qq() and sina(), which rebuild platform-specific params from shareParams; 2 and 3 pass
 * shareParams to the platform named by getPlatformName.
 */
package share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.torvenia.lizhi_square.R;

import java.util.List;

import util.FunctionUtil;

public class ShareDialog extends  UpPopBottomDialog implements android.view.View.OnClickListener {
	private ImageView image_qq;
	private ImageView image_close;
	private ImageView image_wechat;
	private ImageView image_wechatmoments;
	private ImageView image_sinaweobo;
	/**
	 * Base share values built by initShareParams; qq() and sina() copy fields from it, and indexes
	 * 2 and 3 share it as is.
	 */
	private Platform.ShareParams shareParams;
	private PlatformActionListener platformActionListener;
	private Context mContext;
	/**
	 * Stays false until initShareParams copies the model's flag; it decides whether the Sina text
	 * includes the body text.
	 */
	private boolean isSinaShowContent;
	public ShareDialog(Context context) {
		super(context);
		this.mContext = context;
		isSinaShowContent=false;
		// The SDK is set up at construction so that ShareSDK.getPlatform calls in share can
		// succeed later.
		ShareSDK.initSDK(mContext);
	}
	/**
	 * @return the platformActionListener
	 */
	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}
	/**
	 * @param platformActionListener the platformActionListener to set
	 */
	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 Window window = getWindow();  
		 // The layout must be set before initViews, because findViewById looks the icons up in it;
		 // initListener then needs the fields initViews fills.
		 setContentView(R.layout.share_dialog);  
		 window.setGravity(Gravity.BOTTOM);	  
		 // Full width and content height, so with bottom gravity the dialog reads as a bottom
		 // sheet.
		 window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		 
		 initViews();
		 initListener();
	}
	private void initListener() {
		image_qq.setOnClickListener(this);
		image_close.setOnClickListener(this);
		image_wechat.setOnClickListener(this);
		image_wechatmoments.setOnClickListener(this);
		image_sinaweobo.setOnClickListener(this);
	}
	private void initViews() {
		image_qq = (ImageView) findViewById(R.id.image_qq);
		image_close = (ImageView) findViewById(R.id.image_close);
		image_wechat = (ImageView) findViewById(R.id.image_wechat);
		image_wechatmoments = (ImageView) findViewById(R.id.image_wechatmoments);
		image_sinaweobo = (ImageView) findViewById(R.id.image_sinaweobo);
	}
	@Override
	public void onClick(View v) {
		// A failed check shows a toast and breaks out without dismiss, so the dialog stays open
		// and the user can pick again; only a started share closes it.
		switch (v.getId()) {
		case R.id.image_close:
			// cancel share
			PackageManager pm = mContext.getPackageManager();
			List<PackageInfo> list = pm.getInstalledPackages(0);
			dismiss();
			break;
		case R.id.image_qq:
			
			if(!FunctionUtil.isNetWorkConnected(mContext))
			{
				Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}
			share(1);
			dismiss();
			break;
		
		case R.id.image_wechat:
			if(!FunctionUtil.isNetWorkConnected(mContext))
			{
				Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}
			// Both Wechat targets need the app; without it nothing is shared and the dialog stays
			// open.
			if (!isAvilible(mContext, "com.tencent.mm")) {
				Toast.makeText(mContext, R.string.no_install_wechat, Toast.LENGTH_SHORT).show();
				break;
			}
			share(2);
			dismiss();
			break;
		case R.id.image_wechatmoments:
			if(!FunctionUtil.isNetWorkConnected(mContext))
			{
				Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}
			if(!isAvilible(mContext, "com.tencent.mm"))
			{
				Toast.makeText(mContext, R.string.no_install_wechat, Toast.LENGTH_SHORT).show();
				break;
			}
			share(3);
			dismiss();
			break;
		case R.id.image_sinaweobo:
			if(!FunctionUtil.isNetWorkConnected(mContext))
			{
				Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}
			share(0);
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * share
	 */
	public void share(int position) {
		
		if (position == 1) 
			qq();
		else if(position==0)
			sina(isSinaShowContent);
		else
		{
			Platform plat = ShareSDK.getPlatform(mContext, getPlatformName(position));
			if (platformActionListener != null) 
				plat.setPlatformActionListener(platformActionListener);
			plat.share(shareParams);
		}
	}
	/**
	 * initShareParams
	 * @param shareModel
	 */
	public void initShareParams(ShareModel shareModel) {
		
		// A null model leaves the earlier shareParams and Sina flag in place.
		if (shareModel != null) {
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			
			String sUrl = shareModel.getUrl();
			String sImageUrl = shareModel.getImageUrl();
			System.out.print("//////分享图片资源ImageUrl："+"\""+sImageUrl+"\""+"\r\n分享网页资源Url："+sUrl);
			// A network image is used only if the URL is non-null, non-empty, not the literal
			// "null" and starts with "http". For example, "img/a.png" fails the last test, so the
			// launcher icon is decoded and attached as bitmap data instead.
			if(sImageUrl==null || sImageUrl.length()==0 || sImageUrl.equals("null") || !sImageUrl.startsWith("http"))
			{
				//没有网络图片，则默认加载一张图片吧
				Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), com.lorvavik.common.R.drawable.ic_launcher);
				sp.setImageData(bitmap);
			}
			else
				sp.setImageUrl(sImageUrl);
			// The Sina flag is copied only after the params are stored, and both are read later by
			// share.
			shareParams = sp;
			isSinaShowContent = shareModel.getSinaContentIsShow();
		}				
	}
	
	/**
	 * Maps a share index to a ShareSDK platform name; an unknown index gives an empty name. From
	 * share only 2 and 3 reach this method.
	 */
	private String getPlatformName(int position) {
		String platform = "";
		switch (position) {
		case 0:
			platform = "SinaWeibo";
			break;
		case 1:
			platform = "QZone";
			break;
		case 2:
			platform = "Wechat";
			break;
		case 3:
			platform = "WechatMoments";
			break;
		default:
			break;
		}
		return platform;
	}
	/**
	 * qzone
	 */
	@SuppressWarnings("unused")
	private void qzone() 
	{
			// Builds QZone params from shareParams, with the page URL as both title link and site
			// link.
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			sp.setTitle(shareParams.getTitle());
			sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
			sp.setText(shareParams.getText());
			
			String sImageUrl = shareParams.getImageUrl();
			if(sImageUrl==null || sImageUrl.length()==0 || sImageUrl.equals("null") || !sImageUrl.startsWith("http"))
			{
				//没有网络图片，则默认加载一张图片吧
				Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), com.lorvavik.common.R.drawable.ic_launcher);
				sp.setImageData(bitmap);
			}
			else
				sp.setImageUrl(shareParams.getImageUrl());
			
			sp.setComment("我对此分享内容的评论");
			sp.setSite(shareParams.getTitle());
			sp.setSiteUrl(shareParams.getUrl());
			Platform qzone = ShareSDK.getPlatform(mContext, "QZone");
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		
	}
	/**
	 * qq
	 */
	private void qq() {
		

			// shareParams gets only bitmap data when it fell back to the icon, so its image URL is
			// null here and the same check decodes the icon again.
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(shareParams.getTitle());
			sp.setTitleUrl(shareParams.getUrl());
			sp.setText(shareParams.getText());
			
			String sImageUrl = shareParams.getImageUrl();
			if(sImageUrl==null || sImageUrl.length()==0 || sImageUrl.equals("null") || !sImageUrl.startsWith("http"))
			{
				//没有网络图片，则默认加载一张图片吧
				Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), com.lorvavik.common.R.drawable.ic_launcher);
				sp.setImageData(bitmap);
			}
			else
				sp.setImageUrl(shareParams.getImageUrl());
		
			sp.setComment("我对此分享内容的评论");
			sp.setSite(shareParams.getTitle());
			sp.setSiteUrl(shareParams.getUrl());
			Platform qq = ShareSDK.getPlatform(mContext, "QQ");
			qq.setPlatformActionListener(platformActionListener);
			qq.share(sp);
		
	}
	/**
	 * sina
	 */
	private void sina(boolean isshowcontent) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setTitle(shareParams.getTitle());
            sp.setTitleUrl(shareParams.getUrl());
            // With title "A", text "B" and URL "u", the flag gives "A。Bu" when set and "Au" when
            // clear.
            String shareText="";
            if(!isshowcontent)
            {
            	shareText=shareParams.getTitle()+shareParams.getUrl();//分享内容不显示分享的详细内容
            }else{
            	shareText=shareParams.getTitle()+"。"+shareParams.getText()+shareParams.getUrl();//分享内容显示分享的详细内容
            }
            sp.setText(shareText);
            
            String sImageUrl = shareParams.getImageUrl();
			if(sImageUrl==null || sImageUrl.length()==0 || sImageUrl.equals("null") || !sImageUrl.startsWith("http"))
			{
				//没有网络图片，则默认加载一张图片吧
				Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), com.lorvavik.common.R.drawable.ic_launcher);
				sp.setImageData(bitmap);
			}
			else
				sp.setImageUrl(shareParams.getImageUrl());
		
            sp.setComment("我对此分享内容的评论");
            sp.setSite(shareParams.getTitle());
            sp.setSiteUrl(shareParams.getUrl());
            sp.setImagePath("");
            // The listener is attached even when null, so results are only reported if
            // setPlatformActionListener was called first.
            Platform sina = ShareSDK.getPlatform(mContext, "SinaWeibo");
            sina.setPlatformActionListener(platformActionListener);
            sina.SSOSetting(true);
            sina.share(sp);

	}
	
	/**
	 * Scans every installed package and compares names case-insensitively, returning on the first
	 * match.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName) ) {
				return true;
			}
		}
		return false;
	}
}
