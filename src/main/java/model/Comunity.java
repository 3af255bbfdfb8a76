/*
 * Holds a community's name, group id and picture URL; ComunityReq pairs a status with a list of
 * them.
 */
package model;

import java.util.List;

/**
 * 
 * 社群类
 * 
 */
public class Comunity
{
    
    public String name;
    
    public String group_id;
    
    public String pic_url;
    
    public static class ComunityReq
    {
        public String status;
        
        public List<Comunity> content;
    }
}
