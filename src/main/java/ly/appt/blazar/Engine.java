/*
 * Creates the native GL library, sets it to the app's current generation mode and initialises it.
 * The constructor also derives fixed file paths for the face, morph and teeth assets under a
 * master mesh directory. Nothing changes these values after construction. Other code reads them
 * through the getters.
 */
package ly.appt.blazar;

import com.zaldatix.glJni.GL2JNILib;

import ly.appt.ALAppController;

public class Engine {

	protected String faceModifyPath;
	protected String face_meshpath;
	protected String fatb_mesh_path;
	protected String mrph_mesh_path;
	protected String mrph_point_path;
	protected String teeth_texture_path;
	protected String teeth2_texture_path;
	protected GL2JNILib gl2jniLib = null;
	
	public Engine(String faceModifyPath, String masterMeshPath){
		this.faceModifyPath = faceModifyPath;
		
		gl2jniLib =  new GL2JNILib();
		gl2jniLib.setGenMode(ALAppController.getGenMode());
		gl2jniLib.initJNI();
		
		// Each path appends "/name" to masterMeshPath, so "/data/m" gives "/data/m/face_mesh.bin".
		// No file existence is checked here.
		face_meshpath = masterMeshPath + "/face_mesh.bin";
		fatb_mesh_path = masterMeshPath + "/brft_mesh.bin";
		mrph_mesh_path = masterMeshPath + "/age_mrph_mesh.bin";
		mrph_point_path = masterMeshPath + "/mrph_point.txt";
		teeth_texture_path = masterMeshPath + "/teeth.tga";
		teeth2_texture_path = masterMeshPath + "/teeth_old.tga";
	}

	public GL2JNILib getGl2jniLib() {
		return gl2jniLib;
	}
	
	public String getFaceModifyPath(){
		return faceModifyPath;
	}
	public String getFace_meshpath(){
		return face_meshpath;
	}
	public String getFatb_mesh_path(){
		return fatb_mesh_path;
	}
	public String getMrph_mesh_path(){
		return mrph_mesh_path;
	}
	public String getMrph_point_path(){
		return mrph_point_path;
	}
	public String getTeeth_texture_path(){
		return teeth_texture_path;
	}
	public String getTeeth2_texture_path(){
		return teeth2_texture_path;
	}
}
