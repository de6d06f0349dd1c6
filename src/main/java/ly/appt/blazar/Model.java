/*
 * Drives a native face engine, reached through Engine's GL2JNILib, for one working image
 * directory, where face coordinates, textures and the effect file are read and written. UI-side
 * calls only set flags such as mTakeSnapshot, mSaveImageToGallery, shouldStartFullmoon and
 * isLoadingFace; render(), called per frame, draws the face and then consumes those flags. The
 * flags isSetUp and shouldResetEvent decide whether render() rebuilds the face from existing files
 * with setUpRenderer or starts fresh with initRenderer followed by writeFiles. Dialogs, toasts and
 * view changes are posted through the static handler, and potion counts and unlocked SKUs live in
 * the default SharedPreferences.
 */
package ly.appt.blazar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldatix.glJni.Constants;
import com.zaldatix.glJni.GL2JNILib;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.helper.GLSnapshotHelper;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;
import ly.appt.model.FreeEffectException;
import ly.appt.newphoto.NewPhotoActivity;

/**
 * @Param imageDirPath - This describes the working image directory.
 * Face files are read from and written to this path. 
 * Examples of these files include:
 * 		1. FaceCoordinates
 * 		2. Effect
 */
public abstract class Model{


	// constants
	protected static final String TAG = "BlazarModel";
	protected static final int SNAPSHOT_DELAY = 2000;
	protected static final float SNAPSHOT_POINT_X = 0;
	protected static final float SNAPSHOT_POINT_Y = 0;
	
	
	// components
	protected Context mContext = null;	
	protected String imageDirPath;
	protected Effect effect;	
	protected Engine engine;
	protected boolean doFilesExist=false;
	protected boolean isSetUp=true;
	/**
	 * With isSetUp true and this flag true, the first render() takes the initRenderer branch;
	 * setLoaded() clears it, so later frames only draw unless isSetUp is set false to force
	 * setUpRenderer.
	 */
	protected boolean shouldResetEvent=true;
	public boolean shouldStartFullmoon=false;
	// snapshot
	protected boolean mInitSnapshot=false;
	protected boolean mTakeSnapshot=false;
	protected boolean mHasTakenSnapshot=false;
	// meta
	protected boolean isMale=true;
	boolean isTakingSnapshot=false;
	protected boolean isLoadingFace=false;
	public boolean didEdit=false;
	public boolean shouldExitEditMode=false;
	boolean mSaveImageToGallery=false;
	private int screenWidth, screenHeight;
	
	// threads and handlers
	public ProgressDialog progressDialog = null;
	/**
	 * new Handler() binds to the looper of the thread that first initializes Model, and the posted
	 * runnables show dialogs and touch views, so that has to be the main thread.
	 */
	private static final Handler handler = new Handler();
	private boolean shouldDoAction = false;

	/**
	 * Only builds the Engine from DataManager paths; no native setup runs until initRenderer,
	 * setUpRenderer or initializeCreate is called.
	 */
	protected Model(Context context, String imageDirPath){		
		this.mContext = context;
		this.imageDirPath = imageDirPath;
		engine = new Engine(DataManager.getFaceModifyPath(), DataManager.getMasterMeshPath());
	}
	
	/**
	 * Runs the native init sequence without setting a viewport, loading the modify file or
	 * starting animation, unlike the two renderer setup methods; the bitmap argument is not read.
	 */
	protected void initializeCreate(Bitmap bm){
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		gl2jniLib.initJNI();
		gl2jniLib.setDeviceParam(0);
		gl2jniLib.initACP();
		gl2jniLib.setCurrFace(1);
	}	
	
	/*
	 * GETTER / SETTERS-------------------------
	 */
	
	public String getJPGName(){
		return mContext.getResources().getString(R.string.snapshot_image_name);
	}
	public boolean hasTakenSnapshot(){
		return mHasTakenSnapshot;
	}
	
