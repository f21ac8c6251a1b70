package host;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the screen surface under Robolectric: no GL thread is started; onResume creates
 * and sizes the surface for the renderer, and each requestRender draws one frame on the caller's
 * thread.
 */
@Implements(GLSurfaceView.class)
public class StandInGLSurfaceView extends ShadowSurfaceView
{
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		this.renderer = renderer;
	}

	@Implementation
	protected void onResume()
	{
		if (renderer == null)
			return;
		int width = view.getWidth();
		int height = view.getHeight();
		if (width == 0 || height == 0)
		{
			width = Resources.getSystem().getDisplayMetrics().widthPixels;
			height = Resources.getSystem().getDisplayMetrics().heightPixels;
		}
		// The renderer gets null GL10 and EGLConfig here, where a real view passes live objects.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
	}

	@Implementation
	protected void onPause()
	{
	}

	@Implementation
	protected void requestRender()
	{
		if (renderer != null)
			renderer.onDrawFrame(null);
	}
}
