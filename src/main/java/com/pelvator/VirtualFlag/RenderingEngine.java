/*
 * Drives an OpenGL scene of a simulated cloth flag in front of a colour-gradient plane, fed by
 * stored preferences, touch input and optionally the accelerometer. Preference changes reach the
 * scene through SettingsUpdater, which calls the renderer's setters. Heavy changes only raise
 * flags (regenerateCloth, reloadLighting, reloadTexture), and onDrawFrame acts on them on the next
 * frame, rebuilding the whole scene through clearChildren and initScene while keeping the cloth's
 * pose. Each frame then applies gravity, wind or accelerometer forces and steps the cloth physics
 * unless a drag has paused it. In preview mode, five overlay buttons drawn with a 2D camera step
 * through flag and gradient presets or generate a new gradient, and each touch release saves the
 * flag's pose to its own prefs file.
 */
package com.pelvator.VirtualFlag;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.text.format.Time;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.pelvator.VirtualFlag.Helpers.ImageColorTools;
import com.pelvator.VirtualFlag.Helpers.ImageFSHandler;
import com.pelvator.VirtualFlag.Models.BackgroundPlane;
import com.pelvator.VirtualFlag.Models.Cloth;
import com.pelvator.VirtualFlag.Models.TextPlane;
import com.pelvator.VirtualFlag.Presets.FlagPreset;
import com.pelvator.VirtualFlag.Presets.GradientPreset;
import com.pelvator.VirtualFlag.Presets.Presets;
import com.pelvator.VirtualFlag.Shaders.GradientBackgroundMaterialFS;
import com.pelvator.VirtualFlag.Shaders.RawMaterialLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.Camera2D;
import rajawali.lights.PointLight;
import rajawali.materials.GouraudMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;
import rajawali.math.Quaternion;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * Scene state sits in package-visible fields that both inner listener classes read and write
 * directly, alongside the GL frame loop.
 */
public class RenderingEngine extends RajawaliRenderer {
	// Inner Classes
    private class SensorUpdater implements SensorEventListener{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		
		/**
		 * Only accelerometer events are handled; any other sensor type falls through the switch
		 * and is ignored.
		 */
		@Override public void onSensorChanged(SensorEvent event) {
		         switch (event.sensor.getType()) {
		         case Sensor.TYPE_ACCELEROMETER:
			        getAccelerometer(event);
		            break;
		         }
		 }            
		        
		/**
		 * Splits each reading into a slowly tracked gravity estimate and the quick motion left
		 * over, then scales and clamps that motion per axis. onDrawFrame uses the three _accLast
		 * values as the wind vector, and moveSideways uses them as position offsets.
		 */
		private void getAccelerometer(SensorEvent event) {
		        
		   // Low-pass weight: each sample closes only 0.1% of the gap between estimate and
		   // reading. Starting from 9.82 with a steady reading of 0, about 0.37 of the gap
		   // (0.999^1000) is left after 1000 samples.
		   final float alpha = 0.999f;
	       accGravity[0] = alpha * accGravity[0] + (1 - alpha) * event.values[0];
	       accGravity[1] = alpha * accGravity[1] + (1 - alpha) * event.values[1];
	       accGravity[2] = alpha * accGravity[2] + (1 - alpha) * event.values[2];
		       	   
		   // Subtracting the estimate leaves only the change in acceleration, so a device held
		   // still drifts toward zero here.
		   _accLastX = event.values[0]-accGravity[0];
		   _accLastY = event.values[1]-accGravity[1];
		   _accLastZ= event.values[2]-accGravity[2];
		    
		    // A separate divisor per axis sets each axis's sensitivity. Example: a 2.0 jolt on x
		    // becomes 0.1, inside the x limit, while the same jolt on y becomes 0.05.
		    _accLastX/=20;
		    _accLastY/=40;
		    _accLastZ/=30;
		        
		    // The x limit of 0.12799999 is just under 0.00128 × 100, the scale that
		    // setWindStrength applies to a slider value of 100.
		    if(_accLastX > 0.12799999f)
		         _accLastX = 0.12799999f;
		    else if(_accLastX < -0.12799999f)
		        _accLastX = -0.12799999f;
		        
		    // y and z use the tighter limit of ±0.06279999.
		    if(_accLastY > 0.06279999f)
		         _accLastY = 0.06279999f;
		    else if(_accLastY < -0.06279999f)
		        _accLastY = -0.06279999f;
		        
		    if(_accLastZ > 0.06279999f)
		         _accLastZ = 0.06279999f;
		    else if(_accLastZ < -0.06279999f)
		        _accLastZ = -0.06279999f;
		}
    }

    
    /**
     * Copies stored preference values into the renderer through its setters. Cheap values are set
     * on every pass. Values whose setters flag a cloth rebuild are first compared with the current
     * field, so unchanged settings do not force a rebuild.
     */
    private class SettingsUpdater implements SharedPreferences.OnSharedPreferenceChangeListener {

    	private SharedPreferences prefs; 
    	private RenderingEngine renderer;
    	
    	/**
    	 * initScene passes the enclosing renderer in as this. The calls through renderer and the
    	 * fields read directly (flagPresetIDX, useLighting, perfPreset and others) therefore reach
    	 * the same object.
    	 */
    	public SettingsUpdater(RenderingEngine renderer) {
    		super();
    		this.renderer = renderer;
    	}
    	