	/*
	 * PROGRESS DIALOG--------------------
	 */
	public void showProgressDialog(final String msg){
		// The worker thread does nothing but post to the handler, so the dialog is always created
		// on the handler's thread whichever thread calls this.
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				handler.post(new Runnable(){
					@Override
					public void run() {
						// Dismissing first keeps repeated calls from stacking dialogs, since
						// progressDialog holds only the latest one.
						dismissProgressDialog();
						progressDialog = ProgressDialog.show(mContext, "", msg, true, true);
						progressDialog.setCancelable(false);
						progressDialog.show();
					} // run
				});
			} // run
		}); // runnable
		t.start();
	}
	
	public void dismissProgressDialog(){
		// dismiss() can throw once the owning window is gone; the exception is only printed so
		// callers in posted runnables keep running.
		try{
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
			}
		}catch(java.lang.Exception e){
			e.printStackTrace();
		}
	}
	/*
	 * SNAPSHOTTING-------------------------
	 */	
	public void saveImageToGallery(){
		showProgressDialog("Saving image...");
		// The save happens on the next render() call, which reads the GL framebuffer, then posts
		// the toast and dismisses this dialog.
		mSaveImageToGallery=true;
	}
	
	public void takeSnapshot(){	
		showProgressDialog("Please wait...");
		isTakingSnapshot = true;
		// isTakingSnapshot is cleared again before render() can see it, so only mTakeSnapshot has
		// an effect: the next frame exports the JPEG and dismisses the dialog.
		mTakeSnapshot = true;	
		isTakingSnapshot=false;
	}
	
	public void takeSnapshotForShare(){
		isTakingSnapshot = true;
		mTakeSnapshot = true;	
		isTakingSnapshot=false;
	}
	/*
	 * EFFECT INTERACTION-------------------------
	 */
	
	protected void readEffectFile(){
		// Replaces both effect and isMale with what was stored in the "effect" file under
		// imageDirPath.
		EffectFile effectFile = EffectFile.read(imageDirPath + "/effect");
		effect = effectFile.effect;
		isMale = effectFile.isMale;
	}
	
	protected void saveEffect(Effect effect){
		this.effect=effect;
		// The file pairs the effect with the current isMale, so isMale must be set before saving
		// for it to round-trip through readEffectFile.
		EffectFile effectFile = new EffectFile(effect, isMale);
		effectFile.writeFile(imageDirPath + "/effect");
	}
	
	// this makes effect get saved.
	public void setEffect(Effect effect){
		// Clearing mHasTakenSnapshot after saving means hasTakenSnapshot() stays false until
		// render() exports a new image for this effect.
		saveEffect(effect);
		mInitSnapshot = true; 
		mTakeSnapshot = false; 
		mHasTakenSnapshot = false;
	}
	// gets the current effect.
	public Effect getEffect(){		
		return effect;
	}
	
	public boolean isMale(){
		return isMale;
	}
	/**
	 * Get the engine
	 */
	public Engine getEngine(){
		return this.engine;
	}
	public void resetSnapshot(){
		mInitSnapshot = true; 
		mTakeSnapshot = false; 
		mHasTakenSnapshot = false;
	}
	/*
	 * WORKING IMAGE AND FACE VECTORS------------------- 
	 */

	
	/**
	 * Called by render() after the renderer has been reset. Subclasses write their files here.
	 */
	public void writeFiles(){
	}	
	/**
	 * Writes the face coordinates file and initializes the face from the given image.
	 * The image is recycled afterwards.
	 * @param facevectors 
	 */
	public void writeFiles(Bitmap editedImage, FaceVectors facevectors){
		// Writes the coordinates file first because faceInitializeRaw below reads it from the same
		// path; the image height is passed along when building the file.
		FaceVectorsFile.CreateFromFaceVectors(facevectors, editedImage.getHeight()).writeFile(imageDirPath + "/FaceCoordinates.txt"); 
		
	    // One int per pixel, row by row with stride equal to the width; a 640x480 image gives
	    // 307,200 entries.
	    int[] img = new int[editedImage.getWidth() * editedImage.getHeight()]; // ARGB pixel data
	    editedImage.getPixels(img, 0, editedImage.getWidth(), 0, 0, editedImage.getWidth(), editedImage.getHeight());
	    
		// initialize the face.
		GL2JNILib gl2jniLib = engine.getGl2jniLib(); 		
		// Unlike faceInitialize in setUpRenderer, the face texture comes from the in-memory pixel
		// array plus its width and height rather than only from files.
		int result = gl2jniLib.faceInitializeRaw(engine.getFace_meshpath(), 
				engine.getFatb_mesh_path(), 
				engine.getMrph_mesh_path(), 
				engine.getMrph_point_path(), 
				engine.getTeeth_texture_path(), 
				imageDirPath + "/fatb.tga", 
				imageDirPath + "/fats.tga", 
				imageDirPath + "/Ufat.tga", 
				imageDirPath + "/wig2.tga", 
				imageDirPath + "/face.tga", 
				engine.getTeeth2_texture_path(), 
				imageDirPath + "/FaceCoordinates.txt",
				img,
				editedImage.getWidth(), 
				editedImage.getHeight());
		// A zero result is only logged; execution continues to recycle the bitmap and call
		// makeFatReq.
		if(result == 0){
			Log.e(TAG, "Error in Creating Face");
		}
		// The pixels were already copied into img, so the bitmap is no longer needed here, and
		// callers must not use it after this call.
		editedImage.recycle(); 
		
		gl2jniLib.makeFatReq();
	}
		
	/*
	 * RENDERING APPEARANCE / EVENT HANDLING-------------------------------
	 */
	
	/**
	 * Saves the feature points to the FaceCoordinates.txt file.
	 */
	public void saveFeaturePoints(){
		engine.getGl2jniLib().saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
	}
	
	/**
	 * Initialize the renderer.
	 */	
	public void initRenderer(int screenWidth, int screenHeight){
		// Same native init order as setUpRenderer but without faceInitialize; the face is created
		// afterwards when render() calls writeFiles().
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;		
		gl2jniLib.setViewport(screenWidth, screenHeight);
		gl2jniLib.initJNI();
		gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
		gl2jniLib.setDeviceParam(0);
		gl2jniLib.initACP();
		gl2jniLib.setCurrFace(1);
		gl2jniLib.initAnimate(1);
		// Rewrites the effect file with the current effect and resets the snapshot flags. effect
		// must be non-null here when the gen mode is WOLFIFY.
		setEffect(effect); 
		// the WOLFIFY gen mode uses the wolf mode
		if(ALAppController.getGenMode() == Constants.WOLFIFY) gl2jniLib.setWolfMode(effect.getEffectMode(isMale));
	}
	/**
	 * Sets up the renderer and creates the face from the existing files in imageDirPath.
	 */
	public void setUpRenderer(int screenWidth, int screenHeight){
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		gl2jniLib.setViewport(screenWidth, screenHeight);
		gl2jniLib.initJNI(); 
		gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0); 
		gl2jniLib.setDeviceParam(0);
		gl2jniLib.initACP(); 
		gl2jniLib.setCurrFace(1); 
		gl2jniLib.initAnimate(1);
		// Rebuilds the face purely from files already in imageDirPath (textures and
		// FaceCoordinates.txt), so they must have been written by an earlier writeFiles call.
		int result = gl2jniLib.faceInitialize(engine.getFace_meshpath(), 
				engine.getFatb_mesh_path(), 
				engine.getMrph_mesh_path(), 
				engine.getMrph_point_path(), 
				engine.getTeeth_texture_path(), 
				imageDirPath + "/fatb.tga", 
				imageDirPath + "/fats.tga", 
				imageDirPath + "/Ufat.tga", 
				imageDirPath + "/wig2.tga", 
				imageDirPath + "/face.tga", 
				engine.getTeeth2_texture_path(), 
				imageDirPath + "/FaceCoordinates.txt"); // text face vectors file						
		if(result == 0){
			Log.e(TAG, "Error in initializing existing face");					
		}
		// effect must be non-null here in WOLFIFY mode, typically loaded earlier with
		// readEffectFile.
		if(ALAppController.getGenMode() == Constants.WOLFIFY) gl2jniLib.setWolfMode(effect.getEffectMode(isMale));
	}
	
	
	
	
	/** 
	 * Renders the face using the model's engine and handles pending snapshot and gallery requests.
	 */
	public void render(Context context, GL10 gl, int screenWidth, int screenHeight){
		// Skips the whole frame, drawing included, while isTakingSnapshot is set.
		if(isTakingSnapshot) return;
		handleRevealActions();
		
		// rendering
	 	if(!isSetUp){
	 		isSetUp=true;
	 		shouldResetEvent=false;
			setUpRenderer(screenWidth, screenHeight);
		}else if(shouldResetEvent){
			shouldResetEvent = false;
			isSetUp=true;
			initRenderer(screenWidth, screenHeight);
			writeFiles();	
			// Consumed at the start of the next frame by handleRevealActions, and only acted on in
			// WOLFIFY mode.
			shouldDoAction = true;
		}
		// Drawing happens before the snapshot checks so the pixels read back below belong to this
		// frame.
		engine.getGl2jniLib().faceDraw(screenWidth, screenHeight); // rendering the face from the engine
		
		// taking snapshot
		if(isSetUp){
			// requested by takeSnapshot()
			if(mTakeSnapshot){
				exportSnapshot(gl, screenWidth, screenHeight);
				// The flag is cleared and mHasTakenSnapshot set even when exportSnapshot returned
				// null after a failure.
				mTakeSnapshot=false;
				mHasTakenSnapshot = true;
				dismissProgressDialog();
			}

			// requested by saveImageToGallery()
			if(mSaveImageToGallery){
				mSaveImageToGallery=false;
				saveImageToGallery(gl, screenWidth, screenHeight);
				// render() runs on the GL thread, so the toast and dialog dismissal are posted to
				// the handler rather than run here.
				handler.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(mContext, "Image saved!", Toast.LENGTH_LONG).show();
						dismissProgressDialog();						
					}
				});
			}			
		}
		
		handlePostRenderingActions();
	}
	
	void handleRevealActions(){
		int genMode = ALAppController.getGenMode();
		if(genMode == Constants.WOLFIFY){
			
			if(shouldDoAction==true){
				shouldDoAction=false;
				// Runs native action 34 at once; the thread below sleeps 4000 ms and then posts
				// native action 20 to the handler, so the two actions are roughly four seconds
				// apart.
				engine.getGl2jniLib().makeAction(34);
				try{
					Thread t = new Thread(new Runnable(){
						@Override
						public void run() {
							try{Thread.sleep(4000);}catch(InterruptedException e){e.printStackTrace();}
							handler.post(new Runnable(){					
								@Override
								public void run() {
									engine.getGl2jniLib().makeAction(20);									
								} // run
							});
						} // run
					}); // runnable
					t.start();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	void handlePostRenderingActions(){
		// logic: when hideProgressBar() is called, the thread will wait briefly and set isLoadingFace to TRUE.
		// then, it will get caught in the render() function. After the rendering is complete, it will hide progress bar and
		// then set isLoadingFace back to FALSE. 
		if(ALAppController.getGenMode() == Constants.WOLFIFY){
			// The flag fires once per startFullMoon call; outside WOLFIFY it stays set until a
			// later frame in that mode consumes it.
			if(shouldStartFullmoon){
				shouldStartFullmoon=false;
				try{
					Thread t = new Thread(new Runnable(){
						@Override
						public void run() {
							handler.post(new Runnable(){
								@Override
								public void run() {
									Toast ts = Toast.makeText(mContext, "Tap!", Toast.LENGTH_LONG);
									ts.setGravity(Gravity.CENTER, 0, 0);
									ts.show();
									
									((NewPhotoActivity)mContext).prepareWolfifyTransformation();
									// wait until the full moon transformation has finished
									Thread t = new Thread(){
										@Override
										public void run() {
											try{
												// Polls the engine every 500 ms; any exception ends
												// the wait, and finishWolfifyTransformation is
												// posted either way.
												while(! engine.getGl2jniLib().checkWolfifyFullMoonFinished()){
													Thread.sleep(500);
													Log.e(TAG, "Waiting to finish transformation");
												}
											}catch(Exception e){}
											
											handler.post(new Runnable(){
												@Override
												public void run() {
													if(mContext!=null){
														((NewPhotoActivity)mContext).finishWolfifyTransformation();
													}
												}
											});
										}
									};
									t.start();
								} 
							}); 							
						} // run
					}); // runnable
					t.start();
				}catch(Exception e){
					e.printStackTrace();
				}
				// Called on the render thread right away, so the transformation starts before the
				// posted toast and prepareWolfifyTransformation run on the handler thread.
				engine.getGl2jniLib().startWolfifyFullMoon();
			
			}
			
		} // check genmode
		
		// isLoadingFace is set by hideProgressBar's posted runnable, so the bar is hidden only
		// after at least one faceDraw has completed after that request.
		if(isLoadingFace){
			isLoadingFace=false;
			try{
				Thread t = new Thread(new Runnable(){
					@Override
					public void run() {
						handler.post(new Runnable(){
							@Override
							public void run() {
								((NewPhotoActivity)mContext).hideProgressBar();
								// Leaving edit mode is deferred to this point so the views switch
								// back only once a rendered frame exists.
								if(shouldExitEditMode){
									shouldExitEditMode=false;
									exitEditMode();
								}
								((NewPhotoActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						});
					} // run
				}); // runnable
				t.start();
			}catch(Exception e){
				
			}	
		}
	}
	
	/**
	 * Posts to the handler so it may be called from any thread; mContext must be a
	 * NewPhotoActivity for the cast to succeed.
	 */
	public void showProgressBar(){
		Thread t = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	
		    	handler.post(new Runnable(){
					@Override
					public void run() {
						((NewPhotoActivity)mContext).showProgressBar();					}
				});
		    }
		});
		t.start();
	}
	
	public void hideProgressBar(){
		Thread t = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	// After roughly 100 ms isLoadingFace is set on the handler thread, and
		    	// handlePostRenderingActions on a later frame does the actual hiding.
		    	try{ Thread.sleep(100); }catch(Exception e){}
		    	handler.post(new Runnable(){
					@Override
					public void run() {				
						isLoadingFace=true;
					}
				});
		    }
		});
		t.start();
	}
	
	/**
	 * Changes views directly instead of posting, so it must be called on the main thread with a
	 * NewPhotoActivity context.
	 */
	public void prepareEditMode(){
		((ImageView)((NewPhotoActivity)mContext).findViewById(R.id.edit_apply_button)).setBackgroundResource(R.drawable.oldify_kiosk_check_circle_bttn);
		((NewPhotoActivity)mContext).getSupportActionBar().hide();
		((NewPhotoActivity)mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);
		((NewPhotoActivity)mContext).findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
		GL2JNILib gl2JNILib = engine.getGl2jniLib();
		gl2JNILib.enterToEditMode();
	}
	
	public void exitEditMode(){
		((NewPhotoActivity)mContext).findViewById(R.id.edit_control_view).setVisibility(View.INVISIBLE);
		((NewPhotoActivity)mContext).findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
		((NewPhotoActivity)mContext).getSupportActionBar().show();
	}
	/**
	 * Marks the files as present and a snapshot as already taken; clearing shouldResetEvent keeps
	 * render() from running initRenderer and writeFiles over the loaded files.
	 */
	protected void setLoaded(){
		doFilesExist=true;
		mInitSnapshot=false;
		mTakeSnapshot=false;
		mHasTakenSnapshot=true;
		shouldResetEvent=false;
	}
	
	/** Handle action.
	 * 
	 * @param context The context.
	 * @param event The motion event triggered.
	 * @param viewWidth The width of the view.
	 * @param viewHeight The height of the view.
	 */
	public void handleAction(Context context, MotionEvent event, float viewWidth, float viewHeight){
		// Converts to 0..1 view units with y flipped so the bottom edge is 0; a touch at (540,
		// 480) in a 1080x1920 view gives mx 0.5 and my 0.75.
		float mx = event.getX()/viewWidth;
		float my = 1-event.getY()/viewHeight;
		
		// Move only reaches the engine; down and up also call the hooks below, and other actions
		// are ignored.
		switch (event.getAction()) {
		 case MotionEvent.ACTION_MOVE:
			 engine.getGl2jniLib().handleActionMove(mx, my);
			 break;
		 case MotionEvent.ACTION_DOWN:
			 engine.getGl2jniLib().handleActionDown(mx, my);
			 handleActionDown();
			 break;
		 case MotionEvent.ACTION_UP: 
			 engine.getGl2jniLib().handleActionUp(mx, my);
			 handleActionUp();
			 break;
		 default:
		}
	}	
	
	/**
	 * This is what occurs whenever the user does a down tap. 
	 */
	public void handleActionDown(){
		
	}
	/**
	 * This is what occurs whenever the user does an up tap. 
	 */
	public void handleActionUp(){
		
	}
	/** 
	 * Saves the current screen as an image to the gallery.
	 */
	public void saveImageToGallery(GL10 gl, int w, int h){
		// Reads a w by h block from the framebuffer origin, so it must run on the GL thread during
		// render(); the gallery entry uses the snapshot name as its title.
		Bitmap bmp=GLSnapshotHelper.savePixels(0, 0, w, h, gl);
		MediaStore.Images.Media.insertImage(ZaldatixApplication.context().getContentResolver(), bmp, getJPGName() , "");
	}
	
	/** Save the current screen as a jpg. The path to the jpg is /workingimagefolder/jpgName
	 * */
	public String exportSnapshot(GL10 gl , int w , int h){
		// Returns the full JPEG path (working image path plus "/" plus the snapshot name) on
		// success and null on failure; a later export overwrites the same file.
		Bitmap bmp=GLSnapshotHelper.savePixels(0, 0, w, h, gl);
		String path = DataManager.getWorkingImagePath();		
		String filename = "/" + getJPGName();
		File dir = new File(path);
		// Creates missing parent folders so the output stream can open the file.
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(dir,filename);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			bmp.recycle();
			bmp = null;
			path = path + filename;		
		} catch (Exception e) {	
			// On failure the stream is closed if it was opened, the bitmap is recycled and the
			// returned path becomes null.
			Log.e(TAG, e.getMessage());
			try {
				if (out != null) out.close();
			} catch (Exception ex) {}
			bmp.recycle();
			bmp = null;
			path = null;
		}
		return path;
	}
	
	public void setupSlideView(){
		
	}
	
	public void updateEffectViews(int effectMode){
		
	}
	
	public void switchFragments(){
		
	}
	public void showEffectDemo(Effect effect){
		
	}
	
	public void updateEffectsHorizontalScrollView(){
		
	}
	
	/**
	 * Base behaviour reports no change; subclasses that track effect changes override it.
	 */
	public boolean didChangeEffect(){
		return false;
	}
	
	
	public void prepareToGoBackToScrollView(){
		
	}
	
	public void closeDetailView(){
		
	}
	
	public static int getNumberOfPotions(){
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context());
		// Returns 0 when the preference was never written.
		int numberOfPotions =  app_preferences.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
		
		return numberOfPotions;
	}
	
	public static void addNumberOfPotions(int numberOfPotions){
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context());
		int currentNumberOfPotions =  app_preferences.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
		SharedPreferences.Editor editor = app_preferences.edit();
	
		// A negative argument subtracts potions; for example 2 stored plus -5 gives -3.
		int newNumberOfPotions = currentNumberOfPotions + numberOfPotions;
		
		// Clamps so the stored count never goes below zero, turning the -3 above into 0.
		if(newNumberOfPotions<0) newNumberOfPotions=0;
		editor.putInt("PREFERENCE_WOLFIFY_POTION_NUM", newNumberOfPotions);
		// commit() writes synchronously, so a getNumberOfPotions call right after sees the new
		// value.
		editor.commit();
	}
	
	public void startFullMoon(){
		// Only the flag is set; the full moon starts in handlePostRenderingActions on a frame
		// rendered in WOLFIFY mode.
		shouldStartFullmoon=true;				
	}
	
	public void consumeConsumableProducts(){
		
	}
	
	public void unlockEffect(Effect effect){
		String sku = "";
		try {
			// If getSKU throws FreeEffectException, sku keeps its initial value and the error log
			// below is written before the preference is stored anyway.
			sku = effect.getSKU();
		} catch (FreeEffectException e) {
			e.printStackTrace();
		}
		if(sku.equals("")){
			Log.e("Model", "sku is null!");
		}
		SharedPreferences app_preferences =PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context());

		SharedPreferences.Editor editor = app_preferences.edit();
		// The SKU itself is the preference key, stored as true to record the unlock.
		editor.putBoolean(sku, true);
		editor.commit();
	}
	
}//end of class
