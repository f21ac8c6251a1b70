package host;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU under Robolectric: glGetString names a plain OpenGL ES 1.1 renderer with
 * vertex buffer objects; every other GL call stays Robolectric's no-op.
 */
@Implements(GLES10.class)
public class StandInGLES10
{
	@Implementation
	protected static String glGetString(int name)
	{
		switch (name)
		{
			case GLES10.GL_RENDERER:
				return "Stand-in renderer";
			case GLES10.GL_VERSION:
				return "OpenGL ES-CM 1.1";
			case GLES10.GL_EXTENSIONS:
				return "GL_OES_vertex_buffer_object";
			default:
				// GL_VENDOR gives null here, while a real driver names its vendor.
				return null;
		}
	}
}
