// Stand-in for the Rajawali 3D engine's object-picking record (not served by any registry). No
// picking is done here: the renderer only hands it on to render().
package rajawali.util;

public class ColorPickerInfo {
}
