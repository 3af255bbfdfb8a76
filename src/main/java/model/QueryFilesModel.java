/*
 * Models a reply to a query of uploaded items: a code, a message and a list of entries, read from
 * JSON by parse through fastjson. Getters shield callers from missing values: string getters give
 * an empty string for blank text, and getData gives an empty list instead of null. Each
 * QueryFilesData entry holds film-style details such as director, cast and poster. An entry can
 * pass between Android components as a Parcelable, writing and reading a fixed sequence of fields.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 
 * 稿件上传查询的状态实体类；
 * 
 */
public class QueryFilesModel
{
    
    private String code;
    
    private String msg;
    
    private List<QueryFilesData> Data;
    
    /**
     * Reads a film list reply; an empty or unreadable body gives null.
     */
    public static QueryFilesModel parse(String json)
    {
        // fastjson's JSONException extends RuntimeException, so malformed text lands in the catch;
        // throwables that are not runtime exceptions still propagate.
        try
        {
            return JSON.parseObject(json, QueryFilesModel.class);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }
    
    /**
     * Returns an empty string for a null or blank code, so callers can compare with equals without
     * a null check.
     */
    public String getCode()
    {
        return StringUtils.isBlank(code) ? "" : code;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }
    
    /**
     * Follows the same rule as getCode: a missing message reads as an empty string.
     */
    public String getMsg()
    {
        return StringUtils.isBlank(msg) ? "" : msg;
    }
    
    public void setMsg(String msg)
    {
        this.msg = msg;
    }
    
    /**
     * Never returns null. A missing list is replaced by a new empty one stored in the field, so
     * later calls return that same list and additions made through it stay in the model.
     */
    public List<QueryFilesData> getData()
    {
        if (Data == null)
        {
            Data = new ArrayList<QueryFilesModel.QueryFilesData>();
        }
        return Data;
    }
    
    /**
     * Accepts null; the next getData call then swaps in a fresh empty list.
     */
    public void setData(List<QueryFilesData> data)
    {
        Data = data;
    }
    
    /**
     * 
     * 从账号获取的稿件实体类；
     * 
     */
    public static class QueryFilesData implements Parcelable
    {
        
        /**
         * Android requires this creator to rebuild entries from a Parcel, for example when entries
         * travel in an Intent.
         */
        public static final Parcelable.Creator<QueryFilesData> CREATOR = new Creator<QueryFilesData>()
        {
            
            /**
             * {@inheritDoc}
             */
            @Override
            public QueryFilesData createFromParcel(Parcel source)
            {
                // Reads the same 15 strings and 2 ints that writeToParcel writes, in the same
                // order. Java evaluates constructor arguments left to right, so each read lines up
                // with its constructor parameter.
                QueryFilesData file = new QueryFilesData(source.readString(),
                        source.readString(), source.readString(),
                        source.readInt(), source.readString(),
                        source.readString(), source.readString(),
                        source.readString(), source.readString(),
                        source.readString(), source.readString(),
                        source.readString(), source.readString(),
                        source.readString(), source.readString(),
                        source.readString(), source.readInt());
                return file;
            }
            
            /**
             * {@inheritDoc}
             */
            @Override
            public QueryFilesData[] newArray(int size)
            {
                // Only allocates the array; Android fills its slots through createFromParcel.
                return new QueryFilesData[size];
            }
        };
        
        /**
         * A nested entry of the same type that is never parceled, so it is lost when an entry
         * crosses a Parcel.
         */
        private QueryFilesData Data;
        
        /**
         * Leaves every field null or 0 until setters fill them.
         */
        public QueryFilesData()
        {
            
        }
        
        /**
         * Takes the parceled fields in writeToParcel's order; fields outside this list, such as
         * OrderIndex and the counts, stay 0 or null.
         */
        public QueryFilesData(String movieID, String code, String name,
                int duration, String publishDate, String publisher,
                String director, String cast, String intro,
                String showTypes, String country, String type, String language,
                String poster, String stills, String highlight, int Liked)
        {
            this.MovieID = movieID;
            this.Code = code;
            this.Name = name;
            this.Duration = duration;
            this.PublishDate = publishDate;
            this.Publisher = publisher;
            this.Director = director;
            this.Cast = cast;
            this.Intro = intro;
            this.ShowTypes = showTypes;
            this.Country = country;
            this.Type = type;
            this.Language = language;
            this.Poster = poster;
            this.Stills = stills;
            this.Highlight = highlight;
            this.Liked = Liked;
        }
        
        @Override
        public int describeContents()
        {
            // No file descriptors are written, so 0 is the expected value.
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // This order is a contract with createFromParcel: adding, removing or moving one write
            // without the matching read shifts every later value into the wrong field. Data, code,
            // msg, OrderIndex, LikeCount, DislikeCount, LikeRatio and LeftCount are not written.
            dest.writeString(MovieID);
            dest.writeString(Code);
            dest.writeString(Name);
            dest.writeInt(Duration);
            dest.writeString(PublishDate);
            dest.writeString(Publisher);
            dest.writeString(Director);
            dest.writeString(Cast);
            dest.writeString(Intro);
            dest.writeString(ShowTypes);
            dest.writeString(Country);
            dest.writeString(Type);
            dest.writeString(Language);
            dest.writeString(Poster);
            dest.writeString(Stills);
            dest.writeString(Highlight);
            dest.writeInt(Liked);
        }
        
        /**
         * Returns msg as stored, null included, unlike the blank-safe getters of the outer model.
         */
        public String getMsg()
        {
            return msg;
        }
        
        public void setMsg(String msg)
        {
            this.msg = msg;
        }
        
        public QueryFilesData getData()
        {
            return Data;
        }
        
        public void setData(QueryFilesData data)
        {
            Data = data;
        }
        
        /**
         * Returns the raw id, null included; there is no empty-string fallback here.
         */
        public String getMovieID()
        {
            return MovieID;
        }
        
        public void setMovieID(String movieID)
        {
            MovieID = movieID;
        }
        
        /**
         * Like the other string getters below, a null or blank value reads as an empty string, so
         * display code can use the result directly.
         */
        public String getCode()
        {
            return StringUtils.isBlank(Code) ? "" : Code;
        }
        
        public void setCode(String code)
        {
            Code = code;
        }
        
        /**
         * Liked is parceled last, as an int.
         */
        public int getLiked()
        {
            return Liked;
        }
        
        public void setLiked(int liked)
        {
            Liked = liked;
        }
        
        public String getName()
        {
            return StringUtils.isBlank(Name) ? "" : Name;
        }
        
        public void setName(String name)
        {
            Name = name;
        }
        
        /**
         * LikeCount, DislikeCount and LeftCount default to 0 and are not parceled, so a copy
         * received through a Parcel reports 0.
         */
        public int getLikeCount()
        {
            return LikeCount;
        }
        
        public void setLikeCount(int likeCount)
        {
            LikeCount = likeCount;
        }
        
        public int getDislikeCount()
        {
            return DislikeCount;
        }
        
        public void setDislikeCount(int dislikeCount)
        {
            DislikeCount = dislikeCount;
        }
        
        /**
         * Returns the stored ratio text as is, null included.
         */
        public String getLikeRatio()
        {
            return LikeRatio;
        }
        
        public void setLikeRatio(String likeRatio)
        {
            LikeRatio = likeRatio;
        }
        
        public int getLeftCount()
        {
            return LeftCount;
        }
        
        public void setLeftCount(int leftCount)
        {
            LeftCount = leftCount;
        }
        
        /**
         * Duration is an int, parceled fourth, between Name and PublishDate.
         */
        public int getDuration()
        {
            return Duration;
        }
        
        public void setDuration(int duration)
        {
            Duration = duration;
        }
        
        public String getPublishDate()
        {
            return StringUtils.isBlank(PublishDate) ? "" : PublishDate;
        }
        
        public void setPublishDate(String publishDate)
        {
            PublishDate = publishDate;
        }
        
        public String getPublisher()
        {
            return StringUtils.isBlank(Publisher) ? "" : Publisher;
        }
        
        public void setPublisher(String publisher)
        {
            Publisher = publisher;
        }
        
        public String getDirector()
        {
            return StringUtils.isBlank(Director) ? "" : Director;
        }
        
        public void setDirector(String director)
        {
            Director = director;
        }
        
        /**
         * OrderIndex is not parceled either; a received copy reads 0.
         */
        public int getOrderIndex()
        {
            return OrderIndex;
        }
        
        public void setOrderIndex(int orderIndex)
        {
            OrderIndex = orderIndex;
        }
        
        public String getCast()
        {
            return StringUtils.isBlank(Cast) ? "" : Cast;
        }
        
        public void setCast(String cast)
        {
            Cast = cast;
        }
        
        public String getIntro()
        {
            return StringUtils.isBlank(Intro) ? "" : Intro;
        }
        
        public void setIntro(String intro)
        {
            Intro = intro;
        }
        
        public String getShowTypes()
        {
            return StringUtils.isBlank(ShowTypes) ? "" : ShowTypes;
        }
        
        public void setShowTypes(String showTypes)
        {
            ShowTypes = showTypes;
        }
        
        public String getCountry()
        {
            return StringUtils.isBlank(Country) ? "" : Country;
        }
        
        public void setCountry(String country)
        {
            Country = country;
        }
        
        public String getType()
        {
            return StringUtils.isBlank(Type) ? "" : Type;
        }
        
        public void setType(String type)
        {
            Type = type;
        }
        
        public String getLanguage()
        {
            return StringUtils.isBlank(Language) ? "" : Language;
        }
        
        public void setLanguage(String language)
        {
            Language = language;
        }
        
        public String getPoster()
        {
            return StringUtils.isBlank(Poster) ? "" : Poster;
        }
        
        public void setPoster(String poster)
        {
            Poster = poster;
        }
        
        public String getStills()
        {
            return StringUtils.isBlank(Stills) ? "" : Stills;
        }
        
        public void setStills(String stills)
        {
            Stills = stills;
        }
        
        public String getHighlight()
        {
            return StringUtils.isBlank(Highlight) ? "" : Highlight;
        }
        
        public void setHighlight(String highlight)
        {
            Highlight = highlight;
        }
        
        /**
         * Field order here does not matter for parceling; only the order in writeToParcel and
         * createFromParcel does.
         */
        private String MovieID;
        
        private String Code;
        
        private String code;
        
        private String msg;
        
        private String Name;
        
        private int Duration;
        
        private String PublishDate;
        
        private String Publisher;
        
        private String Director;
        
        private int OrderIndex;
        
        private int LikeCount;
        
        private int DislikeCount;
        
        private String LikeRatio;
        
        private int LeftCount;
        
        private String Cast;
        
        private String Intro;
        
        private String ShowTypes;
        
        private String Country;
        
        private String Type;
        
        private String Language;
        
        private String Poster;
        
        private String Stills;
        
        /**
         * Public, unlike the other fields, so code can read or set it directly as well as through
         * getLiked and setLiked.
         */
        public int Liked;
        
        private String Highlight;
        
    }
}
