/*
 * Declares the Java side of a native face-effects engine. The static block loads the native
 * library, and every method is native; the class has no Java fields, so all behaviour and state
 * live in native code. init and step are static and need no instance, while the rest need a
 * GL2JNILib object. Several effects come as start/stop or toggle pairs, and their progress is read
 * back through boolean query methods.
 */
package com.zaldatix.glJni;

import android.content.res.AssetManager;

public class GL2JNILib
{

	static
	{
		// Runs once, when the class is initialized; if the library cannot be loaded,
		// initialization fails and no method here can be used, since each one needs native code.
		System.loadLibrary("");
	}
	
	/**
	 * Being static, this native receives the class rather than an instance, so it and step can run
	 * before any GL2JNILib object exists.
	 */
	public static native void init(int width, int height);
	public static native void step();
	/**
	 * Hands the app's AssetManager to native code; createAssetAudioPlayer also takes one.
	 */
	public native void setAssetManager(AssetManager assetManager);
	public native void setViewport(int width, int height);
	public native void setFacePath(String[] facePath);
	public native void setLibraryImagePath(String libraryImagePath);
	public native void setPointGroupPath(String[] modifyPointsPath);
	public native void setDeviceParam(int deviceParam);
	public native void setPlayingAssetAudioPlayer(boolean value);
	public native void setFatMode(int mode);
	public native void setOldMode(int mode);
	public native void setBaldMode(int mode);
	public native void setGenMode(int genMode);
	public native void setEditMode(int mode);
	/**
	 * Boolean answers like this and isGrowingBeard, isSweating and isErupting come only from the
	 * native side, so the caller must poll them.
	 */
	public native boolean didEditEnough();
	public native void initJNI();
	public native void initEffects();
	public native int setFaceArrayElement(String modifyIndex, int faceIndex);
	public native void initACP();
	public native boolean isGrowingBeard();
	public native boolean isSweating();
	public native boolean isErupting();
	public native void setWolfMode(int mode);
	public native void setZombieMode(int param0, int param1);
	public native boolean isPerformingZombifyEvent();
	public native boolean createAssetAudioPlayer(AssetManager assetManager, String filename);
	public native void setMuteUriAudioPlayer(boolean mute);
	/**
	 * The volume is an int in millibels, as the parameter name states.
	 */
	public native void setVolumeUriAudioPlayer(int millibel);
	public native void startWolfifyFullMoon();
	public native void stopWolfifyFullMoon();
	/**
	 * Polled to learn when the sequence begun by startWolfifyFullMoon has ended.
	 */
	public native boolean checkWolfifyFullMoonFinished();
	public native void createEngine();
	public native void createBufferQueueAudioPlayer();
	public native void zombifyFireStart();
	public native void zombifyFireStop();
	public native void zombifyElectrocutionStart();
	public native void zombifyElectrocutionStop();
	public native void zombifyPiranhaStart();
	public native void zombifyPiranhaStop();
	/**
	 * Unlike the other zombify start methods, this one takes an int count.
	 */
	public native void zombifyGunshotStart(int count);
	public native void zombifyGunshotStop();
	public native void shutdown();
	public native boolean isFullMoon();
	public native int daysUntilFullMoon();
	public native void setZombieTongueMode(int mode);
	public native void setPurchasedUltrafat();
	public native int getLibraryFace(float param0, float param1);
	/**
	 * The down, move and up handlers each take one touch position as float x and y.
	 */
	public native void handleActionDown(float x, float y);
	public native void handleActionMove(float x, float y);
	public native void handleActionUp(float x, float y);
	public native void libraryCom(int libIndex, float x, float y);
	public native int loadTexture(String path, int val_texture);
	public native int loadmodify(String path, int val_texture);
	public native int faceInitialize(String pointLSrc, String textLSrc, String textNSrc, String pointBSrc, String textBSrc, String textTSrc, 
										   String pointFSrc, String textFSrc, String smileSrc, String zombieSrc, String zombie2Src, String wolfSrc);
	/**
	 * Takes the same twelve path arguments as faceInitialize, followed by an int pixel array and
	 * its width and height.
	 */
	public native int faceInitializeRaw(String pointLSrc, String textLSrc, String textNSrc, String pointBSrc, String textBSrc, String textTSrc, 
			   String pointFSrc, String textFSrc, String smileSrc, String zombieSrc, String zombie2Src, String wolfSrc, int[] pixels, int width, int height);
	public native void faceAnimate();
	/**
	 * Both flags are plain ints passed straight to native drawing.
	 */
	public native void faceDraw(int mAnimFlag, int mFrameFlag);
	public native void lookTapPosition(int cameraIndex, float positionX, float positionY);
	public native void makeFatReq();
	public native void makeFatFace();
	public native boolean selectClip(int clipIndex, int colorIndex);
	public native void makeAction(int type);
	public native void initAnimate(int clipIndex);
	public native void setCurrFace(int curFace); // set current face
	public native void enterToEditMode();
	public native void cheekStart(float positionX, float positionY);
	/**
	 * Carries the edit mode, group, point and tool indices together with the touch position in a
	 * single call.
	 */
	public native void pointGroupEdit(int editMode, int groupIndex, int pointIndex, int toolIndex, float positionX, float positionY);
	/**
	 * applyEditResult and cancelEditResult are two separate native entry points, each with no
	 * arguments.
	 */
	public native void applyEditResult();
	public native void cancelEditResult();
	public native void toggleErupt();
	public native void toggleSweat();
	public native void applyRipVanWinkle();
	public native void setLibAnim(int val_index);
	public native void toggleDeleteMode();
	public native void deleteFrameBuffer();
	public native void setFrameBuffer();
	public native void resetLibrary();
	public native void drawLibrary();
	public native void reloadTextures();
	/**
	 * Takes a single path string for the native code to write the face points to.
	 */
	public native void saveFeaturePoints(String facePointsPath);
}
