/*
 * Leaves onStart and onFinish empty, so subclasses only supply the response and failure handlers.
 */
package listeners;

import httpurl.AsyncHttpClientUtil;

public abstract class OnResponeListenerAdapter implements AsyncHttpClientUtil.OnResponeListener
{

	@Override
	public void onStart()
	{
	}

	@Override
	public abstract void onReponse(String result);

	@Override
	public abstract void onFailure(String errorMsg);

	@Override
	public void onFinish()
	{
	}

}
