/*
 * Mutable holder for one scene setup: a position, four orientation components in w, x, y, z order,
 * a field of view, lighting values, and wind and gravity flags and amounts. Only the name is fixed
 * at construction. Every other field keeps Java's default of 0 or false until its grouped setter
 * is called. The underscore-prefixed getters just return the stored fields.
 */
package com.pelvator.VirtualFlag.Presets;

public class FlagPreset
{
    private final String name;
    private int fov;
    private float px, py, pz, ow, ox, oy, oz;
    private int lightDistance, lightStrength, materialShinyness, specularReflectionColor;
    private boolean allowWind, allowChangeingWind, allowGravity, allowWindRotation;
    private int    gravityStrength, windStrength, windVarSize, windVarSpeed, windVarDiff, windDir;
    
    public FlagPreset(String n)
    {
        name = n;
    }
    
    public void setPosition(float x, float y, float z)
    {
        px = x;
        py = y;
        pz = z;
    }
    
    /**
     * The w component comes first here and in _Ow, unlike the x, y, z order of the others.
     */
    public void setOrientation(float w, float x, float y, float z)
    {
        ow = w;
        ox = x;
        oy = y;
        oz = z;
    }
    
    /**
     * The specular colour is stored as a plain int; the presets pass 0xFFFFFF.
     */
    public void setLighting(int distance, int strength, int shinyness, int specularReflectionColor)
    {
        lightDistance = distance;
        lightStrength = strength;
        materialShinyness = shinyness;
        this.specularReflectionColor = specularReflectionColor;
    }
    
    public void setFov(int f)
    {
        fov = f;
    }
    
    /**
     * rotWithWind is stored as allowWindRotation, and it is the only flag whose parameter name
     * differs from its field.
     */
    public void setWindChangeGravityBools(boolean wind, boolean changeWind, boolean gravity, boolean rotWithWind)
    {
        allowWind = wind;
        allowChangeingWind = changeWind;
        allowGravity = gravity;
        allowWindRotation = rotWithWind;
    }
    
    /**
     * The arguments are positional, with gravity first. For example, (1, 50, 46, 2, 35, 1) stores
     * gravityStrength 1, windStrength 50, windVarSize 46, windVarSpeed 2, windVarDiff 35 and
     * windDir 1.
     */
    public void setWindGravityVars(int gravityStrength, int windStrength, int VarSize, int varSpeed, int varDiff, int windDir)
    {
        this.gravityStrength = gravityStrength;
        this.windStrength    = windStrength;
        this.windVarSize     = VarSize;
        this.windVarSpeed    = varSpeed;
        this.windVarDiff     = varDiff;
        this.windDir         = windDir;
    }
    
    public String   _Name()                   {return name;}
    public float    _Px()                     {return px;}
    public float    _Py()                     {return py;}
    public float    _Pz()                     {return pz;}
    public float    _Ow()                     {return ow;}
    public float    _Ox()                     {return ox;}
    public float    _Oy()                     {return oy;}
    public float    _Oz()                     {return oz;}
    public int      _LightDistance()          {return lightDistance;}
    public int      _LightStrength()          {return lightStrength;}
    public int      _MaterialShinyness()      {return materialShinyness;}
    public int      _SpecularReflectionColor(){return specularReflectionColor;}
    public int      _Fov()                    {return fov;}
    
    public boolean _AllowWind()         {return allowWind;}
    public boolean _AllowChangeingWind(){return allowChangeingWind;}
    public boolean _AllowGravity()      {return allowGravity;}
    public boolean _AllowWindRotation() {return allowWindRotation;}
    
    public int    _GravityStrength(){return gravityStrength;}
    public int    _WindStrength()   {return windStrength;}
    public int    _WindVarSize()    {return windVarSize;}
    public int    _WindVarSpeed()   {return windVarSpeed;}
    public int    _WindVarDiff()    {return windVarDiff;}
    public int    _WindDir()        {return windDir;}
}
