/*
 * Serializable plain data holder for one seat: grid row and column, a status code and display
 * names.
 */
package cinema.model;

/**
 * 功能：座位信息<br>
 */
public class SeatMo extends BaseMo {
    public int row;
    public int column;
    public int status;
    public String seatName;
    public String rowName;
}
