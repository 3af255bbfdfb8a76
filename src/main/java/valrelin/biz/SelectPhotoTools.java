/*
 * Starts the camera or a gallery picker from an Activity. When the Activity forwards its result,
 * it decodes the image scaled against maxNumOfPixels, writes it as a JPEG to a timestamped file in
 * tempImageFolder, and passes the bitmap and path to the OnPicSelectListener given at launch. The
 * request code chosen at launch decides which decode path onActivityResult takes. A static
 * originalUriPath, shared by all instances, lets checkIsSamePic tell whether a new gallery pick
 * repeats the last accepted one.
 */
package valrelin.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import valrelin.util.ImageUtils;

public class SelectPhotoTools
{
	public interface OnPicSelectListener{
		void onPicSelect(Bitmap bitmap,String filePath);
	}
	/**
	 * onActivityResult and checkRequestCode use these three codes to recognise results that belong
	 * here; other codes are left to the caller.
	 */
	public static final int TAKEPIC_FROM_CAMERA = 900;
	public static final int TAKEPIC_FROM_GRALLY = 901;
	public static final int CROP_BIG_PICTURE_OSVERSION_19 = 902;

	public String tempImageFolder;

	public Context context;
	public Uri imageUri;
	public String image_file_location;

	public static String originalUriPath;

	public String tempOriginalUriPath;

	/**
	 * 最大尺寸
	 */
	public int maxNumOfPixels;

	/**
	 * Static and shared; the constructor reads the screen size only while both values are still 0.
	 */
	static int screenHeight;

	static int screenWidth;
	
	OnPicSelectListener picSelectListener;

	/**
	 * context must be an Activity, since getScreenSize and both launch methods cast it.
	 */
	public SelectPhotoTools(Context context, String tempImageFolder)
	{
		this.context = context;
		this.tempImageFolder = tempImageFolder;

		if (screenHeight == 0 && screenWidth == 0)
			getScreenSize();
		maxNumOfPixels = screenWidth * screenWidth;
	}

	public void getScreenSize()
	{
		WindowManager manage = ((Activity) context).getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	protected void initFile()
	{
		// Names the file <current millis>temp.jpg, so each launch gets a new file, and creates the
		// folder first if it is missing.
		String fileName = String.valueOf(System.currentTimeMillis());
		File outDir = new File(tempImageFolder);
		if (!outDir.exists())
			outDir.mkdirs();
		image_file_location = tempImageFolder + "/" + fileName
				+ "temp.jpg";
		imageUri = Uri.parse("file://" + image_file_location);
	}

	public void takePhoto(OnPicSelectListener picSelectListener)
	{
		this.picSelectListener = picSelectListener;
		initFile();
		// 启动相机
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo straight to imageUri, and onActivityResult reads
		// it back from image_file_location.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		imageCaptureIntent.putExtra(
				MediaStore.EXTRA_VIDEO_QUALITY, 0);
		((Activity) context).startActivityForResult(imageCaptureIntent, TAKEPIC_FROM_CAMERA);
	}
	
