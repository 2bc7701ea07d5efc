// Stand-in for the Rajawali 3D engine's texture manager (not served by any registry): it keeps the
// textures and their bitmaps; nothing is uploaded, there is no GL here.
package rajawali.materials;

import java.util.ArrayList;

import android.graphics.Bitmap;

public class TextureManager {
	protected final ArrayList<TextureInfo> mTextureInfoList = new ArrayList<TextureInfo>();

	public TextureInfo addTexture(Bitmap texture) {
		return addTexture(texture, true, false);
	}

	/**
	 * The mipmap and recycle arguments are ignored here, while Rajawali applies both when it
	 * uploads the texture.
	 */
	public TextureInfo addTexture(Bitmap texture, boolean mipmap, boolean recycle) {
		TextureInfo textureInfo = new TextureInfo(texture);
		mTextureInfoList.add(textureInfo);
		return textureInfo;
	}

	public void removeTexture(TextureInfo textureInfo) {
		mTextureInfoList.remove(textureInfo);
	}

	public void updateTexture(TextureInfo textureInfo, Bitmap texture) {
		textureInfo.setTexture(texture);
	}
}
