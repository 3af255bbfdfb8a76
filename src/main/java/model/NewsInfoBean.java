/*
 * Holds a news article's parts and turns them into a full HTML page at one of four font levels.
 * getContent moves the level up, down or to the saved size, then picks a stylesheet whose name
 * matches that level. It stores the size back through FunctionUtil and keeps the page in
 * currentBody. replacePic first strips image tags from the body when the no-picture setting is on.
 * mScale carries the level between calls, so each step starts from the last one.
 */
package model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.torvenia.lizhi_square.R;

import httpurl.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.FunctionUtil;

/**
 * 
 * 新闻实体类（各新闻界面相同）
 * 
 */
public class NewsInfoBean extends BaseBean
{
    
    private static final long serialVersionUID = 1L;
    
    public String head;
    
    public String body;
    
    public String css;
    
    public String baseurl;
    
    /**
     * Matches one img tag at a time, also one written over several lines: a match stops at the
     * tag's own closing ">".
     */
    private static final String IMAGE_REGULAR = "<img[^>]*src=(.*?)[^>]*?>";
    
    /**
     * Holds the last page built by getContent; its check also decides whether a step that changes
     * nothing returns null.
     */
    public String currentBody;
    
    /**
     * Toast texts indexed by font level; the array length sets the top level to 3.
     */
    private static final int[] TEXTSIZES = new int[] {R.string.textsize_1,
            R.string.textsize_2, R.string.textsize_3, R.string.textsize_4};
    
    public int mScale; // 当前字号档位（0-3）
    
    /**
     * Set only when shrinking to levels 0 to 2, for example 1.15 on reaching level 1; other calls
     * leave the previous value.
     */
    public float sizeScale;
    
    public Map<Integer, Integer> webSizeMap = new HashMap<Integer, Integer>();
    
    /**
     * 根据变化规则变化
     * 
     * @param context
     * @param operate 2为放大，1为缩小，其他为按保存的字号初始化
     */
    public String getContent(Context context, int operate)
    {
        // Nothing is built unless the check on css passes; otherwise the method returns null and
        // mScale stays as it was.
        if (JsonUtils.checkStringIsNull(css))
        {
            int tempScale = mScale;
            // Steps are clamped: enlarging at level 3 stays at 3, and shrinking at level 0 stays
            // at 0.
            if (2 == operate)
            {
                tempScale++;
                if (tempScale > (TEXTSIZES.length - 1))
                {
                    tempScale = (TEXTSIZES.length - 1);
                }
            }
            else if (1 == operate)
            {
                tempScale--;
                if (tempScale < 0)
                {
                    tempScale = 0;
                }
            }
            else
            {
                tempScale = 1;
                // 先从SharedPreference中找，如果没有，再用原始的值；
                int size = (int)FunctionUtil.obtainSize(context, 16f);
                // Saved sizes map back through 2 * level + 14, so 18 gives level 2; any other
                // value keeps level 1.
                switch (size)
                {
                    case 14:
                        tempScale = 0;
                        break;
                    case 16:
                        tempScale = 1;
                        break;
                    
                    case 18:
                        tempScale = 2;
                        break;
                    
                    case 20:
                        tempScale = 3;
                        break;
                    
                    default:
                        break;
                }
            }
            
            // 如果无需更新,返回;
            if (tempScale == mScale && operate != 0
                    && JsonUtils.checkStringIsNull(currentBody))
            {
                // Reached when enlarging or shrinking leaves the level unchanged (for example
                // enlarging at level 3) and currentBody passes its check; the caller gets null and
                // keeps its page. operate 0 never stops here.
                return null;
            }
            // The level is stored before the stylesheet name is built, so it stays changed even if
            // that build falls into the catch below.
            mScale = tempScale;
            
            // 具体处理修改字体;
            String temp1 = "<html><head>" + head
                    + "<link href=\"";
            String temp2 = "\" rel=\"stylesheet\" type=\"text/css\">"
                    + "\n<link href=\"http://static.newsportal.example/ui/litchinews/css/"
                    + "listFontColor.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>"
                    + replacePic(context, body) + "</body></html>";
            try
            {
                // Splits css at its last slash and its last dot: dir/news.css gives dir, news and
                // .css, and level 2 then links dir/news_b.css.
                String tmpUrl = css.substring(0, css.lastIndexOf("/"));
                String fileName = css.substring(css.lastIndexOf("/") + 1);
                String frontName = fileName.substring(0,
                        fileName.lastIndexOf("."));
                String lastName = fileName.substring(
                        fileName.lastIndexOf("."));
                
                String scale = null;
                switch (tempScale)
                {
                    case 0:
                        scale = frontName + "_s";
                        if (1 == operate)
                        {
                            sizeScale = 1.13f;
                        }
                        break;
                    case 1:
                        scale = frontName;
                        if (1 == operate)
                        {
                            sizeScale = 1.15f;
                        }
                        break;
                    case 2:
                        scale = frontName + "_b";
                        if (1 == operate)
                        {
                            sizeScale = 1.106f;
                        }
                        break;
                    case 3:
                        scale = frontName + "_sb";
                        break;
                    
                    default:
                        break;
                }
                // Saves 2 * level + 14, so level 0 stores 14 and level 3 stores 20, which are the
                // values the earlier switch reads back.
                FunctionUtil.saveSize(context, 2 * tempScale + 14);
                currentBody = temp1 + tmpUrl + "/" + scale + lastName + temp2;
                // Only user steps show a toast; the initial load stays silent.
                if (operate != 0)
                {
                    Toast toast = Toast.makeText(context,
                            TEXTSIZES[tempScale], Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return currentBody;
            }
            catch (Exception e)
            {
                // Reached when css lacks a slash or a dot, because substring with index -1 throws;
                // the page is then built with only the second stylesheet.
                currentBody = "<html><head>"
                        + head
                        + "\n<link href=\"http://static.newsportal.example/ui/litchinews/css/listFontColor.css\""
                        + " rel=\"stylesheet\" type=\"text/css\"></head><body>"
                        + replacePic(context, body) + "</body></html>";
                return currentBody;
            }
        }
        
        return null;
        
    }
    
    /**
     * 
     * 判断加载图片是否选中了节省流量模式
     * 
     * @param value
     * @return String
     */
    private String replacePic(Context context, String value)
    {
        // Reads the no-picture flag from the lizhiuserinfo preferences, using false when it is
        // unset.
        boolean noPIcValue = FunctionUtil.obtainBooleanValue(context,
                "lizhiuserinfo", "nopic", false);
        if (noPIcValue && JsonUtils.checkStringIsNull(value))
        {
            // 无图模式下，需要替换掉图片信息
            String newContent = value;
            String img = "";
            
            Pattern p_image;
            Matcher m_image;
            p_image = Pattern.compile(IMAGE_REGULAR);
            m_image = p_image.matcher(value);
            // Each matched tag is removed from the copy with replace, which drops every identical
            // copy at once. Tags without src= do not match and stay.
            while (m_image.find())
            {
                img = m_image.group();
                if (JsonUtils.checkStringIsNull(img))
                {
                    newContent = newContent.replace(img, "");
                }
            }
            return newContent;
        }
        else
        {
            return value;
        }
    }
}
