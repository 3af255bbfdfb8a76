/*
 * Callback carrying a status code, an error tip and one result.
 */
package listeners;

public interface OnDataListener<T>
{
	void onData(int msg_code, String err_tip, T data);
}
