/*
 * Callback carrying a status code, an error tip and a result list.
 */
package listeners;

import java.util.List;

public interface OnDataListListener<T>
{
	void onDataList(int msg_code, String err_tip, List<T> mDataList);
}
