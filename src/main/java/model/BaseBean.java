package model;

import java.io.Serializable;

/**
 * 
 * All bean of this project must extends from this class.
 * 
 */
public class BaseBean implements Serializable {
	
	/**
	 * Keep this value fixed, or instances serialized earlier will fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
}