		/**
		 * The key argument is never read: every call rereads all settings, which is why initScene
		 * can call this with a null key to apply everything at once.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			prefs = sharedPreferences;
			// The indices are kept so the next and previous preset methods step from the stored
			// position.
			flagPresetIDX= preferences.getInt("flagPreset", 0);
			gradientPresetIDX = preferences.getInt("gradientPreset", 0);
			// A true reset_button value starts the reset chain in setResetPressed; the settings
			// file is actually cleared during the next rebuild, in initCloth.
			renderer.setResetPressed(preferences.getBoolean("reset_button", false));
	        renderer.setFov(preferences.getInt("fov_value", 60));
	        // The flag is written back as false so the texture reload happens once. That write
	        // notifies this listener again, and on that pass the flag reads false.
	        if(preferences.getBoolean("flagTextureChanged", false)){
	        	setReloadTexture();
	        	preferences.edit().putBoolean("flagTextureChanged", false).commit();
	        }
	        
	        // handle lighting (placed here to avoid too much redundant code)
	        boolean lightingChanged = false;
	        boolean t_useLighting = preferences.getBoolean("lighting_onoff", true);
	        int t_materialShinyness = preferences.getInt("lighting_reflection_strength", 34);
	        // Uses the same mapping as setMaterialShinyness so the comparison below matches the
	        // stored field: 34 gives 50 - 17 = 33, and because of integer division 35 also gives
	        // 33.
	        float t_materialShinynessF = 50f-(t_materialShinyness/2);
	        int t_lightDistance = preferences.getInt("lighting_distance", 180);
	        int t_lightStrength = preferences.getInt("lighting_strength", 800);
	        int t_ambientLightStrength = preferences.getInt("lighting_ambient_strength",10);
	        int t_ambientColor = preferences.getInt("lighting_ambient_color", Color.WHITE);
	        int t_specReflColor = preferences.getInt("lighting_reflection_color",Color.WHITE);
	        boolean t_useHQLighting = preferences.getBoolean("hqLighting",false);
	        
	        // does any lighting configuration differ from current configuration? 
	        boolean triggerLightReloadScene = false;
	        // The chain stops at the first difference, which is harmless because every branch sets
	        // lightingChanged. Only turning lighting on or off also requests a rebuild, because
	        // initMaterial picks the cloth's material type only when the cloth is built.
	        if(t_useLighting!=useLighting){
	        	lightingChanged=true;
	        	triggerLightReloadScene=true;
	        }
	        else if(t_lightDistance!=lightDistance){
	        	lightingChanged=true;
	        }
	        else if(t_lightStrength!=(int)lightStrength){
	        	lightingChanged=true;
	        }
	        else if(t_ambientLightStrength!=(int)ambientLightStrength){
	        	lightingChanged=true;
	        }
	        else if(t_materialShinynessF!=materialShinyness){
	        	lightingChanged=true;
	        }
	        else if(t_specReflColor!=specularColor){
	        	lightingChanged=true;
	        }
	        else if(t_ambientColor!=ambientColor){
	        	lightingChanged=true;
	        }
	        else if(t_useHQLighting!=hqLighting){
	        	lightingChanged=true;
	        }
	        
	        // reloadLighting only raises a flag, so the setters below still land before
	        // onDrawFrame runs initLights.
	        if(lightingChanged){
	        	renderer.reloadLighting();
	        }
	        renderer.setUseLighting(t_useLighting);
	        renderer.setLightDistance(t_lightDistance);
	        renderer.setLightStrength(t_lightStrength);
	        // Passes the raw slider value; setMaterialShinyness applies the 50 - n/2 mapping
	        // itself.
	        renderer.setMaterialShinyness(t_materialShinyness);
	        renderer.setUseHqLighting(t_useHQLighting);
	        
	        if(triggerLightReloadScene){
	        	regenerateCloth();
	        }
	        
	        // Order matters in this block. setWindStrength sets targetWindStrength, and
	        // setCurrWindStrength copies it to the current strength. setWindVariationSize then
	        // centres its min and max on it, and setWindDirection builds windForce from the
	        // current strength. With the defaults, 58 gives 0.07424 and size 31 gives ±0.01984, so
	        // the wind ranges from about 0.0544 to 0.0941.
	        renderer.setAllowWind(preferences.getBoolean("wind", true));
	        renderer.setChangingWind(preferences.getBoolean("wind_changing_cb", true));
	        renderer.setWindStrength(preferences.getInt("windspeed_value", 58));
	        renderer.setCurrWindStrength(targetWindStrength);
	        renderer.setWindVariationSize(preferences.getInt("wind_variance_size_value", 31));
	        renderer.setWindVariationStepTimer(preferences.getInt("wind_variance_timer_value", 4));
	        renderer.setWindVariationDifference(preferences.getInt("wind_variance_step_size_value", 58));
	        // wind_direction is stored as a string. Integer.parseInt throws NumberFormatException
	        // on text that is not a decimal integer, and the same holds for the other parsed keys
	        // below.
	        renderer.setWindDirection(Integer.parseInt(preferences.getString("wind_direction","1")));
	        
	        renderer.setAllowGravity(preferences.getBoolean("gravity", true));
	        renderer.setGravityStrength(preferences.getInt("gravity_value",20));
	        
	        renderer.setRotateWind(preferences.getBoolean("winddirrotation", false));
	        
	        renderer.setFrameRate(preferences.getInt("fps_value",50));
	        // Performance preset, shape and both flips are applied only when they differ, because
	        // each of their setters flags a full cloth rebuild.
	        int t_perfPreset = Integer.parseInt(preferences.getString("performance_preset","4"));
	        if(t_perfPreset!=perfPreset){
	        	renderer.setPerfPreset(t_perfPreset);
	        }
	        
	        int t_shapePreset =Integer.parseInt(preferences.getString("shape_preset","2"));
	        if(t_shapePreset!=shape){
	        	renderer.setShape(t_shapePreset);
	        }
	        
	        
	        boolean t_flipX = preferences.getBoolean("flip_h", false);
	        if(t_flipX!=flipX){
	        	renderer.setFlipX(t_flipX);
	        }
	        
	        boolean t_flipY = preferences.getBoolean("flip_v", false);
	        if(t_flipY!=flipY){
	        	renderer.setFlipY(t_flipY);
	        }
	        
	        renderer.setGradientType(Integer.parseInt(preferences.getString("gradient_type", "1")));
	        renderer.setGradientOffset(preferences.getInt("gradient_offset",75));
	        renderer.setGradientSize(preferences.getInt("gradient_size", 99));
	        renderer.setOuterGradientColor(preferences.getInt("gradient_outer", Color.argb(255, 216, 95, 95)));
	        renderer.setInnerGradientColor(preferences.getInt("gradient_inner", Color.BLACK));
	        renderer.setDoubleTapAllowed(preferences.getBoolean("double_tap", false));
	        
	        // Only a change of mode acts here. The field is updated before the rebuild is
	        // requested, so the rebuilt scene and onDrawFrame see the new mode.
	        boolean t_useAccelerometer = preferences.getBoolean("accelerometer", false);
	        if(t_useAccelerometer!=useAccelerometer){
	        	useAccelerometer=t_useAccelerometer;
	        	regenerateCloth();
	        	// Here the meaning is inverted: when accelerometer mode is turned on, the listener
	        	// is unregistered and cleared, and when it is turned off, the sensor is set up again.
	        	// The rebuild sets up a new one either way.
	        	if(useAccelerometer){
	        		((SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(accelerometer);
	        		accelerometer = null;
				} else {
					// reinit sensor
					initAccelerometer();
					// Cleared so that the next time accelerometer mode is switched on, its first
					// frame applies flag preset 2 again.
					accelerometerPosSet = false;
				}
	        }
	        
	        // Position and orientation come from the separate "com.pelvator.VirtualFlag" prefs file,
	        // so they are set again after every settings change.
	        getAndSetOrientationFromPrefs();
			getAndSetPositionFromPrefs();
		}
    	
    	/**
    	 * Called from the reset path in initCloth right after the rajawalisharedprefs file is
    	 * cleared, so most reads here return their defaults. Unlike onSharedPreferenceChanged, it
    	 * applies every value without comparing, including segment counts and lighting colours. It
    	 * then turns wind back on and flags both a lighting reload and a rebuild.
    	 */
    	public void reloadAllPreferences(){
			prefs = mContext.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
			
			renderer.setResetPressed(preferences.getBoolean("reset_button", false));
	        renderer.setFov(preferences.getInt("fov_value", 60));
	        
	        renderer.setUseLighting(preferences.getBoolean("lighting_onoff", true));
	        renderer.setLightDistance(preferences.getInt("lighting_distance", 90));
	        renderer.setLightStrength(preferences.getInt("lighting_strength", 800));
	        renderer.setAmbientLightStrength(preferences.getInt("lighting_ambient_strength",10));
	        renderer.setMaterialShinyness(preferences.getInt("lighting_reflection_strength",34));
	        renderer.setSpecularReflectionColor(preferences.getInt("lighting_reflection_color",Color.WHITE));
	        renderer.setAmbientColor(preferences.getInt("lighting_ambient_color", Color.WHITE));
	        renderer.setUseHqLighting(preferences.getBoolean("hqLighting",false));
	        
	        renderer.setAllowWind(preferences.getBoolean("wind", true));
	        renderer.setChangingWind(preferences.getBoolean("wind_changing_cb", true));
	        renderer.setWindStrength(preferences.getInt("windspeed_value", 58));
	        // Same ordering rule as in onSharedPreferenceChanged: target strength first, then
	        // current strength, variation limits and direction.
	        renderer.setCurrWindStrength(targetWindStrength);
	        renderer.setWindVariationSize(preferences.getInt("wind_variance_size_value", 31));
	        renderer.setWindVariationStepTimer(preferences.getInt("wind_variance_timer_value", 4));
	        renderer.setWindVariationDifference(preferences.getInt("wind_variance_step_size_value", 58));
	        renderer.setWindDirection(Integer.parseInt(preferences.getString("wind_direction","1")));
	        
	        renderer.setAllowGravity(preferences.getBoolean("gravity", true));
	        renderer.setGravityStrength(preferences.getInt("gravity_value",20));
	        
	        renderer.setRotateWind(preferences.getBoolean("winddirrotation", false));
	        
	        // Sets the segment counts directly rather than through setFlagModel, so no rebuild is
	        // flagged here; the regenerateCloth call at the end does that.
	        renderer.setXsegments(preferences.getInt("xsegments_value", 16));
	        renderer.setYsegments(preferences.getInt("ysegments_value", 12));
	        
	        renderer.setFlipX(preferences.getBoolean("flip_h", false));
	        renderer.setFlipY(preferences.getBoolean("flip_v", false));
	        
	        renderer.setGradientType(Integer.parseInt(preferences.getString("gradient_type", "1")));
	        renderer.setGradientOffset(preferences.getInt("gradient_offset",75));
	        renderer.setGradientSize(preferences.getInt("gradient_size", 99));
	        renderer.setOuterGradientColor(preferences.getInt("gradient_outer", Color.WHITE));
	        renderer.setInnerGradientColor(preferences.getInt("gradient_inner", Color.RED));
	        
	        renderer.setDoubleTapAllowed(preferences.getBoolean("double_tap", true));
	        
	        // A double-tap may have switched wind off, so a reset turns it back on.
	        blowWind = true;
	        
	        reloadLighting();
	        regenerateCloth();
    	}
    }
	
    // Constants
    protected static final String mFShader = "precision mediump float;\nprecision mediump int;\nvarying vec2 vTextureCoord;\nvarying vec3 vNormal;\nvarying vec3 vEyeVec;\nvarying vec4 vColor;\n%LIGHT_VARS%uniform vec4 uSpecularColor;\nuniform vec4 uAmbientColor;\nuniform vec4 uAmbientIntensity;\nuniform sampler2D uDiffuseTexture;\nuniform float uShininess;\nvoid main() {\n\tfloat Kd = 0.0;\n\tfloat Ks = 0.0;\n\tfloat NdotL = 0.0;\n\tvec3 L = vec3(0.0);\n\tfloat attenuation = 1.0;\n\tvec3 N = normalize(vNormal);\n\tvec3 E = normalize(vEyeVec);\n%LIGHT_CODE%#ifdef TEXTURED\n\tvec4 diffuse = Kd * texture2D(uDiffuseTexture, vTextureCoord);\n#else\n\tvec4 diffuse = Kd * vColor;\n#endif\n\tvec4 specular = Ks * uSpecularColor ;\n\tvec4 ambient  = uAmbientIntensity * uAmbientColor;\n\tgl_FragColor = ambient + diffuse + specular;\n}";
    /**
     * Vertex shader template. %LIGHT_VARS% and %LIGHT_CODE% are not GLSL, so they must be replaced
     * before the text compiles. With VERTEX_ANIM defined, position and normal are blended between
     * two frames: a uInterpolation of 0.25 puts a vertex a quarter of the way to the next frame.
     * In the fragment template above, Kd and Ks start at 0, so unless the substituted light code
     * sets them, the output is the ambient term alone.
     */
    protected static final String mVShader = "precision mediump float;\nprecision mediump int;\nuniform mat4 uMVPMatrix;\nuniform mat3 uNMatrix;\nuniform mat4 uMMatrix;\nuniform mat4 uVMatrix;\nattribute vec4 aPosition;\nattribute vec3 aNormal;\nattribute vec2 aTextureCoord;\nattribute vec4 aColor;\nvarying vec2 vTextureCoord;\nvarying vec3 vNormal;\nvarying vec3 vEyeVec;\nvarying vec4 vColor;\n%LIGHT_VARS%\n#ifdef VERTEX_ANIM\nattribute vec4 aNextFramePosition;\nattribute vec3 aNextFrameNormal;\nuniform float uInterpolation;\n#endif\n\nvoid main() {\n\tfloat dist = 0.0;\n\tvec4 position = aPosition;\n\tvec3 normal = aNormal;\n\t#ifdef VERTEX_ANIM\n\tposition = aPosition + uInterpolation * (aNextFramePosition - aPosition);\n\tnormal = aNormal + uInterpolation * (aNextFrameNormal - aNormal);\n\t#endif\n\tgl_Position = uMVPMatrix * position;\n\tvTextureCoord = aTextureCoord;\n\tvEyeVec = -vec3(uMMatrix  * position);\n\tvNormal = uNMatrix * normal;\n%LIGHT_CODE%\tvColor = aColor;\n}";
    /**
     * ARGB colours sharing the same 0xbb alpha and differing only in grey level.
     */
    final int unpressedButtonColor = 0xbb888888;
    final int pressedButtonColor = 0xbbcccccc;
    
