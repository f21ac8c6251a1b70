/*
 * Maps enum o's constants by ordinal to 1 for COMPLETED, 2 for FAILED and 3 for CANCELLED; any
 * other ordinal stays 0.
 */
package com.scoreloop.client.android.core.a;

final class ag
{
	static final int[] $SwitchMap$com$scoreloop$client$android$core$e$o;
	static
	{
		$SwitchMap$com$scoreloop$client$android$core$e$o = new int[com.scoreloop.client.android.core.e.o.values().length];
		// Each entry has its own try, so a constant missing at run time leaves only its slot at 0
		// and class setup still succeeds.
		try{
			$SwitchMap$com$scoreloop$client$android$core$e$o[com.scoreloop.client.android.core.e.o.COMPLETED.ordinal()] = 1;
		}
		catch (NoSuchFieldError error){}
		try{
			$SwitchMap$com$scoreloop$client$android$core$e$o[com.scoreloop.client.android.core.e.o.FAILED.ordinal()] = 2;
		}
		catch (NoSuchFieldError error){}
		try{
			$SwitchMap$com$scoreloop$client$android$core$e$o[com.scoreloop.client.android.core.e.o.CANCELLED.ordinal()] = 3;
		} catch (NoSuchFieldError error){
		}
	}
}
