package com.solnolio.afterglow;

/**
 * Message 1 is sent only after load returns, so the game thread is never started before loading
 * ends.
 */
final class PreloadTask implements Runnable
{
	private GameHandler handler;

	PreloadTask(GameHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		// Load the game data
		handler.activity.gameWorld.init(handler.activity);

		// Send a message to load the view
		handler.activity.handler.sendEmptyMessage(1);
	}
}
