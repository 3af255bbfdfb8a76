/*
 * Public-field holder for one video header item, with sizes, duration and photo dimensions all
 * kept as unparsed strings.
 */
package model;

public class VideoHeaderBean extends BaseBean
{
	public String GlobalID;
	public String Photo;
	public String Title;
	public String Href;
	public String OrderIndex;
	public String VideoDpi;
	public String FileSize;
	public String VideoDuration;
	public String VideoUrl;
	public String OtherPhoto;
	public String OtherPhotoHeight;
	public String OtherPhotoWidth;
}