	@SuppressLint("NewApi")
	public void pickPhoto(OnPicSelectListener picSelectListener) {
		this.picSelectListener = picSelectListener;
		initFile();
		Intent intent;
		
		// Both branches build the same intent and differ only in request code; on KitKat and later
		// that routes the result to the branch that saves the scaled bitmap without decoding it
		// again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-data", true);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent,
					CROP_BIG_PICTURE_OSVERSION_19);
		} else
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-data", true);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent,
					TAKEPIC_FROM_GRALLY);
		}
	}
	
	public boolean checkRequestCode(int requestCode){
		if(requestCode == TAKEPIC_FROM_CAMERA){
			return true;
		}else if(requestCode == TAKEPIC_FROM_GRALLY){
			return true;
		}else if(requestCode == CROP_BIG_PICTURE_OSVERSION_19){
			return true;
		}else{
			return false;
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		boolean res = false;
		// Returns true for any RESULT_OK with one of the three codes, even if no bitmap was
		// produced, so the caller treats the result as handled.
		if(resultCode == Activity.RESULT_OK && checkRequestCode(requestCode)){
			res = true;
			Bitmap bitmap = null;
			switch (requestCode) {
			// 摄像头拍照
			case TAKEPIC_FROM_CAMERA:
				// The camera file is decoded scaled, rewritten over itself as a quality-70 JPEG,
				// then decoded again from disk.
				bitmap = getPicBitmapByScale(image_file_location);
				bitmap = decodeUriAsBitmap(
						TAKEPIC_FROM_CAMERA, bitmap, image_file_location);
				if(picSelectListener != null)
					picSelectListener.onPicSelect(bitmap, imageUri.getPath());
				break;
			case TAKEPIC_FROM_GRALLY:
				if (data != null)
				{
					Uri uri = data.getData();
					if (uri != null)
					{
						// Recorded so checkIsSamePic and resetPic can compare this pick with the
						// previous one.
						tempOriginalUriPath = uri.getPath();
						bitmap = getPicBitmapByScale(uri);
						bitmap = decodeUriAsBitmap(TAKEPIC_FROM_GRALLY,
								bitmap, image_file_location);
						if(picSelectListener != null)
							picSelectListener.onPicSelect(bitmap, imageUri.getPath());
					}
				}
				break;
			case CROP_BIG_PICTURE_OSVERSION_19:
				if (data != null)
				{
					Uri uri = data.getData();
					if (uri != null)
					{
						tempOriginalUriPath = uri.getPath();
						bitmap = getPicBitmapByScale(uri);
						// If decoding failed, nothing is saved, but the listener below still fires
						// with a null bitmap.
						if (bitmap != null)
							saveNewPic(bitmap,
									Bitmap.CompressFormat.JPEG,imageUri.getPath());
						if(picSelectListener != null)
							picSelectListener.onPicSelect(bitmap, imageUri.getPath());
					}
				}
				break;
			}
		}
		return res;
	}

	/**
	 * 检查两次选择的图片是否是相同的图片
	 */
	public boolean checkIsSamePic()
	{
		// False when this instance has recorded no pick, or when its path differs from the one
		// last stored by resetPic.
		boolean flag = true;

		if (tempOriginalUriPath == null)
			flag = false;
		else if (!tempOriginalUriPath.equals(originalUriPath))
			flag = false;

		return flag;
	}

	/**
	 * 重置图片缓存
	 */
	public void resetPic()
	{
		originalUriPath = tempOriginalUriPath;
	}

	/**
	 * 保存图片后从文件重新读取
	 * @param requestCode
	 * @param bitmap
	 * @param filepath
	 * @return
	 */
	public Bitmap decodeUriAsBitmap(int requestCode,
			Bitmap bitmap, String filepath)
	{
		// Recycles the bitmap passed in, so callers must use only the returned one; a null input
		// returns null and writes no file.
		if (bitmap == null)
			return null;
		saveNewPic(bitmap, Bitmap.CompressFormat.JPEG,filepath);
		bitmap.recycle();
		return BitmapFactory.decodeFile(filepath);
	}

	/**
	 * 从文件URI获取缩小图
	 * @param uri
	 * @return
	 */
	public Bitmap getPicBitmapByScale(Uri uri)
	{
		ContentResolver resolver = context.getContentResolver();
		Bitmap bitmap = null;
		BitmapFactory.Options options = ImageUtils
				.getOptions();
		try
		{
			// 不加载bitmap到内存中
			BitmapFactory.decodeStream(resolver.openInputStream(uri), null,
					options);
			ImageUtils.resetOptions(options,
					maxNumOfPixels);
			bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri),
					null, options);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 从路径中获取缩小图
	 * @param srcPath
	 * @return
	 */
	public Bitmap getPicBitmapByScale(String srcPath)
	{
		BitmapFactory.Options options = ImageUtils.getOptions();
		BitmapFactory.decodeFile(srcPath, options);
		ImageUtils.resetOptions(options,maxNumOfPixels);
		
		// 缩放图片的尺寸
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		
		return bitmap;
	}

	/**
	 * 保存图片
	 * @param bm
	 * @param format
	 * @param fileName
	 */
	public void saveNewPic(Bitmap bm, Bitmap.CompressFormat format, String fileName)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(fileName);
			// Compresses at quality 70; if the file cannot be opened, the error is only logged and
			// nothing is written.
			bm.compress(format, 70, fos);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
