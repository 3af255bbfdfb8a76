/*
 * Carries one review as strings: the reviewer's id, name, picture and address, the comment text
 * and time, and the reviewed resource's details.
 */
package model;

public class EvalucationData extends BaseBean
{
    
    private static final long serialVersionUID = 1L;
    
    public String user_id;
    
    public String comment;
    
    public String user_img;
    
    public String user_address;
    
    public String user_name;
    
    public String resource_name;
    
    public String resource_img;
    
    public String subtime;
    
    public String resource_id;
    
    public String resource_type;
}