    // Class Variables
    private BackgroundPlane background;
    /**
     * Replaced with a new Cloth on every rebuild in initCloth. Methods that use it without a check
     * rely on initScene having run first.
     */
    private Cloth cloth;
    Presets presetsManager;
    SharedPreferences.Editor tempEditor;
    /**
     * Recreated by initAccelerometer on every scene build; onVisibilityChanged pauses and resumes
     * it.
     */
    private SensorUpdater accelerometer;
    private boolean useAccelerometer;
    /**
     * True once flag preset 2 has been applied in the current accelerometer session.
     */
    private boolean accelerometerPosSet;
    /**
     * Per-axis gravity estimate (x, y, z) that getAccelerometer updates with each reading.
     */
    float[] accGravity;
    /**
     * Scaled and clamped motion per axis: x stays within ±0.128, and y and z within ±0.0628.
     */
    float _accLastX;
    float _accLastY;
    float _accLastZ;
    SettingsUpdater settingsUpdater;
    float ambientLightStrength;
    int perfPreset;
    Camera2D mCamera2D;
    private Bitmap flagTextureBitmap;
    int  ambientColor;
    boolean enableAccelerometer;
    boolean isPreview;
    boolean pauseAnimation;
    /**
     * Edges of the view at distance 3 in front of the camera, computed by
     * updateScreenEdgeCoordinates.
     */
    float screenLeft;
    float screenRight;
    float screenTop;
    float screenBottom;
    Time time;
    /**
     * Time of the last touch-up in milliseconds, used for double-tap detection.
     */
    long lastTouchUpTime;
    boolean rotateWindWithFlag;
    float materialShinyness;
    int specularColor;
    int xSegments;
    int ySegments;
    boolean changingWind;
    /**
     * Both hold milliseconds from Time.toMillis. initVars sets them equal, so the first
     * changing-wind frame already finds currTime past targetTime and picks a new target.
     */
    long targetTime;
    long currTime;
    TextPlane[] textPlanes;
    /**
     * Bounds that a new random wind target is checked against, centred on the base strength by
     * setWindVariationSize.
     */
    float windVarMin;
    float windVarMax;
    Random random;
    boolean hqLighting;
    boolean backgroundChanged;
    boolean showInstructionText;
    /**
     * Size of the generate-gradient button relative to the others; both the drawing code and the
     * touch hit test use it.
     */
    static float genBgButtonScale = 1.5f;
    /**
     * Holds the timer in whole seconds: a new wind target is chosen every windVariationSpeed to 2
     * × windVariationSpeed - 1 seconds.
     */
    float windVariationSpeed;
    float windVariationSize;
    float windVariationDifference;
    /**
     * +1 while the current strength climbs toward the target, -1 while it falls, and 0 before the
     * first choice.
     */
    float windVariationDirection; 
    /**
     * Pointer count of the current move event: one finger rotates the flag, two move it.
     */
    int mode;
    /**
     * Previous touch sample. -1 marks that no previous sample exists, so the first move after
     * touch-down does not jump.
     */
    float lastX;
    float lastY;
	float lastZ;
	float curX;
    float curY;
    float curZ;
    /**
     * Set by regenerateCloth(); onDrawFrame rebuilds the scene on the next frame and then clears
     * it.
     */
    boolean regenerateCloth;
    /**
     * Together with resetPressed, tells initCloth to wipe the settings on the next rebuild.
     */
    boolean settingsChanged;
    boolean resetPressed;
    boolean presetPressed;
    int flagPresetIDX;
    int gradientPresetIDX;
    /**
     * Number of lights on the current cloth. addLight keeps it in step, and initCloth zeroes it
     * with each new cloth.
     */
    int numberOfLights;
	boolean reloadLighting;
	boolean reloadTexture;
	boolean textureReloaded;
	/**
	 * True until the preview has been shown once; any later showing hides the instruction text.
	 */
	boolean notShownBefore;
	boolean allowGravity;
	/**
	 * Set by every pose change; onDrawFrame then calls cloth.hasRotated() while wind rotation is
	 * off.
	 */
	boolean _hasRotated;
	boolean _rotateWind;

	int screenWidth;
	int screenHeight;
	/**
	 * Viewport width divided by height, set in initLights.
	 */
	float wpAspect;
    int windDirection;
    /**
     * Half the screen height in pixels: the line that separates the preset buttons above it from
     * the gradient buttons below it in the touch hit tests.
     */
    float screenVerticalMiddleP;
    
    /**
     * Texture handles for the five buttons. They are kept so initPreviewButtons can remove the old
     * ones on a rebuild, and so the click methods can swap the bitmap behind each button.
     */
    TextureInfo nPresetButtonTextureInfo;
    TextureInfo pPresetButtonTextureInfo;
    TextureInfo nBackgroundButtonTextureInfo;
    TextureInfo pBackgroundButtonTextureInfo;
    TextureInfo genBackgroundButtonTextureInfo;
    
    Plane nPresetButton;
    SimpleMaterial nPresetButtonMaterial;
    boolean nPresetButtonPressed;

    Plane pPresetButton;
    SimpleMaterial pPresetButtonMaterial;
    boolean pPresetButtonPressed;
    
    Plane nBackgroundButton;
    SimpleMaterial nBackgroundButtonMaterial;
    boolean nBackgroundButtonPressed;
    
    Plane pBackgroundButton;
    SimpleMaterial pBackgroundButtonMaterial;
    boolean pBackgroundButtonPressed;
    
    Plane genBackgroundButton;
    SimpleMaterial genBackgroundButtonMaterial;
    boolean genBgButtonPressed;
    
    Bitmap unpressedNextButtonTexture;
    Bitmap pressedNextButtonTexture;
    Bitmap unpressedPrevButtonTexture;
    Bitmap pressedPrevButtonTexture;
    Bitmap unpressedGenBgButtonTexture;
    Bitmap pressedGenBgButtonTexture;

    /**
     * One eighth of the screen width in pixels, computed in initPreviewButtons.
     */
    float gui_buttonSize ;

	/**
	 * Handle of the flag texture; loadTexture removes it from both the cloth and the texture
	 * manager before loading a new one.
	 */
	TextureInfo flagTextureInfo;

    private GradientBackgroundMaterialFS gradientMaterial;
    /**
     * Stored in shader units rather than as the slider percentage; see setGradientOffset and
     * setGradientSize.
     */
    float gradientOffset;
    float gradientSize;
    // Colors (ARGB)
    int innerGradientColor;
    int outerGradientColor;
	int gradientType;
	float gradientOffsetStep;
	int innerGradientColorStep;
	float gradientOffsetTarget;
	int innerGradientColorTarget;
	int outerGradientColorStep;
	int outerGradientColorTarget;

	boolean allowWind;
	/**
	 * allowWind comes from the settings, while blowWind is flipped by a double tap. Wind blows
	 * only when both are true.
	 */
	boolean blowWind;

	/**
	 * Vertical force applied each frame, negative for a downward pull; set by setGravityStrength.
	 */
	float gravity;
	/**
	 * Set false by a two-finger gesture until the fingers lift, so the finger left on screen does
	 * not start rotating the flag.
	 */
	boolean allowDrag;
	boolean doubleTapAllowed;

	/**
	 * targetWindStrength is where the wind is heading and currWindStrength is what windForce is
	 * built from; onDrawFrame moves the current value toward the target in small steps.
	 */
	float targetWindStrength;
	float currWindStrength;
	/**
	 * Built by updateWindForce from currWindStrength and windDirection.
	 */
	Number3D windForce;
	



	/**
	 * RawMaterialLoader receives the context before initVars runs. initVars needs the superclass
	 * constructor to have run first, because it uses mContext and mCamera.
	 */
	public RenderingEngine(Context context) {
        super(context);
        RawMaterialLoader.setContext(context);
        initVars();
    }

	/**
	 * Puts the flag back at a fixed pose, stores that pose in the pose prefs file and flags a
	 * rebuild.
	 */
	public void resetPositionAndOrientation(){
		cloth.setPosition(new Number3D(-23.250000f,3.000000f,-29.511139f));
		cloth.setOrientation(new Quaternion(0.8651227f,-0.028947677f,-0.4937346f,0.082760856f));
		savePositionToPrefs();
		saveOrientationToPrefs();
		_hasRotated = true;
		regenerateCloth();
	}
	
    /**
     * Position and orientation live in the "com.pelvator.VirtualFlag" prefs file, not in
     * "rajawalisharedprefs". So a settings reset that clears that file does not erase them.
     */
    public void savePositionToPrefs() {
    	// apply() writes to disk in the background, unlike the commit() calls used for the
    	// settings file.
    	SharedPreferences.Editor pPrefTempEdit = mContext.getSharedPreferences("com.pelvator.VirtualFlag",Context.MODE_PRIVATE).edit();
		pPrefTempEdit.putFloat("posX", cloth.getPosition().x);
		pPrefTempEdit.putFloat("posY", cloth.getPosition().y);
		pPrefTempEdit.putFloat("posZ", cloth.getPosition().z);
		pPrefTempEdit.apply();
	}
	
	/**
	 * Overload that stores the given values instead of the cloth's current position.
	 */
	public void savePositionToPrefs(float x,float y,float z) {
		SharedPreferences.Editor pPrefTempEdit = mContext.getSharedPreferences("com.pelvator.VirtualFlag", Context.MODE_PRIVATE).edit();
		pPrefTempEdit.putFloat("posX", x);
		pPrefTempEdit.putFloat("posY", y);
		pPrefTempEdit.putFloat("posZ", z);
		pPrefTempEdit.apply();
	}
	
	/**
	 * Needs the cloth to exist. The defaults apply when no position has been stored yet.
	 */
	public void getAndSetPositionFromPrefs() {
		Number3D pos = new Number3D();
		SharedPreferences pTempSharedPrefs = mContext.getSharedPreferences("com.pelvator.VirtualFlag", Context.MODE_PRIVATE);
		pos.x = pTempSharedPrefs.getFloat("posX", -82.4999f);
		pos.y = pTempSharedPrefs.getFloat("posY", 1.7499915f);
		pos.z = pTempSharedPrefs.getFloat("posZ" , -22.837357f);
		cloth.setPosition(pos);
	}

