/*
 * Immutable record of a gradient: an inner and an outer colour, a centre offset, a size and a
 * type, plus a name, exposed through plain getters.
 */
package com.pelvator.VirtualFlag.Presets;

public class GradientPreset
{
    private final String name;
    private final int outerColor,
                      innerColor,
                      gradientOffset,   //gradient center offset
                      gradientType,   	//gradient type
                      gradientSize;	    //gradient Size
    
    /**
     * The inner colour comes before the outer colour, and size before type. For example, ("",
     * Color.GRAY, Color.DKGRAY, 75, 99, 1) gives inner GRAY, outer DKGRAY, offset 75, size 99 and
     * type 1.
     */
    public GradientPreset(String n, int ic, int oc, int off, int sz, int tp)
    {
        name = n;
        
        outerColor = oc;
        innerColor = ic;
        gradientOffset = off;
        gradientType = tp;
        gradientSize = sz;
    }
    
    public String   _Name()          {return name;}
    public int      _OuterColor()    {return outerColor;}
    public int      _InnerColor()    {return innerColor;}
    public int      _GradientOffset(){return gradientOffset;}
    public int      _GradientType()  {return gradientType;}
    public int      _GradientSize()  {return gradientSize;}
}
