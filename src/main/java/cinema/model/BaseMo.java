/*
 * Empty Serializable base class, so every model that extends it can be Java-serialized.
 */
package cinema.model;

import java.io.Serializable;

/**
 * 功能：数据模型的基类，所有数据的model应继承此类<br>
 */
public class BaseMo implements Serializable {
    private static final long serialVersionUID = -6726765348119986275L;
}
