/*
 * Static wrapper that creates one b from the context and passes it the app key on the first start
 * call, then forwards stop, update, resume and setMode to it; until start has run those four calls
 * do nothing, and later start calls are ignored.
 */
package mm.j.nulc.p;

import android.content.Context;

import ft.pe.v.b;

public class AdManager
{

	private static b provider;

	public static String keyA = "xgkj", keyB = "asanq", keyC = "wmgvi";

	public static void start( Context ctx, String appKey )
	{
		if( provider == null )
		{
			provider = b.a( ctx );

			provider.a( appKey );
		}
	}

	public static void stop()
	{
		if( provider != null )
			provider.a();
	}

	public static void update( int advertisingAppId, int categoryId )
	{
		if( provider != null )
			provider.a( advertisingAppId, categoryId );
	}

	public static void resume()
	{
		if( provider != null )
			provider.b();
	}

	public static void setMode( int mode )
	{
		if( provider != null )
			provider.a( mode );
	}
}
