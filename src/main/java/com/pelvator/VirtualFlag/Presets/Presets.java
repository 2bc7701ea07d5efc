/*
 * Holds two fixed, ordered lists of built-in presets, one of flag scene setups and one of
 * gradients, and both are filled once in the constructor. Callers keep a current index themselves.
 * They step it with the next and previous methods, which wrap around at both ends, and then fetch
 * the preset at that index. Nothing adds or removes entries after construction, so indices stay
 * valid for the life of the object.
 */
package com.pelvator.VirtualFlag.Presets;

import android.graphics.Color;

import java.util.Vector;

public class Presets
{
    /**
     * Indices into these vectors are what the navigation methods take and return.
     */
    private Vector<GradientPreset> gradientPresets;
    private Vector<FlagPreset> flagPresets;
    
    public Presets()
    {
        // Both vectors must exist before initPreset runs, because it adds to them straight away.
        gradientPresets = new Vector<GradientPreset>();
        flagPresets     = new Vector<FlagPreset>();
        initPreset();
    }
    
    private void initPreset()
    {
        initGradientPresets();
        initFlagPresets();
    }
    
    /**
     * Adds 17 flag presets in a fixed order that sets their indices 0 to 16. Every one allows wind
     * and changing wind, disables gravity and wind rotation, uses a field of view of 60, and has
     * shininess 34 with specular colour 0xFFFFFF. Several presets reuse the same position and
     * orientation and differ only in their wind values and light strength.
     */
    private void initFlagPresets()
    {
        FlagPreset fp;
        
        fp = new FlagPreset("");
        fp.setPosition      (-90.3333f, -13.833342f, -52.24936f);
        fp.setOrientation   (0.39942953f, 0.07642633f, -0.8812174f, 0.24073058f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 50, 46, 2, 35, 1);
        fp.setLighting      (83, 881, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-84.24987f, 0.16666014f, -64.74228f);
        fp.setOrientation   (0.45554778f, 0.053924926f, -0.8857347f, -0.07008493f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 100, 30, 1, 100, 1);
        fp.setLighting      (150, 1168, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-82.4999f, 1.7499915f, -22.837357f);
        fp.setOrientation   (0.48277658f, -0.024873687f, -0.87472224f, -0.03228977f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 50, 46, 2, 35, 1);
        fp.setLighting      (150, 912, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-71.99989f, 2.4166582f, -3.7047882f);
        fp.setOrientation   (0.48277658f, -0.024873687f, -0.87472224f, -0.03228977f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 50, 46, 2, 35, 1);
        fp.setLighting      (150, 612, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-90.3333f, -13.833342f, -52.24936f);
        fp.setOrientation   (0.39942953f, 0.07642633f, -0.8812174f, 0.24073058f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 20, 17, 4, 35, 1);
        fp.setLighting      (83, 861, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-82.4999f, 1.7499915f, -22.837357f);
        fp.setOrientation   (0.48277658f, -0.024873687f, -0.87472224f, -0.03228977f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 20, 17, 4, 35, 1);
        fp.setLighting      (150, 756, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-71.99989f, 2.4166582f, -3.7047882f);
        fp.setOrientation   (0.48277658f, -0.024873687f, -0.87472224f, -0.03228977f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 20, 17, 4, 35, 1);
        fp.setLighting      (150, 612, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-81.74983f, 21.249996f, 1.3486481f);
        fp.setOrientation   (0.3913973f, -0.12301618f, -0.8829476f, -0.22792691f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 20, 17, 4, 35, 1);
        fp.setLighting      (150, 612, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (5.8333316f, 49.833366f, -22.90178f);
        fp.setOrientation   (0.5014059f, -0.5113165f, -0.50941604f, 0.47700354f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 18, 35, 4, 36, 6);
        fp.setLighting      (90, 880, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);

        fp = new FlagPreset("");
        fp.setPosition      (10.249987f, 56.749943f, 5.1571655f);
        fp.setOrientation   (0.4078809f, -0.62987405f, -0.56387496f, 0.34470895f);
        // The setters are independent of each other, so calling setLighting before the wind
        // setters here gives the same result.
        fp.setLighting      (95, 880, 34, 0xFFFFFF);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 18, 35, 4, 36, 6);
        fp.setFov(60);
        flagPresets.add(fp);

        fp = new FlagPreset("");
        fp.setPosition      (2.9166522f, 89.999825f, 60.40512f);
        fp.setOrientation   (0.28254944f, 0.6616478f, 0.66285306f, 0.20709035f);
        fp.setLighting      (143, 731, 34, 0xFFFFFF);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 18, 35, 4, 36, 6);
        fp.setFov(60);
        flagPresets.add(fp);

