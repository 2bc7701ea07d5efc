// Stand-in for the Rajawali 3D engine's texture record (not served by any registry): it keeps the
// texture's bitmap.
package rajawali.materials;

import android.graphics.Bitmap;

public class TextureInfo {
	protected Bitmap mTexture;

	public TextureInfo(Bitmap texture) {
		mTexture = texture;
	}

	public Bitmap getTexture() {
		return mTexture;
	}

	public void setTexture(Bitmap texture) {
		mTexture = texture;
	}
}