	public void saveOrientationToPrefs() {
		SharedPreferences.Editor oPrefTempEdit = mContext.getSharedPreferences("com.pelvator.VirtualFlag", Context.MODE_PRIVATE).edit();
		oPrefTempEdit.putFloat("rX", cloth.getOrientation().x);
		oPrefTempEdit.putFloat("rY", cloth.getOrientation().y);
		oPrefTempEdit.putFloat("rZ", cloth.getOrientation().z);
		oPrefTempEdit.putFloat("rW", cloth.getOrientation().w);
		oPrefTempEdit.apply();
	}
	
	public void saveOrientationToPrefs(float x,float y,float z,float w) {
		SharedPreferences.Editor oPrefTempEdit = mContext.getSharedPreferences("com.pelvator.VirtualFlag", Context.MODE_PRIVATE).edit();
		oPrefTempEdit.putFloat("rX", x);
		oPrefTempEdit.putFloat("rY", y);
		oPrefTempEdit.putFloat("rZ", z);
		oPrefTempEdit.putFloat("rW", w);
		oPrefTempEdit.apply();
	}
    
    /**
     * Also sets _hasRotated, so onDrawFrame calls cloth.hasRotated() on the following frames.
     */
    public void getAndSetOrientationFromPrefs() {
       	Quaternion q = new Quaternion();
        SharedPreferences oTempSharedPrefs = mContext.getSharedPreferences("com.pelvator.VirtualFlag",Context.MODE_PRIVATE);
        q.x = oTempSharedPrefs.getFloat("rX", -0.024873687f);
        q.y = oTempSharedPrefs.getFloat("rY", -0.87472224f);
        q.z = oTempSharedPrefs.getFloat("rZ" , -0.03228977f);
        q.w = oTempSharedPrefs.getFloat("rW", 0.48277658f);
        cloth.setOrientation(q);
		_hasRotated = true;
	}

	/**
	 * ImageColorTools builds a new preset, which then goes through setGradientPreset just like the
	 * stored presets.
	 */
	public void generateGradientPreset(){
		setGradientPreset(ImageColorTools.getNewPreset(getContext()));
	}
	
	/**
	 * Reads the gradient settings straight from preferences into the setters.
	 * initGradientBackground calls this so a new background starts with the stored values.
	 */
	public void getAndSetGradientStuffFromPrefs(){
		setGradientType(Integer.parseInt(preferences.getString("gradient_type", "1")));
        setGradientOffset(preferences.getInt("gradient_offset",75));
        setGradientSize(preferences.getInt("gradient_size", 99));
        setOuterGradientColor(preferences.getInt("gradient_outer", Color.WHITE));
        setInnerGradientColor(preferences.getInt("gradient_inner", Color.RED));
	}
	
	/**
	 * Only writes to rajawalisharedprefs through the shared editor and changes no gradient field
	 * here. The display changes only when those prefs are read back, by the change listener or by
	 * getAndSetGradientStuffFromPrefs. gradientPresetIDX must already point at gp, which the next
	 * and previous methods ensure by setting it first.
	 */
	public void setGradientPreset(GradientPreset gp){
	    tempEditor.putInt("gradientPreset", gradientPresetIDX);
	    tempEditor.putInt("gradient_outer", gp._OuterColor());
	    tempEditor.putInt("gradient_inner", gp._InnerColor());
	    tempEditor.putInt("gradient_offset", gp._GradientOffset());
	    tempEditor.putInt("gradient_size", gp._GradientSize());
	    tempEditor.commit();  
	}
	
	/**
	 * Writes the preset's lighting, wind and gravity values to the settings file, then moves the
	 * cloth to the preset's pose. The pose saved at the start is the one from before the preset.
	 * The new pose is not stored here; a later touch-up in onTouchEvent saves it.
	 */
	public void setFlagPreset(FlagPreset fp) {
	    tempEditor.putBoolean("winddirrotation", fp._AllowWindRotation());
	    tempEditor.putInt("flagPreset", flagPresetIDX);
		savePositionToPrefs();
		saveOrientationToPrefs();
		
		// Presets without wind rotation mark the pose as changed, so onDrawFrame calls
		// cloth.hasRotated().
		if(!fp._AllowWindRotation()){
			_hasRotated = true;
		}

	    tempEditor.putInt("lighting_distance", fp._LightDistance());
	    tempEditor.putInt("lighting_strength", fp._LightStrength());
	    
        tempEditor.putInt("lighting_reflection_strength", fp._MaterialShinyness());
	    tempEditor.putInt("lighting_reflection_color", fp._SpecularReflectionColor());
	    // Only a flag; initLights runs on a later frame.
	    reloadLighting();
	    
	    tempEditor.putBoolean("wind", fp._AllowWind());
	    tempEditor.putBoolean("wind_changing_cb", fp._AllowChangeingWind());    
	    tempEditor.putInt("windspeed_value", fp._WindStrength());
	    tempEditor.putInt("wind_variance_size_value", fp._WindVarSize());
	    tempEditor.putInt("wind_variance_timer_value", fp._WindVarSpeed());
	    tempEditor.putInt("wind_variance_step_size_value", fp._WindVarDiff());
	    tempEditor.putString("wind_direction", Integer.toString(fp._WindDir()));
	    tempEditor.putBoolean("gravity", fp._AllowGravity());
	    tempEditor.putInt("gravity_value", fp._GravityStrength());
	    tempEditor.commit();
	    cloth.setPosition(fp._Px(),fp._Py(),fp._Pz());
	    // The preset's w component goes first in the Quaternion constructor.
	    cloth.setOrientation(new Quaternion(fp._Ow(),fp._Ox(),fp._Oy(),fp._Oz()));
	}

	/**
	 * presetsManager decides what happens past either end of the list. The index is updated before
	 * it is used to fetch the preset, and setGradientPreset writes it back to prefs.
	 */
	public void nextGradientPreset(){
	    gradientPresetIDX = presetsManager.getNextGradientPresetIdx(gradientPresetIDX);
	    setGradientPreset(presetsManager.getGradientPreset(gradientPresetIDX));
	}
	
	public void prevGradientPreset(){
	    gradientPresetIDX = presetsManager.getPrevGradientPresetIdx(gradientPresetIDX);
	    setGradientPreset(presetsManager.getGradientPreset(gradientPresetIDX));	
	}

	public void nextFlagPreset(){
	    flagPresetIDX = presetsManager.getNextFlagPresetIdx(flagPresetIDX);
	    setFlagPreset(presetsManager.getFlagPreset(flagPresetIDX));
	}
	
	public void prevFlagPreset(){
	    flagPresetIDX = presetsManager.getPrevFlagPresetIdx(flagPresetIDX);
	    setFlagPreset(presetsManager.getFlagPreset(flagPresetIDX));
	}
	