        fp = new FlagPreset("");
        fp.setPosition      (13.249978f, 83.9997f, 69.20886f);
        fp.setOrientation   (0.48184446f, 0.6963672f, 0.53121096f, -0.024099158f);
        fp.setLighting      (143, 931, 34, 0xFFFFFF);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 18, 35, 4, 36, 6);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-16.166668f, 42.58341f, -26.223297f);
        fp.setOrientation   (0.6062936f, -0.390365f, -0.36290792f, 0.5900881f);
        fp.setLighting      (83, 1157, 34, 0xFFFFFF);
        fp.setWindChangeGravityBools(true, true, false, false);
        // This is the only preset with a gravity strength other than 1, but its gravity flag is
        // still false.
        fp.setWindGravityVars(42, 62, 22, 3, 57, 6);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-76.83308f, 6.1666527f, 11.316254f);
        fp.setOrientation   (0.40121403f, -0.012465687f, -0.9157683f, -0.010640858f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 20, 17, 4, 35, 1);
        fp.setLighting      (132, 426, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);

        fp = new FlagPreset("");
        fp.setPosition      (-68.83322f, -43.500004f, 3.6277618f);
        fp.setOrientation   (0.35939616f, 0.21576281f, -0.8505908f, 0.31724572f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 20, 17, 4, 35, 1);
        fp.setLighting      (150, 583, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-1.9166781f, 84.41667f, -43.518463f);
        fp.setOrientation   (0.27413514f, -0.63056153f, -0.65215874f, 0.3190796f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 62, 57, 3, 22, 6);
        fp.setLighting      (150, 1157, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
        
        fp = new FlagPreset("");
        fp.setPosition      (-0.3333522f, 83.24999f, -29.068054f);
        fp.setOrientation   (0.3493261f, -0.57835376f, -0.61320966f, 0.40905127f);
        fp.setWindChangeGravityBools(true, true, false, false);
        fp.setWindGravityVars(1, 62, 57, 3, 22, 6);
        fp.setLighting      (150, 1157, 34, 0xFFFFFF);
        fp.setFov(60);
        flagPresets.add(fp);
    }

    /**
     * Adds 15 gradient presets, at indices 0 to 14, all with size 99 and type 1. Their centre
     * offsets are 75, 39 or 49. Arguments follow the constructor's order: name, inner colour,
     * outer colour, offset, size, type.
     */
    private void initGradientPresets()
    {
        gradientPresets.add(
            new GradientPreset("", -3908349, Color.BLACK, 75, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -14454781, Color.BLACK, 75, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -14454781, -394759, 75, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -10386542, -16301215, 75, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", Color.GRAY, Color.DKGRAY, 75, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -12619884, -458825, 39, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -16758092, -7351041, 75, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", Color.BLACK, -8771073, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -2597025, Color.BLACK, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -6062592, -2199808, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -40192, -1024, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -8984833, -13107456, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", Color.BLACK, -16761475, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -5987164, -10987432, 49, 99, 1)
        );
        gradientPresets.add(
            new GradientPreset("", -1179396, -10987432, 49, 99, 1)
        );
    }
    
    /**
     * Wraps forward. With 17 flag presets, idx 5 gives 6 and idx 16 gives 0. Any idx of size - 1
     * or more also gives 0.
     */
    public int getNextFlagPresetIdx(int idx)
    {
        if(idx < flagPresets.size()-1)
            return idx+1;
        return 0;
    }
    
    /**
     * Wraps backward. idx 0 gives 16 with 17 presets, and any negative idx also gives the last
     * index.
     */
    public int getPrevFlagPresetIdx(int idx)
    {
        if(idx > 0)
            return idx-1;
        return flagPresets.size()-1;
    }
    
    /**
     * Same wrapping as for flags, over the 15 gradients: idx 14 gives 0.
     */
    public int getNextGradientPresetIdx(int idx)
    {
        if(idx < gradientPresets.size()-1)
            return idx+1;
        return 0;
    }
    
    /**
     * idx 0, or any negative idx, gives 14, the last gradient index.
     */
    public int getPrevGradientPresetIdx(int idx)
    {
        if(idx > 0)
            return idx-1;
        return gradientPresets.size()-1;
    }
    
    public GradientPreset getGradientPreset(int idx)
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size - 1.
        // Indices from the navigation methods stay in range.
        return gradientPresets.get(idx);
    }
    
    public FlagPreset getFlagPreset(int idx)
    {
        // Returns the stored FlagPreset object itself, so calling its setters changes this preset
        // for every later caller.
        return flagPresets.get(idx);
    }
}