    /**
     * Runs once, from the constructor. The 3D camera sits at z 100 looking at the origin; the 2D
     * camera is used for the overlay buttons.
     */
    public void initVars() {
        settingsChanged = false;
        _hasRotated = false;
    	reloadLighting=false;
    	notShownBefore=true;
    	showInstructionText=true;
    	reloadTexture=false;
    	textureReloaded=true;
    	background = null;
    	presetsManager = new Presets();
    	time = new Time();
    	time.setToNow();
    	// Starting with equal values makes the first changing-wind check choose a target straight
    	// away.
    	targetTime = currTime = time.toMillis(true);
    	random = new Random();
    	blowWind = true;
    	allowDrag = true;
    	// A single editor is shared by the preset setters, and each commit() writes everything put
    	// since the last one.
    	tempEditor = mContext.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).edit();
    	mCamera.setPosition(0, 0, 100);
    	mCamera.setLookAt(0, 0, 0);
    	mCamera.setFarPlane(5000);
        mCamera.setNearPlane(1);
        mCamera2D = new Camera2D();
        mCamera2D.setNearPlane(100);
        mCamera2D.setFarPlane(-500);
        mCamera2D.setProjectionMatrix(mViewportWidth, mViewportHeight);
	}

    /**
     * Each new listener restarts the gravity estimate at 9.82 on every axis. Until the filter
     * catches up (see the alpha in getAccelerometer), readings differ strongly from the estimate
     * and are clamped to the axis limits. SENSOR_DELAY_GAME requests frequent updates.
     */
    private void initAccelerometer() {
		SensorManager sensorMgr = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		// The previous scene's listener goes before the new one takes its place.
		if(accelerometer!=null) sensorMgr.unregisterListener(accelerometer);
 		accelerometer = new SensorUpdater();
		accGravity = new float[]{9.82f,9.82f,9.82f};
		sensorMgr.registerListener(accelerometer, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

    /**
     * Called again on every cloth rebuild from onDrawFrame. Each call replaces the sensor and prefs
     * listeners with new ones.
     */
    @Override
    protected void initScene() {
    	// The flag image must exist before loadTexture, called from initCloth, opens it.
    	checkFixFlagimage();
    	initAccelerometer();
    	
    	// The old listener is removed so that a rebuild does not leave two listeners each applying
    	// every change.
    	if(settingsUpdater!=null) preferences.unregisterOnSharedPreferenceChangeListener(settingsUpdater);
    	settingsUpdater = new SettingsUpdater(this);
        preferences.registerOnSharedPreferenceChangeListener(settingsUpdater);

        // The engine's preview state decides whether the buttons are built and whether touch is
        // handled.
        if(getEngine().isPreview()){
    		isPreview = true; 
        }else{
        	isPreview = false;
        }
        
    	// Copied before initLights and initPreviewButtons, both of which divide by these sizes.
    	screenHeight = mViewportHeight;
    	screenWidth = mViewportWidth;
        
        // Setup Position / Light Sources, etc
        initGradientBackground();
    	// Build order: background first, then the cloth, then the lights that attach to the cloth,
    	// then the buttons.
    	initCloth();
        initLights();
        initPreviewButtons();
        // Applies every stored setting to the fresh scene. When the rebuild comes from
        // onDrawFrame, any rebuild requests these setters raise are cleared right after initScene
        // returns.
        settingsUpdater.onSharedPreferenceChanged(preferences,null);
    }

	/**
	 * The IOException is only printed; loadTexture then deals with a missing or unreadable file.
	 */
	public void checkFixFlagimage(){
		if(!ImageFSHandler.imageExist(getContext())){
			try {       
				ImageFSHandler.writeDefaultImagePlaceHolder(getContext());
			} catch (IOException e) {
				e.printStackTrace();
			}	        	
		}
	}
	
	/**
	 * Builds the five overlay buttons and, while showInstructionText is set, three text labels.
	 * The positions treat overlay x as running from -0.5 to 0.5 across the screen width, so each
	 * edge button sits half its width in from ±0.5.
	 */
	public void initPreviewButtons(){
		
		if(isPreview){
	        pBackgroundButtonMaterial = new SimpleMaterial();
	        nBackgroundButtonMaterial = new SimpleMaterial();
	        
	        pPresetButtonMaterial = new SimpleMaterial();
	        nPresetButtonMaterial = new SimpleMaterial();
	        
	        genBackgroundButtonMaterial = new SimpleMaterial();
	        
	        pressedNextButtonTexture=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrowbtn_next_marked);
	        unpressedNextButtonTexture=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.arrowbtn_next_unmarked);
	        pressedPrevButtonTexture=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.arrowbtn_prev_marked);
	        unpressedPrevButtonTexture=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.arrowbtn_prev_unmarked);
	        pressedGenBgButtonTexture=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.gen_color_gradient_button_s);
	        unpressedGenBgButtonTexture=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.gen_color_gradient_button_ds);
	        
	        // The handles from the previous scene are released before new ones are added for the
	        // same bitmaps.
	        if(nPresetButtonTextureInfo!=null){
	        	mTextureManager.removeTexture(nPresetButtonTextureInfo);
	        }
	        if(pPresetButtonTextureInfo!=null){
	        	mTextureManager.removeTexture(pPresetButtonTextureInfo);
	        }
	        if(nBackgroundButtonTextureInfo!=null){
	        	mTextureManager.removeTexture(nBackgroundButtonTextureInfo);
	        }
	        if(pBackgroundButtonTextureInfo!=null){
	        	mTextureManager.removeTexture(pBackgroundButtonTextureInfo);
	        }
	        if(genBackgroundButtonTextureInfo!=null){
	        	mTextureManager.removeTexture(genBackgroundButtonTextureInfo);
	        }

	        nPresetButtonTextureInfo = mTextureManager.addTexture(unpressedNextButtonTexture);
	        pPresetButtonTextureInfo = mTextureManager.addTexture(unpressedPrevButtonTexture);
	        nBackgroundButtonTextureInfo = mTextureManager.addTexture(unpressedNextButtonTexture);
	        pBackgroundButtonTextureInfo = mTextureManager.addTexture(unpressedPrevButtonTexture);
	        genBackgroundButtonTextureInfo = mTextureManager.addTexture(unpressedGenBgButtonTexture);

			// Integer division: a 720-pixel width gives 90.
			gui_buttonSize = screenWidth/8;
			// Multiplying pixel sizes by these factors gives overlay units; 90 pixels on a
			// 720-pixel-wide screen is 0.125 of the width.
			float widthFactor = 1f/screenWidth;
			float heightFactor = 1f/screenHeight;
			
			
			genBackgroundButton = new Plane(gui_buttonSize*widthFactor*genBgButtonScale,gui_buttonSize*heightFactor*genBgButtonScale, 1, 1);
			genBackgroundButton.setMaterial(genBackgroundButtonMaterial);
			genBackgroundButton.setDoubleSided(true);
			// Drawn at 1.5 times the normal size and at y 0.25, a quarter of the height above the
			// middle. With width 720 its x is -0.5 + 67.5/720 ≈ -0.406, so it touches the left
			// edge.
			genBackgroundButton.setPosition(-0.5f + (gui_buttonSize*genBgButtonScale/2)*widthFactor, 0.25f, 0);
			genBackgroundButton.setTransparent(true);
			genBackgroundButton.addTexture(genBackgroundButtonTextureInfo);
			genBackgroundButton.setDepthMaskEnabled(true);
			genBackgroundButton.setDepthTestEnabled(true);
			addChild(genBackgroundButton);        
	        
			// The next-preset button sits at the right edge, raised by half its height so its
			// bottom rests on the middle line. The background buttons below mirror this position
			// under the middle line.
			nPresetButton = new Plane(gui_buttonSize*widthFactor,gui_buttonSize*heightFactor, 1, 1);
			nPresetButton.setMaterial(nPresetButtonMaterial);
			nPresetButton.setDoubleSided(true);
			nPresetButton.setPosition(0.5f - (gui_buttonSize/2)*widthFactor, (gui_buttonSize/2)*heightFactor, 0);
			nPresetButton.setTransparent(true);
			nPresetButton.addTexture(nPresetButtonTextureInfo);
			nPresetButton.setDepthMaskEnabled(true);
			nPresetButton.setDepthTestEnabled(true);
			addChild(nPresetButton);        

			pPresetButton = new Plane(gui_buttonSize*widthFactor,gui_buttonSize*heightFactor, 1, 1);
			pPresetButton.setMaterial(pPresetButtonMaterial);
			pPresetButton.setDoubleSided(true);
			pPresetButton.setPosition(-0.5f + (gui_buttonSize/2)*widthFactor, (gui_buttonSize/2)*heightFactor, 0);
			pPresetButton.setTransparent(true);
			pPresetButton.addTexture(pPresetButtonTextureInfo);
			pPresetButton.setDepthMaskEnabled(true);
			pPresetButton.setDepthTestEnabled(true);
			addChild(pPresetButton);     

			nBackgroundButton = new Plane(gui_buttonSize*widthFactor,gui_buttonSize*heightFactor, 1, 1);
			nBackgroundButton.setMaterial(nBackgroundButtonMaterial);
			nBackgroundButton.setDoubleSided(true);
			nBackgroundButton.setPosition(0.5f - (gui_buttonSize/2)*widthFactor, -((gui_buttonSize/2)*heightFactor), 0);
			nBackgroundButton.setTransparent(true);
			nBackgroundButton.addTexture(nBackgroundButtonTextureInfo);
			nBackgroundButton.setDepthMaskEnabled(true);
			nBackgroundButton.setDepthTestEnabled(true);
			addChild(nBackgroundButton);        

			pBackgroundButton = new Plane(gui_buttonSize*widthFactor,gui_buttonSize*heightFactor, 1, 1);
			pBackgroundButton.setMaterial(pBackgroundButtonMaterial);
			pBackgroundButton.setDoubleSided(true);
			pBackgroundButton.setPosition(-0.5f + (gui_buttonSize/2)*widthFactor, -((gui_buttonSize/2)*heightFactor), 0);
			pBackgroundButton.setTransparent(true);
			pBackgroundButton.setDepthMaskEnabled(true);
			pBackgroundButton.setDepthTestEnabled(true);
			pBackgroundButton.addTexture(pBackgroundButtonTextureInfo);
			addChild(pBackgroundButton);     
	       
	 		// One label sits between each pair of arrow buttons and one beside the generate
	 		// button. Each is turned 180° about y and drawn by onDrawFrame with the 2D camera.
	 		if(showInstructionText){
				textPlanes = new TextPlane[3];
				textPlanes[0] = new TextPlane(this, "<- " + getContext().getResources().getString(R.string.select_flag_preset_text) + " ->", 50, Color.WHITE, false, false, 5, "");
				textPlanes[0].setScale(0.001f);
				textPlanes[0].setPosition(0,(gui_buttonSize/2)*heightFactor,0);
				textPlanes[0].setRotY(180);
				addChild(textPlanes[0]);
				
				textPlanes[1] = new TextPlane(this, "<- " + getContext().getResources().getString(R.string.select_background_preset_text) + " ->", 50, Color.WHITE, false, false, 5, "");
				textPlanes[1].setScale(0.001f);
				textPlanes[1].setPosition(0,-((gui_buttonSize/2)*heightFactor),0);
				textPlanes[1].setRotY(180);
				addChild(textPlanes[1]);
				
				textPlanes[2] = new TextPlane(this, "<- " + getContext().getResources().getString(R.string.generate_background_text), 20, Color.WHITE, false, false, 5, "right");
				textPlanes[2].setScale(0.0015f);
				// Placed just right of the generate button, which ends at x = -0.5 + 1.5 × size ×
				// widthFactor.
				textPlanes[2].setPosition(-0.5f + (gui_buttonSize*genBgButtonScale)*widthFactor, 0.3f-(((gui_buttonSize*genBgButtonScale)/2))*heightFactor,0);
				textPlanes[2].setRotY(180);
				addChild(textPlanes[2]);

	 		}
		}
	}
	
	/**
	 * Touch-down swaps in the pressed bitmap and runs the action once; touch-up restores the plain
	 * bitmap. The pressed flag also blocks dragging in onTouchEvent. The four arrow buttons below
	 * follow the same pattern.
	 */
	public void genBgButtonClick(boolean pressed){
		genBgButtonPressed=pressed;
		if(pressed){
	        mTextureManager.updateTexture(genBackgroundButtonTextureInfo,pressedGenBgButtonTexture);
	        generateGradientPreset();
		}else{
	        mTextureManager.updateTexture(genBackgroundButtonTextureInfo,unpressedGenBgButtonTexture);
		}		
	}

	public void nPresetButtonClick(boolean pressed){
		nPresetButtonPressed=pressed;
		if(pressed){
	        mTextureManager.updateTexture(nPresetButtonTextureInfo,pressedNextButtonTexture);
	        nextFlagPreset();
		}else{
	        mTextureManager.updateTexture(nPresetButtonTextureInfo,unpressedNextButtonTexture);
		}		
	}
	
	public void pPresetButtonClick(boolean pressed){
		pPresetButtonPressed=pressed;
		if(pressed){
	        mTextureManager.updateTexture(pPresetButtonTextureInfo,pressedPrevButtonTexture);
	        prevFlagPreset();
		}else{
	        mTextureManager.updateTexture(pPresetButtonTextureInfo,unpressedPrevButtonTexture);
		}		
	}

	public void nBackgroundButtonClick(boolean pressed){
		nBackgroundButtonPressed=pressed;
		if(pressed){
	        mTextureManager.updateTexture(nBackgroundButtonTextureInfo,pressedNextButtonTexture);
	        nextGradientPreset();
		}else{
	        mTextureManager.updateTexture(nBackgroundButtonTextureInfo,unpressedNextButtonTexture);
		}		
	}

	public void pBackgroundButtonClick(boolean pressed){
		pBackgroundButtonPressed=pressed;
		if(pressed){
	        mTextureManager.updateTexture(pBackgroundButtonTextureInfo,pressedPrevButtonTexture);
	        prevGradientPreset();
		}else{
	        mTextureManager.updateTexture(pBackgroundButtonTextureInfo,unpressedPrevButtonTexture);
		}		
	}

	/**
	 * The screen edges depend on the field of view, so they are recomputed right away.
	 */
	public void setFov(int fov) {
        mCamera.setFieldOfView(fov);
		updateScreenEdgeCoordinates();
    }

	public void setPauseAnimation(boolean set) {
		pauseAnimation = set;
	}

	public void setDoubleTapAllowed(boolean isAllowed) {
		doubleTapAllowed = isAllowed;
	}	
	
	/**
	 * Both this setter and setShape recompute the segment counts from the pair of shape and
	 * perfPreset.
	 */
	public void setPerfPreset(int x) {
		perfPreset = x;
		setFlagModel();
	}
	int shape;
	public void setShape(int x){
		shape = x;
		setFlagModel();
	}
	
	/**
	 * Maps shape and performance preset to a grid size. Shape 1 gives square grids and shape 2
	 * wider ones of roughly 1.4 to 1; for example, shape 2 with preset 4 gives 36 by 26. A shape
	 * or preset outside these cases keeps the previous counts.
	 */
	public void setFlagModel(){
		switch (shape){
		case 1:
			switch (perfPreset){
				case 1:
					xSegments=12;
					ySegments=12;
					break;
				case 2:
					xSegments=16;
					ySegments=16;
					break;
				case 3:
					xSegments=24;
					ySegments=24;
					break;
				case 4:
					xSegments=30;
					ySegments=30;
					break;
				case 5:
					xSegments=36;
					ySegments=36;
					break;
				case 6:
					xSegments=45;
					ySegments=45;
					break;
				case 7: 
					xSegments=70;
					ySegments=70;
					break;
				}
		break;
		case 2:
			switch (perfPreset){
				case 1:
					xSegments=14;
					ySegments=10;
					break;
				case 2:
					xSegments=17;
					ySegments=12;
					break;
				case 3:
					xSegments=28;
					ySegments=20;
					break;
				case 4:
					xSegments=36;
					ySegments=26;
					break;
				case 5:
					xSegments=42;
					ySegments=30;
					break;
				case 6:
					xSegments=60;
					ySegments=43;
					break;
				case 7: 
					xSegments=80;
					ySegments=57;
					break;
				}
			break;
		}
		
		// A rebuild is flagged only when both counts are non-zero.
		if(xSegments!=0&ySegments!=0){
			regenerateCloth();
		}
	}
	
	
	/**
	 * These two setters do not flag a rebuild, so the caller must.
	 */
	public void setXsegments(int x) { xSegments = x; }
	
	public void setYsegments(int y) { ySegments = y; }
	
	/**
	 * The flips are passed to the Cloth constructor, so they only show after a rebuild.
	 */
	public void setFlipX(boolean flip) { flipX = flip; regenerateCloth(); }
	public void setFlipY(boolean flip) { flipY = flip; regenerateCloth(); }
	
	boolean flipX;
	boolean flipY;
	public void setUseLighting(boolean use){
		useLighting=use;
	}
	/**
	 * Half-height of the view at distance 3 is 3*tan(fov/2). The FOV is in degrees and Math.tan
	 * expects radians. Left and right scale that by the aspect ratio.
	 */
	public void updateScreenEdgeCoordinates(){

		// Example: a fov of 60 gives 3 × tan(30°) ≈ 1.732. On a 720×1280 screen wpAspect is
		// 0.5625, so left ≈ -0.974 and right ≈ 0.974.
		screenTop= (float) (3.0f*Math.tan(Math.toRadians(mCamera.getFieldOfView()/2)));
		screenBottom = -screenTop;
		screenLeft = screenBottom*wpAspect;
		screenRight = screenTop*wpAspect;

	}

	float lightStrength;
	public void setLightStrength(int strength) {
		lightStrength=strength;
   	}

	public void setAmbientLightStrength(int t_ambientLightStrength) {
		ambientLightStrength=t_ambientLightStrength;
   	}
	
	/**
	 * n/2 is integer division done before the float subtraction: 34 gives 33, 35 also gives 33,
	 * and 100 gives 0.
	 */
	public void setMaterialShinyness(int shinyness) {
		materialShinyness = 50f-shinyness/2;
   	}

	public void setSpecularReflectionColor(int color) {
		specularColor=color;
   	}

	public void setAmbientColor(int t_ambientColor) {
		ambientColor=t_ambientColor;
   	}
	
	int lightDistance;
	public void setLightDistance(int d) {
		lightDistance=d;
	}
	
	public void setUseHqLighting(boolean use) {
		hqLighting = use;
	}
	
	/**
	 * Keeps every light 120 units in front of the cloth in z and leaves x and y unchanged.
	 */
	public void updateLightsPosition(){
		float newZ = cloth.getZ()+120;
		for(int i=0;i<numberOfLights;i++){
			cloth.getLight(i).getPosition().z=newZ;
		}
	}
	
	
	/**
	 * Reuses light idx when it exists, appends a new light when idx equals the count, and does
	 * nothing for a higher idx. Lights after idx are then switched off with power 0. Example: with
	 * three lights, addLight(0, ...) updates light 0 and silences lights 1 and 2.
	 */
	public void addLight(int idx,float px,float py,float pz){
		if(idx<numberOfLights){
			cloth.getLight(idx).setPower(lightStrength);
			cloth.getLight(idx).setPosition(px, py, pz);
		} else if(idx==numberOfLights) {

			PointLight pl = new PointLight();
			pl.setPosition(px, py, pz);
			pl.setPower(lightStrength);
			
			numberOfLights++;
			cloth.addLight(pl);
		}
		for(int i=idx+1;i<numberOfLights;i++){
			cloth.getLight(i).setPower(0);
		}
	}
	
    public void initLights() {

		// The float cast keeps the fraction, so 720/1280 gives 0.5625 rather than 0.
		wpAspect = (float) screenWidth / screenHeight;
		// Integer division; the result is stored as a float.
		screenVerticalMiddleP = screenHeight/2;

		updateScreenEdgeCoordinates();
    	
    	// Runs on each rebuild and on each lighting reload. With lighting off, no light is added
    	// or changed.
    	if(useLighting){
    		addLight(0,0,0,lightDistance);
    	}
    	
    	// Reloaded after the light list changes.
    	cloth.getMaterial().reload();
    }

    boolean useLighting;
    /**
     * The material type is fixed when the cloth is built, which is why turning lighting on or off
     * flags a rebuild in onSharedPreferenceChanged.
     */
    public void initMaterial(){
    	if(useLighting){
        	GouraudMaterial m = new GouraudMaterial();
        	m.setUseColor(true);
    		cloth.setMaterial(m);
    	} else {
    		SimpleMaterial m = new SimpleMaterial();
    		m.setUseColor(false);
    		cloth.setMaterial(m);
    	}
    }

    /**
     * The count is reset only together with the list, so the next addLight starts appending from
     * index 0.
     */
    public void clearLights(){
    	if(cloth!=null && !cloth.getMaterial().getLights().isEmpty()){
	    	cloth.getMaterial().getLights().clear();
	    	numberOfLights=0;
    	}        
    }

    /**
     * Builds a very large plane far behind the cloth so it fills the view. The material exists
     * before the prefs are read, so the setters forward to it, and setGradient then passes all
     * values plus the screen size at once.
     */
    public void initGradientBackground() {

		background = new BackgroundPlane(40000,-40000,-40000,40000);
		
		gradientMaterial = new GradientBackgroundMaterialFS();
		getAndSetGradientStuffFromPrefs();
		gradientMaterial.setUseColor(true);
		gradientMaterial.setGradient(gradientOffset, gradientSize, gradientType, screenWidth, screenHeight,
				Color.red(innerGradientColor),Color.green(innerGradientColor),Color.blue(innerGradientColor),
				Color.red(outerGradientColor),Color.green(outerGradientColor),Color.blue(outerGradientColor));
		background.setMaterial(gradientMaterial);

		background.setPosition(0, 0, -350);

		background.setDepthTestEnabled(true);
		background.setDepthMaskEnabled(true);
		addChild(background);

    }

    public void initCloth() {
        
    	// Reset path, armed by setResetPressed: the settings file is cleared, the pose is reset,
    	// the defaults are reloaded and the placeholder image is written, all inside the rebuild.
    	if(settingsChanged){
    		settingsChanged=false;
    		if(resetPressed){
    			resetPressed=false;
    			// commit() finishes clearing the file before reloadAllPreferences reads it back.
    			mContext.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).edit().clear().commit();
    			resetPositionAndOrientation();
    			settingsUpdater.reloadAllPreferences();
    			try {       
    				ImageFSHandler.writeDefaultImagePlaceHolder(getContext());
    			} catch (IOException e) {
    				e.printStackTrace();
    			}	        	
    		}
    	}
    	// A fresh cloth has no lights, so the count is zeroed together with it.
    	cloth = new Cloth(xSegments, ySegments, flipX, flipY);
    	numberOfLights = 0;
        
    	initMaterial();
        
    	// Needs the cloth and its material in place, because the texture is added to the cloth.
    	loadTexture();
    	    	
    	// The stored pose is applied here; when the rebuild comes from onDrawFrame, the pose held
    	// before the rebuild then replaces it.
    	getAndSetOrientationFromPrefs();
    	getAndSetPositionFromPrefs();
    	
    	cloth.setDepthTestEnabled(true);
    	cloth.setDepthMaskEnabled(true);
        addChild(cloth);
        
    }
    
    /**
     * Reads the flag image from current_flag.jpg in the app's files directory. A missing file
     * throws FileNotFoundException, which is an IOException, so buf stays null and the cloth gets
     * no flag texture.
     */
    public void loadTexture() {
    	if (flagTextureInfo != null) {
    		cloth.removeTexture(flagTextureInfo);
			mTextureManager.removeTexture(flagTextureInfo);
		}

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inScaled=false; // keep the bitmap at its original size regardless of screen density
		InputStream buf = null;
		try{
			FileInputStream fin = new FileInputStream(getContext().getFilesDir()+File.separator+"current_flag.jpg");
			buf = new BufferedInputStream(fin);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(buf!=null){
			flagTextureBitmap = BitmapFactory.decodeStream(buf, null, op);
			try {
				buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// When decoding fails, the placeholder is written and this frame uses it.
			if(flagTextureBitmap==null){ // no valid image could be decoded
				try {       
					ImageFSHandler.writeDefaultImagePlaceHolder(getContext());
					flagTextureBitmap = ImageFSHandler.readImageFile(getContext());
				} catch (IOException e) {
					e.printStackTrace();
				}	        	
			}	    	
			// The handle is kept so the next call can remove this texture.
			flagTextureInfo = mTextureManager.addTexture(flagTextureBitmap, false, false);
			cloth.addTexture(flagTextureInfo);
		}
    }
    
    /**
     * Only a flag. The rebuild runs on the next onDrawFrame, so several calls within one frame
     * cost a single rebuild.
     */
    public void regenerateCloth(){
    	regenerateCloth=true;
    }

    /**
     * Only true has an effect. The stored reset_button is set back to false at once, so the next
     * settings pass does not reset again.
     */
    public void setResetPressed(boolean pressed){
    	if(pressed){
    		resetPressed=true;
    		settingsChanged=true;
    		mContext.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).edit().putBoolean("reset_button", false).commit();
    		regenerateCloth();
    	}
    }
    
    public void reloadLighting(){
    	reloadLighting=true;
    }
    
    /**
     * Checked in onDrawFrame, which reloads the flag image on the rendering thread.
     */
    public void setReloadTexture(){
    	reloadTexture = true;
    	textureReloaded = false;
    }
    
    @Override
    public void onDrawFrame(GL10 glUnused) {
    	// The scene is drawn first, so the changes below show from the next frame.
    	super.onDrawFrame(glUnused);
    	
    	if(reloadTexture){
    		reloadTexture=false;
    		loadTexture();
    	}
    	
    	if(regenerateCloth){

			// The pose is taken before clearChildren, so the rebuilt cloth keeps it instead of the
			// stored one.
			Quaternion tempQ = cloth.getOrientation();
			Number3D tempP = cloth.getPosition();

    		clearChildren();
    		initScene();

    		cloth.setOrientation(tempQ);
    		cloth.setPosition(tempP);

    		// Cleared after initScene, so regenerateCloth calls made during the rebuild itself,
    		// for example by setters run from initScene's settings pass, do not cause another
    		// rebuild.
    		regenerateCloth=false;
    	} 		
    	// Both operands are evaluated with &; the call happens while a pose change is marked and
    	// wind rotation is off.
    	if(_hasRotated&!_rotateWind){
    		cloth.hasRotated();
    	}

    	// The overlay is drawn after the 3D scene, using the 2D camera. In accelerometer mode the
    	// flag preset buttons and their label are left out, matching the touch checks that ignore
    	// them in that mode.
    	if(isPreview){

			if(!useAccelerometer){
				nPresetButton.render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);        
				pPresetButton.render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);
				textPlanes[0].render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);
			}
			
			nBackgroundButton.render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);        
			pBackgroundButton.render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);
			genBackgroundButton.render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);
			
			textPlanes[1].render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);
			textPlanes[2].render(mCamera2D, mCamera2D.getProjectionMatrix(), mCamera2D.getViewMatrix(), mPickerInfo);

			textPlanes[0].decrAlpha();
			textPlanes[1].decrAlpha();
			textPlanes[2].decrAlpha();

    	}
    	// The lights are rebuilt after this frame is drawn, so the change shows on the next frame.
    	if(reloadLighting){
    		reloadLighting=false;
    		initLights();
    	}
    
    	// A drag sets pauseAnimation, which freezes forces and physics until touch-up.
    	if(!pauseAnimation){

        	if(useAccelerometer){
        		// The first accelerometer frame moves the flag to preset 2 and writes that
        		// preset's settings.
        		if(!accelerometerPosSet){
        			setFlagPreset(presetsManager.getFlagPreset(2));
        			accelerometerPosSet = true;
        		}
        		    			
    			// In this mode a fixed downward force replaces the configured gravity, and the
    			// filtered motion from getAccelerometer becomes the wind.
    			cloth.addForce(new Number3D(0f, -0.175f, 0f));

    				Number3D newWindForce = new Number3D(_accLastX,_accLastY,_accLastZ );
    				cloth.addWindForcesForTriangle(newWindForce);
    			moveSideways();
    		} else {
    			// apply gravity force
    			if(allowGravity){
    				cloth.addForce(new Number3D(0,gravity,0));
    			}
    			if(blowWind&allowWind){
    				// apply wind force
    				cloth.addWindForcesForTriangle(windForce);
    			}

    			// When the timer expires, a coin flip picks a direction: values 51 to 99 (49 of
    			// 100) go up and 0 to 50 go down. The new target is one variation size above or
    			// below the current strength, subject to windVarMin, windVarMax and the 0.128 cap.
    			// Every frame then moves the current strength by windVariationDifference toward
    			// the target.
    			if(changingWind){
        	    	time.setToNow();
        	    	currTime = time.toMillis(true);
        	    	if(currTime>targetTime){
        	    		// With a timer setting of 4 the wait is 4 plus 0 to 3 seconds, so 4 to 7
        	    		// seconds.
        	    		targetTime=currTime + (long)(windVariationSpeed + random.nextInt((int)windVariationSpeed))*1000;
        	    		if(random.nextInt(100)>50){
        	    			if(targetWindStrength<0.12799999f){
                				if(targetWindStrength<windVarMax){
                					targetWindStrength=currWindStrength+windVariationSize;
                					windVariationDirection=1;	            				
                				}
        	    			}
        	    		} else {
        	    			if(targetWindStrength>0){
            					if(targetWindStrength>windVarMin){
            						targetWindStrength=currWindStrength-windVariationSize;
            						windVariationDirection=-1;
            					}
        	    			}
        	    		}
        	    	}
        			// Example: going from 0.07424 to 0.09408 in steps of 0.0001237 (slider 58)
        			// takes about 160 frames, roughly 3.2 s at 50 fps. Stepping stops once the
        			// current strength passes the target, when an upward target is at or above the
        			// cap, or when a downward target is below zero.
        			if(windVariationDirection>0){
            			if(currWindStrength<targetWindStrength){
            				if(targetWindStrength<0.12799999f){
            			    	currWindStrength+=windVariationDifference;
            			    	updateWindForce();
            				}
            			}
        			} else if(windVariationDirection<0){
        				if(currWindStrength>targetWindStrength){
        					if(targetWindStrength>=0){
        						currWindStrength-=windVariationDifference;
        						updateWindForce();
        					}
        				}
        			}
        			
        		}
    		}


    		//re-evaluate the physics model
    		cloth.timeStep();
    		//Refresh cloth vectors data
    		cloth.refreshData();
    	}
    }
   
    /**
     * Shifts the flag by the accelerometer motion and clamps it to a box: x in -100..30, y in
     * 0..20, z in -55..-47. At the x limit of 0.128 the flag moves 11.52 units toward lower x per
     * frame. A value that lands exactly on a bound matches no branch and leaves that axis
     * unchanged.
     */
    public void moveSideways(){
		float clothTempPosX = cloth.getPosition().x + (_accLastX*90*-1);

			if(clothTempPosX<30&clothTempPosX>-100){
				cloth.setX(clothTempPosX);				
			} else if(clothTempPosX>30){
				cloth.setX(30);
			} else if(clothTempPosX<-100){
				cloth.setX(-100);
			}
			
    		
			float clothTempPosY = cloth.getPosition().y + (_accLastY*20);

			if(clothTempPosY>0&clothTempPosY <20){
				cloth.setY(clothTempPosY);				
			} else if(clothTempPosY<0){
				cloth.setY(0);
			} else if(clothTempPosY>20){
				cloth.setY(20);
			}
			
			float clothTempPosZ = cloth.getPosition().z + (_accLastZ*30);

			if(clothTempPosZ<-47&clothTempPosZ>-55){
				cloth.setZ(clothTempPosZ);				
			} else if(clothTempPosZ>-47){
				cloth.setZ(-47);
			}else if(clothTempPosZ<-55){
				cloth.setZ(-55);
			}
    }

	public void setCurrWindStrength(float f) {
		currWindStrength=f;
	}

	public void setAllowGravity(boolean value) {
		allowGravity = value;
	}

	/**
	 * A slider value of 20 gives -0.7; larger values pull harder.
	 */
	public void setGravityStrength(int fromGui) {
		gravity = -0.035f*fromGui;
	}
   	
	/**
	 * Whole seconds; see the timer in onDrawFrame.
	 */
	public void setWindVariationStepTimer(int f){
		windVariationSpeed=f;		
	}

	/**
	 * A slider value of 58 gives about 0.0001237 per frame.
	 */
	public void setWindVariationDifference(int f){
		windVariationDifference=0.000002133333f*f;
	}
	/**
	 * The limits are centred on targetWindStrength at call time, so setWindStrength must run
	 * first. A slider value of 31 gives about 0.01984.
	 */
	public void setWindVariationSize(int f){
		windVariationSize=0.0006399995f*f;
		windVarMax=targetWindStrength+windVariationSize;
		windVarMin=targetWindStrength-windVariationSize;
	}
	
	/**
	 * A slider value of 58 gives 0.07424, and 100 gives 0.128, the cap used in getAccelerometer
	 * and onDrawFrame.
	 */
	public void setWindStrength(int fromGui){
		targetWindStrength=0.00128f*fromGui;
	}
	
	public void setRotateWind(boolean rotateWind){
		_rotateWind=rotateWind;
	}
	
	public void setChangingWind(boolean cw){
		changingWind=cw;
	}
	
	/**
	 * windForce is rebuilt immediately from currWindStrength.
	 */
	public void setWindDirection(int wD){
		windDirection=wD;
		updateWindForce();
	}
	
	/**
	 * Directions 1 to 6 blow along +x, -x, +z, -z, +y and -y, each with a small 0.001 sideways
	 * part. Any other value leaves windForce as it was.
	 */
	public void updateWindForce(){
		switch(windDirection){
			case 1:
	  			windForce = new Number3D(currWindStrength,0,0.001f);
				break;
			case 2:
		    	windForce = new Number3D(-currWindStrength,0,-0.001f);					    	
				break;
			case 3:
		    	windForce = new Number3D(0.001f,0,currWindStrength);					    	
				break;
			case 4:
		    	windForce = new Number3D(-0.001f,0,-currWindStrength);	
				break;
			case 5:
		    	windForce = new Number3D(0,currWindStrength,0.001f);					    	
				break;
			case 6:
				windForce = new Number3D(0,-currWindStrength,-0.001f);	
				break;
    	}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// The pose is restored after the superclass has set up the surface; the cloth must already
		// exist at this point.
		getAndSetOrientationFromPrefs();
		getAndSetPositionFromPrefs();
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		// The first preview showing keeps the instruction text. Any later showing clears
		// showInstructionText, so the labels are left out of the next button build.
		if(visible&isPreview){
			if(notShownBefore){
				notShownBefore=false;
			} else {
				showInstructionText=false;
			}
		}
		// The listener runs in both modes while shown, so it pauses in both while hidden.
		if(accelerometer!=null){
			if(visible){
				SensorManager sensorMgr = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
				sensorMgr.registerListener(accelerometer, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			} else {
				SensorManager sensorMgr = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
				sensorMgr.unregisterListener(accelerometer, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			}
		}
	    super.onVisibilityChanged(visible);
	}
	
    public void setAllowWind(boolean aw) {
		allowWind=aw;
	}

	/**
	 * Flipped by a double tap in onTouchEvent; allowWind must also be true for wind to blow.
	 */
	public void toggleWind() {
		blowWind=!blowWind;
	}

	/**
	 * GL_LINES draws the cloth's vertex data as line segments.
	 */
	public void toggleWireframe(boolean show){
	   	if(show){
	    	cloth.setDrawingMode(GLES20.GL_LINES);
	   	} else {
	    	cloth.setDrawingMode(GLES20.GL_TRIANGLES);
	   	}
	}

	/**
	 * Divides the finger movement in pixels by 6 and reverses its sign: a lastX - curX of 60 moves
	 * the flag 10 units toward lower x.
	 */
	public void moveObjectHorizontally(float x){
		if(cloth!=null){
		
			Number3D objpos = cloth.getPosition();
			objpos.add((-1.0f * (x / 6.0f)), 0, 0);
			cloth.setPosition(objpos);
			_hasRotated = true;
		}
	}
	
	/**
	 * No sign change here: a lastY - curY of 60 raises y by 10.
	 */
	public void moveObjectVertically(float y){
		if(cloth!=null){
			
			Number3D objpos = cloth.getPosition();
			objpos.add(0,(y / 6.0f),0);			
			cloth.setPosition(objpos);
			_hasRotated = true;
		}
	}
	
	/**
	 * A move that would take z outside the open range -300..100 is skipped entirely rather than
	 * clamped.
	 */
	public void moveObjectDistance(float f){
		if(cloth!=null){
			Number3D objpos = cloth.getPosition();
			if(objpos.z+f>-300&objpos.z+f<100){
				objpos.add(0,0,f);			
				cloth.setPosition(objpos);
				_hasRotated = true;
			}
		}		
	}
    /**
     * Each gradient setter stores the value and, once the background material exists, pushes it to
     * the shader; before initGradientBackground only the field changes.
     */
    public void setOuterGradientColor(int color){
    	outerGradientColor=color;
    	if(gradientMaterial!=null)
    		gradientMaterial.setOuterColor(Color.red(color),Color.green(color), Color.blue(color));
    }
    
    public void setInnerGradientColor(int color){
    	innerGradientColor=color;
    	if(gradientMaterial!=null)
    		gradientMaterial.setInnerColor(Color.red(color),Color.green(color), Color.blue(color));
    }
    
    /**
     * 75% gives 0.01 × 25 = 0.25, and 100% gives 0.
     */
    public void setGradientOffset(int percentage){
    	gradientOffset=0.01f*(100-percentage);
    	if(gradientMaterial!=null)
    		gradientMaterial.setGradientOffset(gradientOffset);
    }
    /**
     * 99% gives 0.1, and 0% gives 10.
     */
    public void setGradientSize(int percentage){
    	gradientSize=0.1f*(100-percentage);
    	if(gradientMaterial!=null)
    		gradientMaterial.setGradientSize(gradientSize);
    }
    
    public void setGradientType(int type){
    	
    	gradientType=type;
    	if(gradientMaterial!=null)
    		gradientMaterial.setGradientType(gradientType);
    }

	/**
	 * Half the pixel delta is passed as the rotation angle.
	 */
	public void rotateObjectY(float x){
		if(cloth!=null){
			cloth.rotateAround(new Number3D(0f,1f,0f), x /2, true);
			_hasRotated = true;
		}
		
	}
	
	public void rotateObjectX(float y){
		if(cloth!=null){
			cloth.rotateAround(new Number3D(1f,0f,0f), y/2, true);
			_hasRotated = true;
		}
	}
	
	/**
	 * Only preview mode reacts. Touch-down hits buttons, touch-up saves the pose and detects
	 * double taps, and a move rotates the flag with one finger or moves it with two.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {

		if(isPreview){
			switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	if(isPreview){
			    	// Hit boxes in pixels, with y growing downward. The preset buttons span
			    	// gui_buttonSize above the middle line and the gradient buttons the same
			    	// height below it, each at the left or right edge. The preset buttons are
			    	// skipped in accelerometer mode.
			    	if(event.getX()<gui_buttonSize&event.getY()<screenVerticalMiddleP&event.getY()>-gui_buttonSize+screenVerticalMiddleP&!useAccelerometer){
			    		pPresetButtonClick(true);
					} else if(event.getX()<gui_buttonSize&event.getY()<gui_buttonSize+screenVerticalMiddleP&event.getY()>screenVerticalMiddleP){
						pBackgroundButtonClick(true);
					} else if(event.getX()>screenWidth-gui_buttonSize&event.getY()<screenVerticalMiddleP&event.getY()>-gui_buttonSize+screenVerticalMiddleP&!useAccelerometer){
						nPresetButtonClick(true);
					} else if(event.getX()>screenWidth-gui_buttonSize&event.getY()<gui_buttonSize+screenVerticalMiddleP&event.getY()>screenVerticalMiddleP){
						nBackgroundButtonClick(true);
					} else if(event.getX()<gui_buttonSize*genBgButtonScale&event.getY()<gui_buttonSize*genBgButtonScale/2+((screenHeight/20)*5)&event.getY()>(screenHeight/20)*5-gui_buttonSize*genBgButtonScale/2){
						genBgButtonClick(true);
					}
		    	}
		    	
				// -1 marks the next move as the first sample.
				lastX=-1;
				lastY=-1;
				lastZ=-1;
		    	break;
		    	
		    case MotionEvent.ACTION_UP:
				
		    	// Ends a drag: physics resumes, one-finger drag is allowed again and the pose
		    	// reached is saved.
		    	setPauseAnimation(false);
		    	allowDrag=true;
		    	savePositionToPrefs();
		    	saveOrientationToPrefs();
		    	
		    	// Every button is released, whichever one was pressed.
		    	if(isPreview){
			    	nPresetButtonClick(false);
			    	pPresetButtonClick(false);
			    	nBackgroundButtonClick(false);
			    	pBackgroundButtonClick(false);
			    	genBgButtonClick(false);
		    	}
		    	
		    	if(doubleTapAllowed){
		    		// A second touch-up within 200 ms of the recorded one toggles wind; a slower
		    		// one becomes the new reference time.
		    		if(new Date().getTime()-lastTouchUpTime<200){
		    			toggleWind();
		    		} else {
		    			lastTouchUpTime=new Date().getTime();
		    		}
		    	}
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	// No drag happens while a button is held or in accelerometer mode.
		    	if(!nPresetButtonPressed&!pPresetButtonPressed&!nBackgroundButtonPressed&!pBackgroundButtonPressed&!genBgButtonPressed&!useAccelerometer){
		    	setPauseAnimation(true);
		    	
				mode=event.getPointerCount();
				if(mode==1&allowDrag){
					curX = event.getX();
				    curY = event.getY();
			    	if(lastY!=-1){
			    		rotateObjectX(lastY-curY);
			    	}
			    	if(lastX!=-1){
			    		rotateObjectY(lastX-curX);
			    	}
			    	lastX = curX;
			    	lastY = curY;
				} else if (mode==2){
					allowDrag=false;					
					// The midpoint of the two fingers stands in for curX and curY, and their
					// distance for curZ.
					midPoint(event);
					curZ = spacing(event);

			    	if(lastY!=-1){
			    		moveObjectVertically(lastY-curY);
			    	}
			    	if(lastX!=-1){
			    		moveObjectHorizontally(lastX-curX);
			    	}
			    	if(lastZ!=-1){
			    		// Spreading the fingers apart grows curZ, giving a positive step and a
			    		// larger z.
			    		moveObjectDistance((lastZ-curZ)*-1);
			    	}
			    	
			    	lastX = curX;
			    	lastY = curY;
			    	lastZ = curZ;
				}
		    	}
		    	break;
	    	}
		}
    }
    
    /**
     * Distance between the first two pointers; fingers 3 and 4 pixels apart give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
     }

     /**
      * Writes the midpoint into curX and curY instead of returning it.
      */
     private void midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        curX = x / 2;
        curY = y / 2;
     }
    
    
}
